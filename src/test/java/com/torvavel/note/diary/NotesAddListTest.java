/*
 * Robolectric tests that drive the notes list and its add screen the way a user would. They tap
 * the add button, type, pick a date and an image, save, and then read back the drawn rows and the
 * toolbar count. The static helpers chain in a fixed order: startMain waits out the first load,
 * openAdd pauses the list and builds the add screen from the started intent, and save tears that
 * screen down and resumes the list so it reloads. The other test classes reuse these helpers, so
 * each step relies on the state the previous one leaves. The last tests check that a rotation
 * keeps the picked values and that rows bound during a reload keep their images.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.BackgroundTaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NotesAddListTest {


    /** Waits until the list's load task has dismissed its progress dialog. */
    static void waitForLoad() throws InterruptedException {
        // The condition is true once the latest dialog is not a progress dialog or is no longer
        // showing, so a run that never showed a dialog passes at once.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    static Activity startMain() throws Exception {
        // With a PIN lock stored, the first screen is the PIN screen (see PinLockTest), so this
        // helper expects the lock to be off.
        Activity main = StartApp.start();
        waitForLoad();
        return main;
    }

    /** Taps the FAB and opens the add screen it starts; the list screen pauses meanwhile. */
    static ActivityController<darAddNewNotesActivity> openAdd(Activity main) {
        main.findViewById(R.id.fab_add).performClick();
        // The FAB's intent is taken from the shadow's record of started activities, and its class
        // is checked before the add screen is built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(darAddNewNotesActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the list mirrors what happens when the add screen covers it, and save resumes it
        // later; that resume is what makes the list reload.
        controller(main).pause();
        // setup runs create through resume on the add screen with the FAB's own intent, so
        // whatever the list put in it reaches the add screen.
        return Robolectric.buildActivity(darAddNewNotesActivity.class, intent).setup();
    }

    static ActivityController<?> controller(Activity activity) {
        // Reads the controller that Robolectric's shadow keeps for an activity built with one, so
        // the list screen's lifecycle can be driven without holding its controller.
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    static void type(Activity add, String title, String description) {
        ((TextView) add.findViewById(R.id.edt_notesTitle)).setText(title);
        ((TextView) add.findViewById(R.id.edt_notesDescription)).setText(description);
    }

    /** Save, which closes the add screen; the list screen comes back and reloads. */
    static void save(Activity main, ActivityController<darAddNewNotesActivity> add) throws Exception {
        add.get().findViewById(R.id.tv_Save).performClick();
        // Save must finish the add screen; finishing alone does not run its lifecycle here, which
        // is why the next line pauses, stops and destroys it explicitly.
        assertTrue(add.get().isFinishing());
        add.pause().stop().destroy();
        // Resuming the list starts its reload, and waitForLoad blocks until the reload's progress
        // dialog is gone so rows can be read.
        controller(main).resume();
        waitForLoad();
    }

    /** Adds a note through the add screen, with a date picked in the date picker when given. */
    static void addNote(Activity main, String title, String description, int[] date, boolean image) throws Exception {
        ActivityController<darAddNewNotesActivity> addController = openAdd(main);
        darAddNewNotesActivity add = addController.get();
        type(add, title, description);
        // A null date leaves the add screen's default date in place.
        if (date != null) {
            pickDate(add, date);
        }
        // The image is picked after the date, so the save that follows stores both.
        if (image) {
            pickImage(add);
        }
        save(main, addController);
    }

    static void pickDate(Activity add, int[] date) {
        add.findViewById(R.id.tv_notesDate).performClick();
        // Idling lets the click show the date dialog before it is fetched as the latest dialog.
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so {2023, 4, 17} is 17 May 2023, which is why the
        // rows below read "May".
        picker.updateDate(date[0], date[1], date[2]);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling again delivers the positive button's callback to the add screen before anything
        // else reads the date.
        ShadowLooper.idleMainLooper();
    }

    /** Picks an 8x8 image from the album for the first image slot. */
    static void pickImage(Activity add) throws Exception {
        // Both permissions are granted up front so the camera button goes straight on instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA");
        add.findViewById(R.id.iv_camera).performClick();
        ShadowLooper.idleMainLooper();
        // The camera button must reveal the row of image slots before the first slot can be
        // tapped.
        assertEquals(View.VISIBLE, add.findViewById(R.id.lnr_image).getVisibility());
        add.findViewById(R.id.iv_notesImageOne).performClick();
        androidx.appcompat.app.AlertDialog choice = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Row 0 of the source dialog is tapped; the helper's comment takes it to be the album.
        choice.getListView().performItemClick(null, 0, 0);
        // The album pick is started for a result, and its request intent is kept so the result can
        // be answered.
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        File file = new File(add.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 8x8 PNG is written to the cache directory so the returned Uri points at a
            // file that can be decoded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK with the file Uri as data is delivered to the add screen, as a gallery would
        // return it.
        shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static String text(Activity activity, int id) {
        // The lookup starts from the decor view so views outside the content area, such as the
        // toolbar count, are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The flat list's row at position, as the list draws it. */
    static View row(Activity main, int position) {
        ListView list = main.findViewById(R.id.lv_notes);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The row is built fresh by the adapter with no recycled view, so it shows what the
        // adapter binds at that position now, without waiting for layout.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void addedNoteIsStoredAndListed() throws Exception {
        Activity main = startMain();
        addNote(main, "Trip", "Went to the lake", new int[]{2023, 4, 17}, true);

        // The toolbar count is shown as text, so "1" means exactly one note after the reload.
        assertEquals("1", text(main, R.id.toolbar_notes_count));
        View row = row(main, 0);
        assertEquals("Trip", text(row, R.id.tv_notesTitle));
        assertEquals("Went to the lake", text(row, R.id.tv_notesDescription));
        assertEquals("2023", text(row, R.id.tv_year));
        assertEquals("17", text(row, R.id.tv_date));
        assertEquals("May", text(row, R.id.tv_month));
        // The single 8x8 image picked earlier is counted on the row.
        assertEquals("1", text(row, R.id.tv_imageCount));
    }

    @Test
    public void emptyDescriptionIsRefusedAndBlankTitleIsStoredUntitled() throws Exception {
        Activity main = startMain();
        ActivityController<darAddNewNotesActivity> add = openAdd(main);
        type(add.get(), "Only a title", "");
        // Save with an empty description; idling lets the refusal snackbar get posted.
        add.get().findViewById(R.id.tv_Save).performClick();
        ShadowLooper.idleMainLooper();
        // The refusal keeps the add screen open.
        assertFalse(add.get().isFinishing());
        // The snackbar's text is looked up by the material library's id under the add screen's
        // decor view.
        assertEquals(main.getString(R.string.can_not_save_empty_notes),
                text(add.get().getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        // The database itself is checked, so a refused save writes nothing at all.
        assertEquals(0, new darNotesData(main).getNotesCount());

        // A title of only spaces with a description is accepted and saved.
        type(add.get(), "   ", "Something happened");
        save(main, add);
        assertEquals("1", text(main, R.id.toolbar_notes_count));
        // The blank title is stored as the untitled string, not as spaces.
        assertEquals(main.getString(R.string.untitled_note), text(row(main, 0), R.id.tv_notesTitle));
    }

    @Test
    public void aRotationBeforeSavingKeepsThePickedDateAndImage() throws Exception {
        Activity main = startMain();
        ActivityController<darAddNewNotesActivity> add = openAdd(main);
        type(add.get(), "Trip", "Went to the lake");
        pickDate(add.get(), new int[]{2023, 4, 17});
        pickImage(add.get());

        // recreate destroys and rebuilds the add screen as a rotation would, and afterwards
        // add.get() returns the new instance. The picked date and image must therefore come back
        // from saved state.
        add.recreate();
        // The date label reads "17 May 2023" on the rebuilt screen before saving.
        assertEquals("17 May 2023", text(add.get(), R.id.tv_notesDate));
        save(main, add);
        View row = row(main, 0);
        assertEquals("Went to the lake", text(row, R.id.tv_notesDescription));
        // The three date parts are joined so that one assertion checks them all.
        assertEquals("2023|17|May", text(row, R.id.tv_year) + "|" + text(row, R.id.tv_date) + "|" + text(row, R.id.tv_month));
        assertEquals("1", text(row, R.id.tv_imageCount));
    }

    @Test
    public void listKeepsItsNotesWhileAResumeReloadsThem() throws Exception {
        Activity main = startMain();
        addNote(main, "Trip", "Went to the lake", null, false);
        // The latch keeps the background task blocked for up to 10 seconds.
        CountDownLatch hold = new CountDownLatch(1);
        new BackgroundTaskRunner<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground() {
                try {
                    // await returns false on timeout, which ends the blocking task instead of
                    // hanging the test.
                    return hold.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }.execute(); // the resume's reload waits behind this task
        try {
            // The pause and resume start a reload that cannot run yet, and the adapter must still
            // hold the one note while it waits.
            controller(main).pause().resume();
            assertEquals(1, ((ListView) main.findViewById(R.id.lv_notes)).getAdapter().getCount());
        } finally {
            // Counting down in finally releases the task even if the assertion fails, so later
            // work is not held up for the full timeout.
            hold.countDown();
        }
        // Once released, the delayed reload runs, and its result must still show the note.
        waitForLoad();
        assertEquals("Trip", text(row(main, 0), R.id.tv_notesTitle));
    }

    @Test
    public void rowsBoundWhileAReloadRunsLeaveEveryNoteItsImages() throws Exception {
        // Six notes with three images each are stored directly, dated 2024-03-01 to 2024-03-06.
        for (int i = 1; i <= 6; i++) {
            NoteViewEditTest.addNote("Note" + i, "three images", "2024-03-0" + i + " 10:00:00", 3);
        }
        // The one-element array receives the started activity from startList.
        Activity[] main = new Activity[1];
        ListView list = NoteViewEditTest.startList(main, 6);
        // Twenty-five rounds make it likely that row binding and a reload overlap at least once.
        for (int reload = 0; reload < 25; reload++) {
            // The adapter shown before the resume is kept so that its rows can be bound while the
            // reload replaces it.
            Adapter shown = list.getAdapter();
            controller(main[0]).pause().resume();
            // Every row of the old adapter is bound over and over until a new adapter is
            // installed, so binding runs during the reload.
            waitFor(() -> {
                for (int row = 0; row < shown.getCount(); row++) {
                    shown.getView(row, null, list); // as the list draws it, on the main thread
                }
                return list.getAdapter() != shown;
            });
            // After each reload, every note in the fragment's static list must still hold three
            // images; the title is the failure message.
            for (darNotesMaster note : darMyNotesFragment.notesMasterArrayList) {
                assertEquals(note.getNotesTitle(), 3, note.getImageMasterArrayList().size());
            }
        }
    }
}
