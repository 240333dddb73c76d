/*
 * Robolectric tests of the notes list's drawer, whose rows switch the list between the flat view,
 * week, month and year groupings (expanded or collapsed), and sorting by created or updated date.
 * chooseDrawerRow taps a drawer row with real touch events and waits for the reload it starts.
 * groups reads the expandable list's headers as "label count" strings, with "+" marking an
 * expanded group. Notes are added through NotesAddListTest's helpers, and each choice is checked
 * on screen and in the values darSessionManager stores.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.NotesAddListTest.addNote;
import static com.torvavel.note.diary.NotesAddListTest.row;
import static com.torvavel.note.diary.NotesAddListTest.startMain;
import static com.torvavel.note.diary.NotesAddListTest.text;
import static com.torvavel.note.diary.NotesAddListTest.waitForLoad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotesGroupTest {

    /** Opens the drawer and taps its row at position, as a finger would; the drawer closes. */
    static View chooseDrawerRow(Activity main, int position) throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // One second of main-looper time lets the drawer's opening animation finish before its
        // rows are used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView rows = main.findViewById(R.id.drawerList);
        // Scrolling lays out the row at that position first; without it, findViewByPosition could
        // return null for a row off screen.
        rows.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View row = rows.getLayoutManager().findViewByPosition(position);
        // The touch point is at the row's horizontal centre and 2 px above its bottom edge, so it
        // lands inside the row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getBottom() - 2;
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a short tap rather than a long
        // press.
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The tap must close the drawer, and the reload it starts is then waited out.
        assertFalse(drawer.isDrawerVisible(GravityCompat.START));
        waitForLoad();
        return row;
    }

    /** The grouped list as drawn: "label count" per group, with "+" for an expanded group. */
    static List<String> groups(Activity main) {
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        // In a grouped view the expandable list is shown and the flat list is gone; both are
        // asserted before reading.
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.lv_notes).getVisibility());
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Each header is built fresh with false for the expanded argument, so expansion is
            // read from the list itself on the next line.
            View group = adapter.getGroupView(i, false, null, list);
            shown.add(text(group, R.id.tv_title) + " " + text(group, R.id.tv_count) + (list.isGroupExpanded(i) ? "+" : ""));
        }
        return shown;
    }

    static void addThreeNotes(Activity main) throws Exception {
        // Months are zero-based: 17 May 2023, 2 May 2023 and 9 January 2022, which gives two
        // months and two years holding 2 and 1 notes.
        addNote(main, "Trip", "Went to the lake", new int[]{2023, 4, 17}, false);
        addNote(main, "Dentist", "Checkup", new int[]{2023, 4, 2}, false);
        addNote(main, "Party", "Birthday", new int[]{2022, 0, 9}, false);
    }

    @Test
    public void monthRowGroupsTheNotesByMonthExpanded() throws Exception {
        Activity main = startMain();
        addThreeNotes(main);

        // Drawer row 2 is titled "Month (expanded)".
        assertEquals("Month (expanded)", text(chooseDrawerRow(main, 2), R.id.title));

        // The month-expanded choice is stored as sort type 2.
        assertEquals(2, new darSessionManager(main).getSortType());
        assertEquals("3", text(main, R.id.toolbar_notes_count));
        assertEquals(Arrays.asList("May 2023 2+", "January 2022 1+"), groups(main));
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        // Child 1 of the May group is Dentist (2 May), so Trip (17 May) comes first within the
        // group.
        View child = list.getExpandableListAdapter().getChildView(0, 1, true, null, list);
        assertEquals("Dentist", text(child, R.id.tv_notesTitle));
        // The day in a child row is shown with two digits.
        assertEquals("02", text(child, R.id.tv_date));
    }

    @Test
    public void eachGroupRowHasItsGroupingAndRowZeroTheFlatList() throws Exception {
        Activity main = startMain();
        addThreeNotes(main);
        // The week label comes from the app's own helper for Trip's date, so the test does not fix
        // its format.
        String week = darGlobal.getWeekStartEndDate("2023-05-17 12:00:00");

        chooseDrawerRow(main, 1);
        // The first week group holds Trip alone, and three week groups are shown in all.
        assertEquals(week + " 1", groups(main).get(0));
        assertEquals(3, groups(main).size());
        chooseDrawerRow(main, 3);
        // Row 3 groups by month again, without the "+" of an expanded group.
        assertEquals(Arrays.asList("May 2023 2", "January 2022 1"), groups(main));
        chooseDrawerRow(main, 4);
        // Rows 4 and 5 group by year, expanded and then collapsed, and row 5 is stored as sort
        // type 5.
        assertEquals(Arrays.asList("2023 2+", "2022 1+"), groups(main));
        chooseDrawerRow(main, 5);
        assertEquals(Arrays.asList("2023 2", "2022 1"), groups(main));
        assertEquals(5, new darSessionManager(main).getSortType());
        // Row 0 sits under the "Group By" heading, and choosing it brings back the flat list.
        assertEquals("Group By", text(chooseDrawerRow(main, 0), R.id.tv_mainTitle));
        assertEquals(View.GONE, main.findViewById(R.id.expandableListView).getVisibility());
        // The flat list shows Trip first and Party, the oldest picked date, third.
        assertEquals("Trip", text(row(main, 0), R.id.tv_notesTitle));
        assertEquals("Party", text(row(main, 2), R.id.tv_notesTitle));
    }

    @Test
    public void sortRowsOrderByCreatedOrUpdatedDateNewestFirst() throws Exception {
        Activity main = startMain();
        addNote(main, "Older save", "first", new int[]{2020, 0, 1}, false);
        // The picked dates run opposite to the save order, so the two sort rows must order the
        // notes differently.
        Thread.sleep(1100); // the updated date is the save time, to the second
        addNote(main, "Newer save", "second", new int[]{2019, 0, 1}, false);

        // Drawer row 7 sorts by updated date and is stored as 1.
        chooseDrawerRow(main, 7);
        assertEquals(1, new darSessionManager(main).getSortByDate());
        // Sorted by updated date, the later save comes first even though its picked date is older.
        assertEquals("Newer save", text(row(main, 0), R.id.tv_notesTitle));
        // The row's year then shows the current year, which is the save time, not the picked 2019.
        assertEquals(darGlobal.getCurrentDate("yyyy"), text(row(main, 0), R.id.tv_year));
        // Drawer row 6 is "Created date" under the "Sort By" heading and is stored as 0.
        View created = chooseDrawerRow(main, 6);
        assertEquals("Sort By", text(created, R.id.tv_mainTitle));
        assertEquals("Created date", text(created, R.id.title));
        assertEquals(0, new darSessionManager(main).getSortByDate());
        // Sorted by created date, the 2020 note comes first and its row shows the picked year.
        assertEquals("Older save", text(row(main, 0), R.id.tv_notesTitle));
        assertEquals("2020", text(row(main, 0), R.id.tv_year));
    }
}
