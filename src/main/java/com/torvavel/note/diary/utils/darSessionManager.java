/*
 * Keeps the app's settings in one private SharedPreferences file: sort choices, password, font
 * size, date format, PIN-lock flag, first-run flag and search history. The constructor fills the
 * static preference and editor fields, so at least one instance must be built before the static
 * search-history methods run. Each getter returns a fixed default for a key that was never
 * written, and each save commits at once, so the value persists before the call returns.
 */
package com.torvavel.note.diary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torvavel.note.diary.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class darSessionManager extends Activity {
    public static final String DATE_CREATED = "dateCreated";
    public static final String DATE_FORMAT = "dateFormat";
    public static final String DATE_UPDATED = "dateUpdated";
    public static final String FONT_SIZE = "fontSize";
    public static final String IS_NEW_USER = "isNewUser";
    public static final String MONTHLY_COLLAPSE = "monthly_collapse";
    public static final String MONTHLY_EXPAND = "monthly_expand";
    public static final String NONE = "none";
    public static final String PASSWORD = "password";
    public static final String PIN_LOCK = "pinLock";
    public static final String SEARCH_HISTORY = "searchHistory";
    public static final String SORT_BY_DATE = "sort_by_date";
    public static final String SORT_TYPE = "sort_type";
    public static final String WEEK = "week";
    /**
     * Static, so it is shared by every instance and replaced each time a new instance is
     * constructed.
     */
    public static SharedPreferences.Editor editor;
    static SharedPreferences pref;
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    Context context;

    public darSessionManager(Context context) {
        this.context = context;
        // The file is named after the app_name string resource.
        pref = context.getSharedPreferences(context.getString(R.string.app_name), PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Reads the JSON text written by save_SearchedHistory; the TypeToken keeps the generic element
     * type so that Gson builds an ArrayList of String rather than a raw list.
     */
    static public ArrayList<String> get_SearchedHistory(Context context) {
        String jsonHistoryList = pref.getString(SEARCH_HISTORY, "");
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        return new Gson().fromJson(jsonHistoryList, type);
    }

    /**
     * Replaces the whole stored history with the list's JSON form; for example, the list a, b is
     * stored as ["a","b"].
     */
    static public void save_SearchedHistory(ArrayList<String> saved_searched_list) {
        String jsonHistoryList = new Gson().toJson(saved_searched_list);
        editor.putString(SEARCH_HISTORY, jsonHistoryList);
        editor.commit();
    }

    public int getSortByDate() {
        return pref.getInt(SORT_BY_DATE, 0);
    }

    public int getSortType() {
        return pref.getInt(SORT_TYPE, 0);
    }

    /**
     * Joins the two stored numbers as text, date setting first; for example, sort-by-date 1 and
     * sort type 0 give "10".
     */
    public String getSortingType() {
        return "" + pref.getInt(SORT_BY_DATE, 0) + pref.getInt(SORT_TYPE, 0);
    }

    public void saveSortByDate(int sort_by_date) {
        editor.putInt(SORT_BY_DATE, sort_by_date);
        editor.commit();
    }

    public void saveSortType(int sort_type) {
        editor.putInt(SORT_TYPE, sort_type);
        editor.commit();
    }

    public String getPassword() {
        return pref.getString(PASSWORD, "");
    }

    public void savePassword(String password) {
        editor.putString(PASSWORD, password);
        editor.commit();
    }

    public int getFontSize() {
        // Returns 20 until saveFontSize stores a value.
        return pref.getInt(FONT_SIZE, 20);
    }

    public void saveFontSize(int fontSize) {
        editor.putInt(FONT_SIZE, fontSize);
        editor.commit();
    }

    public boolean isNewUser() {
        // Reports true until saveIsNewUser(false) is called.
        return pref.getBoolean(IS_NEW_USER, true);
    }

    public String getDateFormat() {
        // Falls back to darGlobal.displayformatDate when no format has been saved.
        return pref.getString(DATE_FORMAT, darGlobal.displayformatDate);
    }

    public void saveDateFormat(String dateformat) {
        editor.putString(DATE_FORMAT, dateformat);
        editor.commit();
    }

    public boolean getPinLock() {
        return pref.getBoolean(PIN_LOCK, false);
    }

    public void savePinLock(boolean value) {
        editor.putBoolean(PIN_LOCK, value);
        editor.commit();
    }

    public void saveIsNewUser(boolean flag) {
        editor.putBoolean(IS_NEW_USER, flag);
        editor.commit();
    }
}
