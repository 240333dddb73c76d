/*
 * Robolectric tests of the notes list's toolbar search. A submitted query filters the flat and
 * month-grouped lists, matching title or description without regard to case, and updates the
 * toolbar count and the empty message. Each submitted query is also kept in darSessionManager's
 * search history, which supplies suggestions by prefix. openSearch expands the search action each
 * time it is called, and searchGrouped waits on the fragment's static isSearchedNotes flag before
 * grouped results are read.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.NotesAddListTest.addNote;
import static com.torvavel.note.diary.NotesAddListTest.row;
import static com.torvavel.note.diary.NotesAddListTest.startMain;
import static com.torvavel.note.diary.NotesAddListTest.text;
import static com.torvavel.note.diary.StartApp.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class NotesSearchTest {

    static SearchView openSearch(Activity main) {
        // Idling first lets the toolbar menu get inflated before the search item is looked up.
        ShadowLooper.idleMainLooper();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        return (SearchView) item.getActionView();
    }

    static String count(Activity main) {
        return ((TextView) main.findViewById(R.id.toolbar_notes_count)).getText().toString();
    }

    @Test
    public void submittedQueryKeepsMatchingNotes() throws Exception {
        Activity main = startMain();
        addNote(main, "Trip", "Went to the LAKE", null, false);
        addNote(main, "Lakeside dinner", "Fish", null, false);
        addNote(main, "Dentist", "Checkup", null, false);

        // "lake" matches Trip through its description "LAKE" and Lakeside dinner through its
        // title, so matching ignores case and covers both fields.
        openSearch(main).setQuery("lake", true);
        // Filtering finishes later, so the test waits for the toolbar count to reach 2.
        waitFor(() -> count(main).equals("2"));
        ListView list = main.findViewById(R.id.lv_notes);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // The titles are compared as sets because the order of matching rows is not asserted.
        assertEquals(new HashSet<>(Arrays.asList("Trip", "Lakeside dinner")), new HashSet<>(Arrays.asList(
                text(row(main, 0), R.id.tv_notesTitle), text(row(main, 1), R.id.tv_notesTitle))));

        // A query with no match hides the list and shows the no-notes message, with the count at
        // 0.
        openSearch(main).setQuery("zebra", true);
        waitFor(() -> count(main).equals("0"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noNotesMsg).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void submittedQueriesAreKeptAndSuggestedByPrefix() throws Exception {
        Activity main = startMain();
        // Queries are submitted one after another, and history keeps them in submission order.
        openSearch(main).setQuery("Lake", true);
        openSearch(main).setQuery("holiday", true);
        assertEquals(Arrays.asList("Lake", "holiday"), darSessionManager.get_SearchedHistory(main));

        SearchView search = openSearch(main);
        // Typing without submitting refreshes the suggestions: "HO" matches "holiday" but not
        // "Lake", so the prefix match ignores case.
        search.setQuery("HO", false);
        Cursor suggestions = search.getSuggestionsAdapter().getCursor();
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        // Column 1 of the suggestion cursor holds the suggested text.
        assertEquals("holiday", suggestions.getString(1));
    }

    /** The list screen with NotesGroupTest's three notes, grouped by month from the drawer. */
    static Activity startGroupedByMonth() throws Exception {
        Activity main = startMain();
        NotesGroupTest.addThreeNotes(main);
        // Drawer row 2 groups by month, expanded.
        NotesGroupTest.chooseDrawerRow(main, 2);
        return main;
    }

    /** Submits the query in a grouped list and waits until the grouped filter has reported. */
    static void searchGrouped(Activity main, String query) throws InterruptedException {
        openSearch(main).setQuery(query, true);
        // The flag is read as cleared once the grouped filter has reported its result.
        waitFor(() -> !darMyNotesFragment.isSearchedNotes);
    }

    @Test
    public void groupedSearchFindsEachQueryAmongAllNotes() throws Exception {
        Activity main = startGroupedByMonth();

        // "LAKE" matches only Trip, which leaves the May 2023 group with one note.
        searchGrouped(main, "LAKE");
        assertEquals(Arrays.asList("May 2023 1+"), NotesGroupTest.groups(main));
        // "checkup" then finds Dentist, a note outside the previous result, so each query searches
        // all notes.
        searchGrouped(main, "checkup");
        assertEquals(Arrays.asList("May 2023 1+"), NotesGroupTest.groups(main));
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        assertEquals("Dentist", text(list.getExpandableListAdapter().getChildView(0, 0, true, null, list), R.id.tv_notesTitle));
    }

    @Test
    public void groupedSearchCountsTheMatchingNotes() throws Exception {
        Activity main = startGroupedByMonth();

        // "e" appears in Trip's and Dentist's text but in neither "Party" nor "Birthday", so the
        // count is 2.
        searchGrouped(main, "e");
        assertEquals("2", count(main));
        searchGrouped(main, "zebra");
        assertEquals("0", count(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noNotesMsg).getVisibility());
    }
}
