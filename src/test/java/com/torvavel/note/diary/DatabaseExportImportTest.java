/*
 * Tests the Settings screen's database export, export-and-share and import flows under
 * Robolectric. Notes are seeded and Settings is opened through helpers shared from SettingsTest.
 * Exports are checked by comparing the copy in the app folder byte for byte with the live
 * MyNotes.db. Imports go through the app-folder file list, which importFile builds from the intent
 * the import click started. A full reset sits between export and import, so only the import can
 * bring the notes back. A file without the notes table must be refused and leave the list screen
 * open.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.SettingsTest.addNote;
import static com.torvavel.note.diary.SettingsTest.click;
import static com.torvavel.note.diary.SettingsTest.count;
import static com.torvavel.note.diary.SettingsTest.openSettings;
import static com.torvavel.note.diary.SettingsTest.startList;
import static com.torvavel.note.diary.SettingsTest.text;
import static com.torvavel.note.diary.StartApp.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DatabaseExportImportTest {

    /**
     * The export's destination is MyNotesDairy.db inside the folder Util.getApkFolder reports for
     * the Settings screen. The tests read this file back and the import test picks it by the same
     * name.
     */
    static File exported(darSettingActivity settings) {
        return new File(Util.getApkFolder(settings), "MyNotesDairy.db");
    }

    /** Export database: waits for the copy's message and returns its dialog. */
    static Dialog export(darSettingActivity settings) throws Exception {
        settings.findViewById(R.id.tv_exportDatabase).performClick();
        // waitFor repeats the check until the newest dialog is an AlertDialog. That way the dialog
        // returned is the export's message rather than whatever was showing before the click.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the import list from Settings and chooses the named file. */
    static darListAppFolderFilesActivity importFile(darSettingActivity settings, String name) {
        settings.findViewById(R.id.tv_importDatabase).performClick();
        // The import click only records a started intent on the settings shadow. The file list
        // screen is then built from that intent and taken through full setup before its ListView
        // is read.
        darListAppFolderFilesActivity list = Robolectric.buildActivity(darListAppFolderFilesActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView files = list.findViewById(R.id.lv_folderFiles);
        // Rows are matched on the adapter item equal to the name, and the first match is clicked,
        // which performs the import. When no row carries the name, an AssertionError names the
        // file; for example, "Other.db" fails if it was never created in the app folder.
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if (name.equals(files.getAdapter().getItem(i))) {
                shadowOf(files).performItemClick(i);
                return list;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void exportDatabaseCopiesMyNotesIntoTheAppFolderAndSaysSo() throws Exception {
        addNote("Trip");
        darSettingActivity settings = openSettings().get();

        Dialog message = export(settings);

        assertEquals("Application Data successfully syncronized with your device.", text(message.findViewById(android.R.id.message)));
        // Equal byte arrays mean the export is a whole-file copy of MyNotes.db taken after the
        // note was added.
        assertArrayEquals(Files.readAllBytes(settings.getDatabasePath("MyNotes.db").toPath()), Files.readAllBytes(exported(settings).toPath()));
    }

    @Test
    public void exportAndShareCopiesTheDatabaseAndSharesItsProviderUri() throws Exception {
        addNote("Trip");
        darSettingActivity settings = openSettings().get();

        // Share shows no message dialog. The click starts a chooser wrapping ACTION_SEND, whose
        // stream is a content URI under the app's provider authority ending in the exported file
        // name.
        settings.findViewById(R.id.tv_exportShare).performClick();

        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torvavel.note.diary.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/MyNotesDairy.db"));
        // The shared file is the same fresh copy a plain export writes.
        assertArrayEquals(Files.readAllBytes(settings.getDatabasePath("MyNotes.db").toPath()), Files.readAllBytes(exported(settings).toPath()));
    }

    @Test
    public void importBringsBackTheNotesAndImagesOfAnExportMadeBeforeAReset() throws Exception {
        addNote("Trip");
        addNote("Lunch");
        darSettingActivity settings = openSettings().get();
        // Exporting first leaves a copy in the app folder that survives the reset below.
        export(settings);
        // Reset needs two confirmations: the positive button of the first dialog, then, after the
        // looper runs, the positive button of the dialog it opens. Only then are both counts zero.
        click(settings, R.id.lnr_resetAll).findViewById(R.id.btn_Positive).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();
        assertEquals("0|0", count());

        // Importing the copy shows the done toast, finishes the file list and restores the "2|2"
        // counts. startList is then run with 2, the number of restored notes.
        darListAppFolderFilesActivity list = importFile(settings, "MyNotesDairy.db");

        assertEquals(settings.getString(R.string.importdb_done), ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        assertEquals("2|2", count());
        startList(2);
    }

    @Test
    public void aFileWithoutTheNotesTableIsRefused() throws Exception {
        darSettingActivity settings = openSettings().get();
        // Opening and closing a new SQLite file leaves a valid but empty database in the app
        // folder, so it is listed yet has no notes table.
        SQLiteDatabase.openOrCreateDatabase(new File(Util.getApkFolder(settings), "Other.db"), null).close();

        darListAppFolderFilesActivity list = importFile(settings, "Other.db");

        assertEquals(settings.getString(R.string.importdb_no_notes), ShadowToast.getTextOfLatestToast());
        // A refused file leaves the file list open and the counts at zero.
        assertFalse(list.isFinishing());
        assertEquals("0|0", count());
    }
}
