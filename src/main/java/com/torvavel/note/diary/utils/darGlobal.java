/*
 * Besides dates, it converts bitmaps to and from bytes for storing images, makes video thumbnails,
 * and wraps log, toast and snackbar calls. Patterns passed in as strings are compiled into a new
 * SimpleDateFormat on each call, while the shared fixed formats are reused.
 */
package com.torvavel.note.diary.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared date patterns and helpers. Dates are written through insertInDatabase_DateFormate and
 * stored in the database as milliseconds (stringToDate); the list rows format those milliseconds
 * back with longToCustomDate.
 */
public class darGlobal {

    /**
     * Default display pattern; with custom_sdf1 to custom_sdf14 these are the 15 formats the
     * settings screen offers.
     */
    public static final String displayformatDate = "dd MMM yyyy";
    public static final String custom_sdf1 = "dd-MM-yyyy";
    public static final String custom_sdf2 = "MM-dd-yyyy";
    public static final String custom_sdf3 = "yyyy-MM-dd";
    public static final String custom_sdf4 = "dd/MM/yyyy";
    public static final String custom_sdf5 = "MM/dd/yyyy";
    public static final String custom_sdf6 = "yyyy/MM/dd";
    public static final String custom_sdf7 = "dd.MM.yyyy";
    public static final String custom_sdf8 = "MMM dd, yyyy";
    public static final String custom_sdf9 = "dd MMMM yyyy";
    public static final String custom_sdf10 = "MMMM dd, yyyy";
    public static final String custom_sdf11 = "EEE, dd MMM yyyy";
    public static final String custom_sdf12 = "EEEE, dd MMMM yyyy";
    public static final String custom_sdf13 = "dd-MMM-yyyy";
    public static final String custom_sdf14 = "yyyy MMM dd";

    /**
     * Locale.US keeps digits and separators fixed whatever the device language, so stored strings
     * parse back. For example, month index 2, day 5 at 14:07:09 is written with "-03-05 14:07:09"
     * after the year.
     */
    public static final SimpleDateFormat insertInDatabase_DateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * These use the device's default locale, so month and day names follow the system language.
     */
    public static final SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
    public static final SimpleDateFormat sdf_date = new SimpleDateFormat("dd");
    public static final SimpleDateFormat sdf_month = new SimpleDateFormat("MMM");
    public static final SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm a");
    public static final SimpleDateFormat sdf_day_time = new SimpleDateFormat("EEEE, hh:mm a");

    public static String getCurrentDate(String dateFormat) {
        return new SimpleDateFormat(dateFormat).format(new Date());
    }

    public static String getCurrentDateTime() {
        return insertInDatabase_DateFormate.format(new Date());
    }

    /**
     * month is zero-based, as the date picker gives it.
     */
    public static String displayformatDate(int year, int month, int dayOfMonth, String dateFormat) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves the hour, minute, second and millisecond of now in place; only the
        // date part changes.
        calendar.set(year, month, dayOfMonth);
        return new SimpleDateFormat(dateFormat).format(calendar.getTime());
    }

    /**
     * The picked day at the current time of day, in insertInDatabase_DateFormate.
     */
    public static String getformatDateTime(int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        // The pattern holds only whole seconds, so the current milliseconds are dropped.
        return insertInDatabase_DateFormate.format(calendar.getTime());
    }

    public static String getformatDateTimeInMilliseconds(int year, int month, int dayOfMonth) {
        // The value round-trips through the text form, so the returned milliseconds are truncated
        // to a whole second.
        return String.valueOf(stringToDate(getformatDateTime(year, month, dayOfMonth)));
    }

    /**
     * Milliseconds of a date written in insertInDatabase_DateFormate; 0 when it cannot be parsed.
     */
    public static long stringToDate(String dateTime) {
        try {
            return insertInDatabase_DateFormate.parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure yields 0, the epoch, so callers format the epoch date instead of
        // failing.
        return 0;
    }

    /**
     * Formats a stored date: milliseconds, or a date still in insertInDatabase_DateFormate.
     */
    public static String longToCustomDate(String milliSeconds, SimpleDateFormat dateFormat) {
        Date date;
        try {
            // A stored value is tried as milliseconds first. Text that is not a number is parsed
            // in insertInDatabase_DateFormate instead, and yields the epoch if that fails too.
            date = new Date(Long.parseLong(milliSeconds));
        } catch (NumberFormatException e) {
            date = new Date(stringToDate(milliSeconds));
        }
        return dateFormat.format(date);
    }

    /**
     * Group label of the week holding the date, e.g. "01 Jan 2024 - 07 Jan 2024".
     */
    public static String getWeekStartEndDate(String dateTime) {
        SimpleDateFormat weekFormat = new SimpleDateFormat(displayformatDate);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(stringToDate(dateTime));
        // Steps back to the locale's first day of the week. With Sunday first (1) and a Wednesday
        // (4), (4 - 1 + 7) % 7 = 3 days back. The + 7 keeps the result non-negative when Monday
        // (2) is first and the date is a Sunday: (1 - 2 + 7) % 7 = 6.
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7));
        String weekStart = weekFormat.format(calendar.getTime());
        // Six days after the start gives the last day of the same week.
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return weekStart + " - " + weekFormat.format(calendar.getTime());
    }

    /**
     * Group label of the month holding the date, e.g. "January 2024".
     */
    public static String getMonth(String dateTime) {
        return new SimpleDateFormat("MMMM yyyy").format(new Date(stringToDate(dateTime)));
    }

    public static String getYear(String dateTime) {
        return new SimpleDateFormat("yyyy").format(new Date(stringToDate(dateTime)));
    }

    public static byte[] convertBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored and the bytes decode back to the same
        // pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap convertByteToImage(byte[] image) {
        // BitmapFactory returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    /**
     * First frame of the video, or null when it cannot be read.
     */
    public static Bitmap createVideoThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // release sits in finally, so the retriever is freed on success and on failure alike.
            // An exception from release itself is logged, not thrown.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showToastMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showSnackBarMessage(Activity activity, String message) {
        // The snackbar attaches to the activity's content root, so the activity must have set its
        // content view.
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void snackErrorMessage(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // Same as showSnackBarMessage, but with a red background to mark an error.
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }
}
