/*
 * Drives the note view pager, the image preview and the edit screen under Robolectric. Rows are
 * seeded directly in MyNotes.db before the app starts, and each tap is followed through the intent
 * it starts. Each test calls addNote before StartApp.start, so the list loads the rows at launch.
 * open and openEdit then consume the next started intent and build the target screen from it.
 * Assertions read the database through sql, the static note list of darMyNotesFragment, and the
 * views of each screen. The helpers are static, so the delete and share tests reuse them.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.provider.DocumentsContract;
import android.net.Uri;
import android.content.pm.ResolveInfo;
import android.content.pm.ProviderInfo;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class NoteViewEditTest {

    /** Stores a note the way the add screen does, created at the given "yyyy-MM-dd HH:mm:ss". */
    static String addNote(String title, String description, String created, int images) {
        darNotesData db = new darNotesData(RuntimeEnvironment.getApplication());
        // The id joins title and created string, for example "Trip2024-02-01 09:30:00". Each image
        // id appends its index, so the first image is that id plus "0". The same title and time
        // used twice would give equal ids.
        String id = title + created;
        ContentValues cv = new ContentValues();
        cv.put("notes_id", id);
        cv.put("notes_title", title);
        cv.put("notes_description", description);
        // Week, month and year are all derived by darGlobal from the one created string, so
        // grouped lists see values that match the note's date.
        cv.put("notes_week", darGlobal.getWeekStartEndDate(created));
        cv.put("notes_month", darGlobal.getMonth(created));
        cv.put("notes_year", darGlobal.getYear(created));
        // Created and updated dates start equal, both converted from the same string.
        cv.put("notes_created_date", darGlobal.stringToDate(created));
        cv.put("notes_updated_date", darGlobal.stringToDate(created));
        db.insertData("notes_Master", cv);
        for (int i = 0; i < images; i++) {
            ContentValues image = new ContentValues();
            image.put("notes_id", id);
            image.put("image_id", id + i);
            // Each image is a blank 4 by 4 bitmap stored as bytes; the preview test later checks
            // that width after decoding.
            image.put("notes_image", darGlobal.convertBitmapToByte(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
            db.insertData("image_Master", image);
        }
        return id;
    }


    /** Starts the app and waits until the notes list shows the given number of rows. */
    static ListView startList(Activity[] main, int rows) throws Exception {
        // Right after start the adapter may still be null or hold fewer rows, so waitFor polls
        // until it is set and holds exactly rows items. The started activity goes back to the
        // caller through main[0], since the method returns the list.
        main[0] = StartApp.start();
        ListView list = main[0].findViewById(R.id.lv_notes);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Taps a row and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Consuming the next started intent and checking its target class makes a wrong navigation
        // fail here, before the wrong screen is built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Work the new screen posts, such as its pager pages, runs before the caller reads its
        // views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * A ViewPager child's index need not equal its page position, so a page is found by its
     * description text. Only pages the pager has created can be found.
     */
    static View page(ViewPager pager, String description) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (description.equals(((TextView) page.findViewById(R.id.tv_notesDescription)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page for " + description);
    }

    /** First column of the first row of a query on MyNotes.db. */
    static String sql(String query, String... args) {
        // Flags 0 open the database read-write, and try-with-resources closes both cursor and
        // connection after each query. A query with no rows gives null. The first column is read
        // as a string, so counts and concatenations come back as text such as "2|1".
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("MyNotes.db").getPath(), null, 0);
             Cursor cursor = db.rawQuery(query, args)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tappingANoteOpensThePagerAtItAndSwipingShowsTheNext() throws Exception {
        addNote("Newest", "no pictures", "2024-03-05 10:00:00", 0);
        addNote("Trip", "we went out", "2024-02-01 09:30:00", 2);
        // The saved custom_sdf4 format is in place before start and governs the date line checked
        // below as "01/02/2024".
        new darSessionManager(RuntimeEnvironment.getApplication()).saveDateFormat(darGlobal.custom_sdf4);
        Activity[] main = new Activity[1];
        ListView list = startList(main, 2);

        // The March note sorts first, so row 1 is Trip, and the pager must open on page 1.
        shadowOf(list).performItemClick(1);
        darDisplayNotesActivity view = open(main[0], darDisplayNotesActivity.class);

        ViewPager pager = view.findViewById(R.id.notesPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Trip", ((Toolbar) view.findViewById(R.id.toolbar)).getTitle());
        View trip = page(pager, "we went out");
        assertEquals("01/02/2024", text(trip, R.id.tv_date));
        // 1 Feb 2024 was a Thursday, and 09:30 is shown in 12-hour form.
        assertEquals("Thursday, 09:30 AM", text(trip, R.id.tv_dayTime));
        // Two stored images give both the count label and two thumbnails in the image strip.
        assertEquals("Images 2", text(trip, R.id.tv_notesImageCount));
        assertEquals(2, ((ViewGroup) trip.findViewById(R.id.lnr_image_list)).getChildCount());

        pager.setCurrentItem(0);
        assertEquals("Newest", ((Toolbar) view.findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void aThumbnailOpensThePreviewWhoseSaveWritesAJpegIntoTheAppFolder() throws Exception {
        addNote("Trip", "we went out", "2024-02-01 09:30:00", 1);
        Activity[] main = new Activity[1];
        ListView list = startList(main, 1);
        shadowOf(list).performItemClick(0);
        darDisplayNotesActivity view = open(main[0], darDisplayNotesActivity.class);
        View thumbnail = ((ViewGroup) page(view.findViewById(R.id.notesPager), "we went out").findViewById(R.id.lnr_image_list)).getChildAt(0);

        // The thumbnail's image view starts the preview screen, which must show the stored 4 by 4
        // image.
        thumbnail.findViewById(R.id.iv_notesImage).performClick();
        darImagesDialog preview = open(view, darImagesDialog.class);
        assertEquals(4, ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.iv_NotesImage)).getDrawable()).getBitmap().getWidth());
        // Storage permission is granted before Save is pressed.
        shadowOf(preview.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.findViewById(R.id.tv_save).performClick();
        ShadowLooper.idleMainLooper();

        // Only .jpg files in the app folder are counted. Exactly one means the single Save wrote
        // one file, and it decodes back to width 4.
        File[] saved = new File(Util.getApkFolder(preview)).listFiles((dir, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertEquals(4, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        // The snackbar lives under the root view, so its text is looked up from there.
        assertEquals("Image Successfully Saved.", text(preview.findViewById(android.R.id.content).getRootView(), com.google.android.material.R.id.snackbar_text));
        preview.findViewById(R.id.tv_Cancel).performClick();
        assertTrue(preview.isFinishing());
    }

    /** Opens the only note from the list, then its edit screen from the view's menu. */
    static ActivityController<darEditNotesActivity> openEdit(ActivityController<darDisplayNotesActivity>[] viewScreen) throws Exception {
        Activity[] main = new Activity[1];
        // Expects exactly one row, so callers must have added exactly one note.
        ListView list = startList(main, 1);
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(main[0]).getNextStartedActivity();
        viewScreen[0] = Robolectric.buildActivity(darDisplayNotesActivity.class, intent).setup();
        // Media and camera permissions are granted before the edit screen is created, so they are
        // in place when its image slots are used.
        shadowOf(main[0].getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA);

        viewScreen[0].get().onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // The view screen is paused and stopped as if covered, then handed back through viewScreen
        // so a test can restart it and check what it reloads.
        viewScreen[0].pause().stop();
        return Robolectric.buildActivity(darEditNotesActivity.class, shadowOf(viewScreen[0].get()).getNextStartedActivity()).setup();
    }

    /** Picks 24 Dec 2023 in the date picker and a camera photo for the second image slot. */
    static void pickDateAndPhoto(Activity edit) {
        edit.findViewById(R.id.tv_notesDate).performClick();
        ShadowLooper.idleMainLooper();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so 11 with day 24 gives 24 Dec 2023.
        picker.updateDate(2023, 11, 24);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second image slot opens a choice dialog, and item 1 starts the camera. Its result
        // returns a 6 by 6 bitmap in the "data" extra, the form a camera thumbnail result takes.
        edit.findViewById(R.id.iv_notesImageTwo).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        Intent camera = shadowOf(edit).getNextStartedActivity();
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void editSavesTheChangedNoteAndAnAddedImageAndTheViewShowsIt() throws Exception {
        String id = addNote("Trip", "we went out", "2024-02-01 09:30:00", 1);
        @SuppressWarnings("unchecked") ActivityController<darDisplayNotesActivity>[] view = new ActivityController[1];
        ActivityController<darEditNotesActivity> editScreen = openEdit(view);
        ActivityController<darDisplayNotesActivity> viewScreen = view[0];
        darEditNotesActivity edit = editScreen.get();
        EditText title = edit.findViewById(R.id.edt_notesTitle);
        EditText description = edit.findViewById(R.id.edt_notesDescription);
        // The edit screen opens filled with the stored title and description.
        assertEquals("Trip", title.getText().toString());
        assertEquals("we went out", description.getText().toString());
        title.setText("Lake trip");
        description.setText("we swam");
        pickDateAndPhoto(edit);
        edit.findViewById(R.id.tv_Save).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen is torn down before the checks, as it is when the user leaves it.
        editScreen.pause().stop().destroy();

        assertEquals("Lake trip|we swam", sql("SELECT notes_title || '|' || notes_description FROM notes_Master"));
        // notes_created_date holds a long that is read back as text and formatted, so only the day
        // is compared.
        assertEquals("2023-12-24", darGlobal.longToCustomDate(sql("SELECT notes_created_date FROM notes_Master"), new SimpleDateFormat("yyyy-MM-dd")));
        // The original image, id plus "0", must still appear exactly once next to the new photo:
        // two rows, one of them the original.
        assertEquals("2|1", sql("SELECT count(*) || '|' || sum(image_id = ?) FROM image_Master WHERE notes_id = ?", id + 0, id));
        // The static list the fragment shows is updated in place, not only the table.
        assertEquals("Lake trip", darMyNotesFragment.notesMasterArrayList.get(0).getNotesTitle());
        assertEquals(2, darMyNotesFragment.notesMasterArrayList.get(0).getImageMasterArrayList().size());
        // Restarting the paused view screen must pick up the saved title, description page, "24
        // Dec 2023" date and two images.
        viewScreen.restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("Lake trip", ((Toolbar) viewScreen.get().findViewById(R.id.toolbar)).getTitle());
        View page = page(viewScreen.get().findViewById(R.id.notesPager), "we swam");
        assertEquals("24 Dec 2023", text(page, R.id.tv_date));
        assertEquals("Images 2", text(page, R.id.tv_notesImageCount));
    }

    @Test
    public void aRotationBeforeSavingKeepsTheEditsThePickedDateAndThePickedPhoto() throws Exception {
        String id = addNote("Trip", "we went out", "2024-02-01 09:30:00", 1);
        @SuppressWarnings("unchecked") ActivityController<darDisplayNotesActivity>[] view = new ActivityController[1];
        ActivityController<darEditNotesActivity> editScreen = openEdit(view);
        ((EditText) editScreen.get().findViewById(R.id.edt_notesDescription)).setText("we swam");
        pickDateAndPhoto(editScreen.get());

        // recreate() imitates a rotation. The typed description, picked date and pending photo
        // must all survive it and reach the database on save.
        editScreen.recreate();
        ShadowLooper.idleMainLooper();
        darEditNotesActivity edit = editScreen.get();
        assertEquals("we swam", text(edit.findViewById(android.R.id.content), R.id.edt_notesDescription));
        assertEquals("24 Dec 2023", text(edit.findViewById(android.R.id.content), R.id.tv_notesDate));
        edit.findViewById(R.id.tv_Save).performClick();
        assertTrue(edit.isFinishing());
        editScreen.pause().stop().destroy();

        assertEquals("we swam", sql("SELECT notes_description FROM notes_Master"));
        assertEquals("2023-12-24", darGlobal.longToCustomDate(sql("SELECT notes_created_date FROM notes_Master"), new SimpleDateFormat("yyyy-MM-dd")));
        // notes_month is recomputed from the picked December date rather than kept from February.
        assertEquals(darGlobal.getMonth("2023-12-24 00:00:00"), sql("SELECT notes_month FROM notes_Master"));
        assertEquals("2|1", sql("SELECT count(*) || '|' || sum(image_id = ?) FROM image_Master WHERE notes_id = ?", id + 0, id));
    }

    @Test
    public void aPhotoPickedFromDownloadsIsAddedToTheNote() throws Exception {
        addNote("Trip", "we went out", "2024-02-01 09:30:00", 0);
        @SuppressWarnings("unchecked") ActivityController<darDisplayNotesActivity>[] view = new ActivityController[1];
        darEditNotesActivity edit = openEdit(view).get();
        // Registering a documents provider under the Downloads authority makes the picked URI
        // count as a Downloads document. The content resolver is then given a 5 by 5 PNG to serve
        // for that URI.
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/msf%3A12");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(edit.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

        // Choosing item 0 of the slot's dialog starts the picker intent, and its result hands back
        // the Downloads URI. After saving, exactly one image row exists.
        edit.findViewById(R.id.iv_notesImageOne).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        edit.findViewById(R.id.tv_Save).performClick();
        assertEquals("1", sql("SELECT count(*) FROM image_Master"));
    }

    @Test
    public void aRowOfASearchOrOfAGroupOpensItsOwnNoteInTheFullList() throws Exception {
        addNote("Home", "stayed in", "2024-03-05 10:00:00", 0);
        addNote("Lake", "we swam", "2024-02-05 10:00:00", 0);
        addNote("Hill", "we walked", "2024-02-01 10:00:00", 0);
        Activity[] main = new Activity[1];
        ListView list = startList(main, 3);
        MenuItem search = ((Toolbar) main[0].findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("HILL", true);
        waitFor(() -> list.getAdapter().getCount() == 1);

        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(main[0]).getNextStartedActivity();
        // arrayPosition is 2, Hill's index in the full newest-first list, and not 0, its row in
        // the filtered list.
        assertEquals(2, intent.getIntExtra("arrayPosition", -1));

        // Sort type 2 makes the restarted app show the expandable list. The test waits for 5 flat
        // rows and taps the last, which must open Hill.
        new darSessionManager(main[0]).saveSortType(2);
        main[0] = StartApp.start();
        ExpandableListView groups = main[0].findViewById(R.id.expandableListView);
        waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 5);
        shadowOf(groups).performItemClick(4);
        darDisplayNotesActivity view = open(main[0], darDisplayNotesActivity.class);
        assertEquals("Hill", ((Toolbar) view.findViewById(R.id.toolbar)).getTitle());
    }
}
