/*
 * onCreate fills dbFiles and the adapter's names in the same order, so a tapped position indexes
 * the matching File. importDatabase copies the file and opens the copy through darNotesData only
 * to check which tables exist. importTable then reads each table from the copy and writes its rows
 * into the app's own database through a second darNotesData.
 */
package com.torvavel.note.diary;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.utils.darGlobal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Lists the .db files in the app folder. Choosing one copies it to the import database and adds
 * its notes and images to MyNotes.db, then closes this screen.
 */
public class darListAppFolderFilesActivity extends AppCompatActivity {
    private final ArrayList<File> dbFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_list_folder_files);

        ArrayList<String> fileNames = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable, which leaves the list
        // empty.
        File[] files = new File(Util.getApkFolder(darListAppFolderFilesActivity.this)).listFiles();
        if (files != null) {
            for (File file : files) {
                // Only the name suffix is checked here; the file's contents are judged later by
                // whether a notes table exists.
                if (file.getName().endsWith(".db")) {
                    dbFiles.add(file);
                    fileNames.add(file.getName());
                }
            }
        }

        ListView lv_folderFiles = (ListView) findViewById(R.id.lv_folderFiles);
        lv_folderFiles.setAdapter(new ArrayAdapter<>(darListAppFolderFilesActivity.this, android.R.layout.simple_list_item_1, fileNames));
        lv_folderFiles.setOnItemClickListener((parent, view, position, id) -> importDatabase(dbFiles.get(position)));
    }

    /**
     * The import helper opens IMPORTED_DATABASE_NAME in the databases folder, so the chosen file
     * is copied there first.
     */
    private void importDatabase(File file) {
        // Removes any earlier import copy, together with its side files, before the new copy is
        // written.
        deleteDatabase(darNotesData.IMPORTED_DATABASE_NAME);
        File importFile = getDatabasePath(darNotesData.IMPORTED_DATABASE_NAME);
        // The databases folder may not exist yet, and without it the FileOutputStream cannot be
        // created.
        importFile.getParentFile().mkdirs();
        try (FileChannel fromChannel = new FileInputStream(file).getChannel();
             FileChannel toChannel = new FileOutputStream(importFile).getChannel()) {
            // transferTo copies from position 0 for the source's full size. Try-with-resources
            // closes both channels even when the copy fails.
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } catch (IOException e) {
            e.printStackTrace();
            darGlobal.showToastMessage(darListAppFolderFilesActivity.this, getString(R.string.importdb_failed));
            return;
        }

        darNotesData importData = new darNotesData(darListAppFolderFilesActivity.this, importFile.getPath());
        importData.openImportDB();
        boolean hasNotes = importData.isTableExists(darNotesData.NOTES_MASTER);
        boolean hasImages = importData.isTableExists(darNotesData.IMAGE_MASTER);
        importData.closeImportDB();
        // A file without the notes table is rejected before anything is written to the app
        // database, and the screen stays open for another choice.
        if (!hasNotes) {
            darGlobal.showToastMessage(darListAppFolderFilesActivity.this, getString(R.string.importdb_no_notes));
            return;
        }

        // Notes first, so the images' notes_id references find their notes.
        importTable(importData, darNotesData.NOTES_MASTER);
        if (hasImages) {
            importTable(importData, darNotesData.IMAGE_MASTER);
        }
        darGlobal.showToastMessage(darListAppFolderFilesActivity.this, getString(R.string.importdb_done));
        finish();
    }

    /**
     * Copies every row of the table; rows with an id already in MyNotes.db replace it.
     */
    private void importTable(darNotesData importData, String table) {
        darNotesData notesData = new darNotesData(darListAppFolderFilesActivity.this);
        Cursor cursor = importData.importNotestData(table);
        // The do-while reads the current row before moving, so it relies on importNotestData
        // returning a cursor already on its first row. The count check keeps it from reading an
        // empty result.
        if (cursor.getCount() > 0) {
            do {
                ContentValues cv = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, cv);
                notesData.replaceData(table, cv);
            } while (cursor.moveToNext());
        }
        cursor.close();
        importData.closeImportDB();
    }
}
