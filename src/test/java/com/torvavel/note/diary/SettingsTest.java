/*
 * Robolectric tests of the Settings screen: font size chosen in a seekbar dialog, date format
 * chosen in a list dialog, clearing search history, and a reset that needs two confirmations.
 * openSettings starts the app and follows the menu's intent into a built settings screen. click
 * taps a view and returns the dialog it shows, and count reads the notes and image tables straight
 * from the MyNotes.db file. Each setting is checked both where it is stored and where other
 * screens use it: the add screen's text size, the date in a note's view, and search suggestions.
 */
package com.torvavel.note.diary;

import static com.torvavel.note.diary.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Stores a note with one image through the app's own insert member; created 2024-02-01 09:30. */
    static void addNote(String title) {
        // The title is also used to build the description, and the note gets one image.
        NoteViewEditTest.addNote(title, title + " text", "2024-02-01 09:30:00", 1);
    }

    /** Starts the app and opens Settings from the notes list's menu. */
    static ActivityController<darSettingActivity> openSettings() throws Exception {
        Activity main = StartApp.start();
        // Clicking the menu item records the settings intent, which is then used to build the
        // settings screen.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        return Robolectric.buildActivity(darSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Starts the app and waits until the notes list shows the given number of rows. */
    static Activity startList(int rows) throws Exception {
        Activity main = StartApp.start();
        ListView list = main.findViewById(R.id.lv_notes);
        // For zero rows the helper waits for the no-notes message; otherwise it waits for an
        // adapter with exactly that many rows.
        waitFor(() -> rows == 0 ? main.findViewById(R.id.tv_noNotesMsg).getVisibility() == View.VISIBLE
                : list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return main;
    }


    static Dialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the click's dialog show so it can be returned as the latest dialog.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Notes and images in MyNotes.db, as "notes|images". */
    static String count() {
        // The database file is opened directly with flags 0, which is read-write in
        // SQLiteDatabase, bypassing the app's own helper.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("MyNotes.db").getPath(), null, 0);
             Cursor cursor = db.rawQuery("SELECT (SELECT count(*) FROM notes_Master) || '|' || (SELECT count(*) FROM image_Master)", null)) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void fontSizeChosenOnTheSeekbarIsStoredShownAndUsedByTheAddScreen() throws Exception {
        darSettingActivity settings = openSettings().get();
        // Before any choice, the font size reads "20 %".
        assertEquals("20 %", text(settings.findViewById(R.id.tv_fontSize)));

        Dialog dialog = click(settings, R.id.tv_fontSize);
        ((SeekBar) dialog.findViewById(R.id.seekbar_font)).setProgress(60);
        assertEquals("30 %", text(dialog.findViewById(R.id.tv_selectedFontSize)));
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals("30 %", text(settings.findViewById(R.id.tv_fontSize)));
        assertEquals(30, new darSessionManager(settings).getFontSize());
        darAddNewNotesActivity add = Robolectric.buildActivity(darAddNewNotesActivity.class).setup().get();
        // The stored 30 is taken as sp, and the add screen's description text size must equal 30
        // sp converted to pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, add.getResources().getDisplayMetrics());
        assertEquals(px, ((EditText) add.findViewById(R.id.edt_notesDescription)).getTextSize(), 0.01f);
    }

    @Test
    public void fontSizeStaysWithin12To100() throws Exception {
        // A stored 300 is out of range, so settings shows the default "20 %".
        new darSessionManager(RuntimeEnvironment.getApplication()).saveFontSize(300);
        darSettingActivity settings = openSettings().get();
        assertEquals("20 %", text(settings.findViewById(R.id.tv_fontSize)));

        Dialog dialog = click(settings, R.id.tv_fontSize);
        SeekBar seekBar = dialog.findViewById(R.id.seekbar_font);
        // Progress 23 would be 11, below 12, so the shown value stays at 20 %; 24 gives 12.
        seekBar.setProgress(23);
        assertEquals("20 %", text(dialog.findViewById(R.id.tv_selectedFontSize)));
        seekBar.setProgress(24);
        assertEquals("12 %", text(dialog.findViewById(R.id.tv_selectedFontSize)));
        seekBar.setProgress(200);
        assertEquals("100 %", text(dialog.findViewById(R.id.tv_selectedFontSize)));
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(100, new darSessionManager(settings).getFontSize());
    }

    @Test
    public void chosenDateFormatIsStoredAndShownInTheRowAndTheNotesDates() throws Exception {
        // The note is created on 2024-02-01, which the note view's date is checked against below.
        addNote("Trip");
        darSettingActivity settings = openSettings().get();
        // The default format is dd MMM yyyy, shown on today's date.
        assertEquals(darGlobal.getCurrentDate("dd MMM yyyy"), text(settings.findViewById(R.id.tv_dateFormats)));

        Dialog dialog = click(settings, R.id.tv_dateFormats);
        ListView formats = dialog.findViewById(R.id.lv_upgrades);
        // The dialog lists 15 formats, and row 3 shows today's date as yyyy-MM-dd.
        assertEquals(15, formats.getAdapter().getCount());
        View row = formats.getAdapter().getView(3, null, formats);
        assertEquals(darGlobal.getCurrentDate("yyyy-MM-dd"), text(row.findViewById(R.id.tv_date)));
        // Before any tap, entry 0 of the static format list is the selected one.
        assertTrue(darSettingActivity.custom_dateArrayList.get(0).isSelected());
        row.findViewById(R.id.tv_date).performClick();
        dialog.findViewById(R.id.btn_ok).performClick();

        assertEquals(darGlobal.getCurrentDate("yyyy-MM-dd"), text(settings.findViewById(R.id.tv_dateFormats)));
        assertEquals("yyyy-MM-dd", new darSessionManager(settings).getDateFormat());
        Activity main = startList(1);
        // Tapping the first row opens the note view from the list's started intent, and its first
        // page shows the stored date in the new format.
        shadowOf((ListView) main.findViewById(R.id.lv_notes)).performItemClick(0);
        Activity view = Robolectric.buildActivity(darDisplayNotesActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ViewPager pager = view.findViewById(R.id.notesPager);
        assertEquals("2024-02-01", text(pager.getChildAt(0).findViewById(R.id.tv_date)));
    }

    @Test
    public void okWithoutATapKeepsTheStoredDateFormat() throws Exception {
        darSettingActivity settings = openSettings().get();
        Dialog dialog = click(settings, R.id.tv_dateFormats);
        ListView formats = dialog.findViewById(R.id.lv_upgrades);
        // Tapping a format and then Cancel must store nothing.
        formats.getAdapter().getView(3, null, formats).findViewById(R.id.tv_date).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();

        // Reopening the dialog and pressing OK without a tap keeps the stored dd MMM yyyy.
        click(settings, R.id.tv_dateFormats).findViewById(R.id.btn_ok).performClick();
        assertEquals("dd MMM yyyy", new darSessionManager(settings).getDateFormat());
        assertEquals(darGlobal.getCurrentDate("dd MMM yyyy"), text(settings.findViewById(R.id.tv_dateFormats)));
    }

    /** Suggestions the toolbar search offers for the typed text. */
    static int suggestions(Activity main, String typed) {
        ShadowLooper.idleMainLooper();
        MenuItem item = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        SearchView search = (SearchView) item.getActionView();
        search.setQuery(typed, false);
        // The suggestions cursor's row count is the number of suggestions offered for the typed
        // text.
        return search.getSuggestionsAdapter().getCursor().getCount();
    }

    @Test
    public void clearSearchHistoryLeavesNoSuggestions() throws Exception {
        darSettingActivity settings = openSettings().get();
        // History is written through the static save member, so a fresh app start offers both
        // entries for "l".
        darSessionManager.save_SearchedHistory(new ArrayList<>(Arrays.asList("lake", "lunch")));
        assertEquals(2, suggestions(StartApp.start(), "l"));

        // The positive button of the clear dialog empties the history, leaving no suggestions.
        click(settings, R.id.lnr_clearSearchHistory).findViewById(R.id.btn_Positive).performClick();

        assertEquals(new ArrayList<String>(), darSessionManager.get_SearchedHistory(settings));
        assertEquals(0, suggestions(StartApp.start(), "l"));
    }

    @Test
    public void resetAllAfterTwoConfirmationsRemovesEveryNoteAndImage() throws Exception {
        addNote("Trip");
        addNote("Lunch");
        darSettingActivity settings = openSettings().get();

        // Negative on the first confirmation cancels the reset.
        click(settings, R.id.lnr_resetAll).findViewById(R.id.btn_Negative).performClick();
        click(settings, R.id.lnr_resetAll).findViewById(R.id.btn_Positive).performClick();
        ShadowLooper.idleMainLooper();
        // Positive on the first confirmation opens a second dialog; negative there also cancels,
        // so both notes and both images remain.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Negative).performClick();
        assertEquals("2|2", count());

        click(settings, R.id.lnr_resetAll).findViewById(R.id.btn_Positive).performClick();
        ShadowLooper.idleMainLooper();
        // Positive on both confirmations deletes every note and image, and the list then shows the
        // no-notes message.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_Positive).performClick();

        assertEquals("0|0", count());
        startList(0);
    }
}
