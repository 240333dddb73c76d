/*
 * Tests deleting and sharing notes, both from the note view screen's menu and from the notes
 * list's multi-select action mode. Rows are seeded and the list is started with helpers from
 * NoteViewEditTest, then select opens the action mode and clickAction presses an action by menu id
 * inside the bar. confirmDelete and sharedIntent finish the two flows by pressing the Delete
 * button and unwrapping the chooser. Results are checked in three places: the database through
 * sql, the static note lists of darMyNotesFragment, and the intents handed to the chooser.
 * FileProvider's static root cache is cleared around every test so share URIs resolve against that
 * test's folders.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.NoteViewEditTest.addNote;
import static com.torvavel.note.diary.NoteViewEditTest.open;
import static com.torvavel.note.diary.NoteViewEditTest.sql;
import static com.torvavel.note.diary.NoteViewEditTest.startList;
import static com.torvavel.note.diary.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.content.FileProvider;

import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.fragment.darMyNotesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class NoteDeleteShareTest {

    /** FileProvider keeps its roots in a static cache, but each Robolectric test has new folders. */
    @Before
    @After
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Long-presses the first row, then taps the others; returns the action mode bar. */
    static ActionBarContextView select(Activity main, ListView list, int... rows) {
        // Child index is taken to equal row position, so the rows must be visible children of an
        // unscrolled list, and at least one row is required. The loop taps every given row, the
        // long-pressed one included; with rows 0 and 2 the bar reads "2 selected", so that row
        // ends up counted once.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(rows[0]), rows[0], rows[0]);
        for (int row : rows) {
            shadowOf(list).performItemClick(row);
        }
        // Posted work runs first, so the action mode bar exists in the window's decor view when it
        // is looked up.
        ShadowLooper.idleMainLooper();
        return main.getWindow().getDecorView().findViewById(androidx.appcompat.R.id.action_mode_bar);
    }

    /**
     * Walks the view tree depth first and clicks every ActionMenuItemView whose item has the given
     * id. The search does not stop at the first match, and nothing happens when no item matches.
     */
    static void clickAction(View view, int id) {
        if (view instanceof ActionMenuItemView && ((ActionMenuItemView) view).getItemData().getItemId() == id) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickAction(((ViewGroup) view).getChildAt(i), id);
            }
        }
    }

    static void confirmDelete() {
        Button delete = ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive);
        // Checking the label makes sure the latest dialog is the delete confirmation, not another
        // dialog that also uses btn_Positive.
        assertEquals("Delete", delete.getText().toString());
        delete.performClick();
        // The looper then runs, so work posted by the click is done before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static Intent sharedIntent(Activity from) {
        // Each call consumes one started intent, so a test that shares twice must call this once
        // after each share, in order.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void deleteFromTheViewScreenRemovesTheNoteAndItsImages() throws Exception {
        addNote("Newest", "stays", "2024-03-05 10:00:00", 0);
        // The list shows the March note first, so row 1 is Trip, the note holding both images.
        addNote("Trip", "we went out", "2024-02-01 09:30:00", 2);
        Activity[] main = new Activity[1];
        ListView list = startList(main, 2);
        shadowOf(list).performItemClick(1);
        darDisplayNotesActivity view = open(main[0], darDisplayNotesActivity.class);

        view.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        confirmDelete();

        assertTrue(view.isFinishing());
        // The subquery counts every image row. "1|0" therefore means one note remains and Trip's
        // two images went with it, since Newest had none.
        assertEquals("1|0", sql("SELECT count(*) || '|' || (SELECT count(*) FROM image_Master) FROM notes_Master"));
        assertEquals("Newest", sql("SELECT notes_title FROM notes_Master"));
        // The static list the fragment shows must shrink as well, not only the table.
        assertEquals(1, darMyNotesFragment.notesMasterArrayList.size());
    }

    @Test
    public void deleteFromTheListSelectionRemovesOnlyTheConfirmedSelection() throws Exception {
        addNote("One", "first", "2024-03-05 10:00:00", 1);
        addNote("Two", "second", "2024-02-05 10:00:00", 0);
        addNote("Three", "third", "2024-01-05 10:00:00", 1);
        Activity[] main = new Activity[1];
        ListView list = startList(main, 3);
        // First round: row 1, "Two", is selected, then the dialog is cancelled with the negative
        // button, and all three notes must remain.
        clickAction(select(main[0], list, 1), R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Negative).performClick();
        assertEquals("3", sql("SELECT count(*) FROM notes_Master"));

        // Second round selects rows 0 and 2, One and Three, which between them hold the only two
        // images.
        ActionBarContextView bar = select(main[0], list, 0, 2);
        assertEquals("2 selected", bar.getTitle().toString());
        clickAction(bar, R.id.action_delete);
        confirmDelete();

        // The test polls until the adapter drops to one row before reading the table.
        waitFor(() -> list.getAdapter().getCount() == 1);
        // Only "Two" is left and no image rows remain, so the images of One and Three were deleted
        // with their notes.
        assertEquals("Two|0", sql("SELECT notes_title || '|' || (SELECT count(*) FROM image_Master) FROM notes_Master"));
    }

    @Test
    public void shareFromTheViewScreenSendsTextOrTheImagesThroughTheFileProvider() throws Exception {
        addNote("Untitled", "just text", "2024-03-05 10:00:00", 0);
        addNote("Trip", "we went out", "2024-02-01 09:30:00", 2);
        Activity[] main = new Activity[1];
        ListView list = startList(main, 2);
        shadowOf(list).performItemClick(0);
        darDisplayNotesActivity view = open(main[0], darDisplayNotesActivity.class);

        // Page 0 is the imageless note, so share sends plain text. The text is the date as "05 Mar
        // 2024", the description and a blank line; a note titled "Untitled" gets no title line.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent text = sharedIntent(view);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals("05 Mar 2024\njust text\n\n", text.getStringExtra(Intent.EXTRA_TEXT));

        ((androidx.viewpager.widget.ViewPager) view.findViewById(R.id.notesPager)).setCurrentItem(1);
        // On page 1, Trip has two images, so the share becomes ACTION_SEND_MULTIPLE, with the
        // title line kept and one provider URI per image.
        view.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        Intent images = sharedIntent(view);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        assertEquals("01 Feb 2024\nTrip\nwe went out\n\n", images.getStringExtra(Intent.EXTRA_TEXT));
        ArrayList<Uri> uris = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.torvavel.note.diary.provider", uris.get(0).getAuthority());
        // Reading a byte through the content resolver shows the URI opens a real file. This
        // depends on the FileProvider roots matching this test's folders.
        assertTrue(view.getContentResolver().openInputStream(uris.get(1)).read() >= 0);
    }

    @Test
    public void shareFromTheListSelectionSendsTheTextsOrTheImages() throws Exception {
        addNote("One", "first", "2024-03-05 10:00:00", 0);
        addNote("Untitled", "second", "2024-02-05 10:00:00", 0);
        addNote("Pics", "third", "2024-01-05 10:00:00", 2);
        Activity[] main = new Activity[1];
        ListView list = startList(main, 3);

        // Rows 0 and 1 have no images, so both texts are joined into one plain-text share. Each
        // block is date, title unless "Untitled", description, then a blank line.
        clickAction(select(main[0], list, 0, 1), R.id.action_share);
        Intent text = sharedIntent(main[0]);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("05 Mar 2024\nOne\nfirst\n\n05 Feb 2024\nsecond\n\n", text.getStringExtra(Intent.EXTRA_TEXT));

        // A new selection of only row 2, the note with images, turns the share into
        // ACTION_SEND_MULTIPLE with its two image URIs.
        clickAction(select(main[0], list, 2), R.id.action_share);
        Intent images = sharedIntent(main[0]);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        ArrayList<Uri> uris = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("com.torvavel.note.diary.provider", uris.get(0).getAuthority());
    }

    @Test
    public void groupedSelectionKeepsItsNoteWhenTheListIsFiltered() throws Exception {
        // Starts the app with notes grouped by month, as set up by the search test. In this
        // expandable list, flat position 1 is the first note under group 0.
        Activity main = NotesSearchTest.startGroupedByMonth();
        ExpandableListView list = main.findViewById(R.id.expandableListView);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        list.performItemClick(list.getChildAt(1), 1, 0); // "Trip", first note of "May 2023"
        ShadowLooper.idleMainLooper();
        // Filtering to "dentist" leaves one child in group 0, so flat position 1 now holds
        // Dentist. The selection must still hold Trip, which shows it is kept by note rather than
        // by row position.
        list.setFilterText("dentist");
        waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 1);
        ShadowLooper.idleMainLooper();
        assertEquals("Dentist", ((darNotesMaster) list.getItemAtPosition(1)).getNotesTitle());
        assertEquals(Arrays.asList("Trip"), darMyNotesFragment.selected_notesMasterArrayList.stream()
                .map(darNotesMaster::getNotesTitle).collect(Collectors.toList()));
        NotesAddListTest.controller(main).pause(); // ends the action mode and its selection
    }
}
