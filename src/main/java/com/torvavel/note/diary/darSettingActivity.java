/*
 * Implements a settings screen for font size, date format, PIN lock, clearing search history,
 * resetting the database, and exporting or sharing the notes database. onCreate inflates the
 * layout, and setContents reads the stored preferences through darSessionManager and wires the
 * rows to onClick, which opens the matching dialog or activity. Dialogs edit a working value
 * (fontSize, selectedDateFormat), and only their OK button writes it to darSessionManager and the
 * row label. Export copies MyNotes.db into the app folder as MyNotesDairy.db, either inline before
 * sharing it through FileProvider or in exportDatabaseFileTask, and then reports the outcome in a
 * message dialog.
 */
package com.torvavel.note.diary;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;

import com.torvavel.note.diary.daradapter.darCustomDateAdapter;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darCustom_date;
import com.torvavel.note.diary.utils.BackgroundTaskRunner;
import com.torvavel.note.diary.utils.darDialogUtils;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

/**
 * Settings screen. setContents stores this instance in a static field for getInstance(), which
 * onDestroy clears, and one onClick switch handles every row click.
 */
public class darSettingActivity extends AppCompatActivity implements OnClickListener {
    /**
     * Set in setContents and cleared in onDestroy, so getInstance returns null before the first
     * and after the second.
     */
    static darSettingActivity settingActivity;
    /**
     * Created anew each time showDateFormatAlert opens, and cleared in onDestroy.
     */
    public static darCustomDateAdapter customDateAdapter;
    /**
     * Static list that onClick rebuilds with one darCustom_date per entry of day_Name. The adapter
     * is built over this same list object, so refilling it before the adapter is made keeps the
     * rows in step.
     */
    public static ArrayList<darCustom_date> custom_dateArrayList = new ArrayList<darCustom_date>();
    private static final int RC_SIGN_IN = 0;
    /**
     * Working font size. setContents loads it from darSessionManager, the seek bar changes it
     * while the font dialog is open, and the dialog's dismiss listener reloads it, so outside the
     * dialog it equals the stored value.
     */
    private int fontSize;
    private TextView tv_fontSize, tv_dateFormats;
    private darSessionManager sessionManager;
    private final String selectedDBPath = "";
    private CheckBox chb_pin;
    /**
     * Holds the format that the date dialog's OK button stores. onClick resets it to the stored
     * format before each opening.
     */
    public static String selectedDateFormat = "";

    /**
     * The 15 date formats offered, in dialog row order. onClick loops a fixed 15 times, so this
     * array needs at least 15 entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    String[] day_Name = {
            darGlobal.displayformatDate,
            darGlobal.custom_sdf1,
            darGlobal.custom_sdf2,
            darGlobal.custom_sdf3,
            darGlobal.custom_sdf4,
            darGlobal.custom_sdf5,
            darGlobal.custom_sdf6,
            darGlobal.custom_sdf7,
            darGlobal.custom_sdf8,
            darGlobal.custom_sdf9,
            darGlobal.custom_sdf10,
            darGlobal.custom_sdf11,
            darGlobal.custom_sdf12,
            darGlobal.custom_sdf13,
            darGlobal.custom_sdf14
    };
    private Dialog mImportDialog;
    private darNotesData importDatabaseHelper;
    private Uri dataUri;
    private darNotesData dbHelper;

    /**
     * Returns the live settings screen or null; see settingActivity.
     */
    public static darSettingActivity getInstance() {
        return settingActivity;
    }

    /**
     * Makes a shown dialog wrap its content. It copies the window's current attributes so the
     * other settings survive, then overrides only width and height. Every caller runs it after
     * show(), so it resizes the window that show() laid out.
     */
    private static void doKeepDialog(Dialog dialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }



    private void loadBanner() {
        // Looks up the banner unit id under the key banner_google. An empty value, or the text
        // NULL in any letter case, means no banner is added.
        String Ad_id = Util.Companion.getAdId(darSettingActivity.this, "banner_google");

        if (!TextUtils.isEmpty(Ad_id) && !Ad_id.equalsIgnoreCase("NULL")) {
            final LinearLayout container = (LinearLayout) findViewById(R.id.banner_container);
            // A missing banner_container makes setVisibility throw NullPointerException, which the
            // empty catch absorbs, so the screen still opens without an ad.
            try {
                container.setVisibility(View.VISIBLE);
                final AdView adView = new AdView(darSettingActivity.this);
                adView.setAdUnitId(Ad_id);
                // The view is attached first, and its size is set before loadAd starts the
                // request.
                container.addView(adView);
                adView.setAdSize(Util.getAdSize(darSettingActivity.this));
                adView.loadAd(Util.getAdRequest());
                adView.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) {

            }
        }
    }

    /**
     * Second and last step of the reset flow, reached only from the first dialog's Yes. Only its
     * positive button, labelled yes plus confirm, calls resetDatabase; No or cancel closes it with
     * nothing reset.
     */
    private void resetAllAlertDialog() {
        String title = getString(R.string.confirm);
        String message = getString(R.string.database_reset);

        final Dialog deleteDialog = new Dialog(darSettingActivity.this, R.style.DialogTheme);
        deleteDialog.setContentView(R.layout.darcustom_dialog);
        deleteDialog.setCancelable(true);
        final TextView tv_Title = (TextView) deleteDialog.findViewById(R.id.tv_Title);
        final TextView tv_Message = (TextView) deleteDialog.findViewById(R.id.tv_Message);
        Button btn_Negative = (Button) deleteDialog.findViewById(R.id.btn_Negative);
        Button btn_Positive = (Button) deleteDialog.findViewById(R.id.btn_Positive);
        btn_Negative.setText(getString(R.string.no));
        btn_Positive.setText(getString(R.string.yes) + ", " + getString(R.string.confirm));

        tv_Title.setText(title);
        tv_Message.setText(message);


        btn_Positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // A fresh darNotesData is built just for this call, and what the reset removes is
                // decided inside resetDatabase.
                new darNotesData(darSettingActivity.this).resetDatabase();

                deleteDialog.dismiss();
            }
        });


        btn_Negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
        doKeepDialog(deleteDialog);

    }

    /**
     * First step of the two-dialog reset flow started from lnr_resetAll. Yes opens
     * resetAllAlertDialog and then closes this dialog, so nothing is reset until the second dialog
     * is confirmed as well.
     */
    private void resetAllConformationDialog() {
        String title = getString(R.string.warning);
        String message = getString(R.string.are_you_sure_for_reset);
        final Dialog deleteDialog = new Dialog(darSettingActivity.this, R.style.DialogTheme);
        deleteDialog.setContentView(R.layout.darcustom_dialog);
        deleteDialog.setCancelable(true);
        final TextView tv_Title = (TextView) deleteDialog.findViewById(R.id.tv_Title);
        final TextView tv_Message = (TextView) deleteDialog.findViewById(R.id.tv_Message);
        Button btn_Negative = (Button) deleteDialog.findViewById(R.id.btn_Negative);
        Button btn_Positive = (Button) deleteDialog.findViewById(R.id.btn_Positive);
        btn_Negative.setText(getString(R.string.no));
        btn_Positive.setText(getString(R.string.yes));
        tv_Title.setText(title);
        tv_Message.setText(message);
        btn_Positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAllAlertDialog();
                deleteDialog.dismiss();
            }
        });
        btn_Negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
        doKeepDialog(deleteDialog);
    }

    /**
     * Called from onCreate after setContentView, because every findViewById here needs the
     * inflated layout.
     */
    private void setContents() {
        settingActivity = darSettingActivity.this;
        sessionManager = new darSessionManager(darSettingActivity.this);
        // Stored sizes outside 12 to 100 are replaced by 20 before use. For example, a stored 8
        // becomes 20, while 100 is kept.
        if (sessionManager.getFontSize() < 12 || sessionManager.getFontSize() > 100) {
            sessionManager.saveFontSize(20);
        }
        fontSize = sessionManager.getFontSize();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar that setSupportActionBar has just installed.
        getSupportActionBar().setTitle(getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_fontSize = (TextView) findViewById(R.id.tv_fontSize);
        TextView tv_changePin = (TextView) findViewById(R.id.tv_changePin);
        tv_dateFormats = (TextView) findViewById(R.id.tv_dateFormats);
        TextView tv_exportShare = (TextView) findViewById(R.id.tv_exportShare);

        chb_pin = (CheckBox) findViewById(R.id.chb_pin);
        // The box mirrors the stored PIN flag. onResume sets it again after the user returns from
        // darPinLockActivity.
        chb_pin.setChecked(sessionManager.getPinLock());

        chb_pin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ticking the box does not store the flag. It opens darPinLockActivity, and
                // onResume later sets the box from getPinLock, so the tick stays only if the flag
                // is true on return. Unticking stores false at once.
                if (((CheckBox) v).isChecked()) {
                    chb_pin.setChecked(true);
                    startActivity(new Intent(darSettingActivity.this,darPinLockActivity.class));
                    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                } else {
                    chb_pin.setChecked(false);
                    sessionManager.savePinLock(false);
                }
            }
        });


        LinearLayout lnr_clearSearchHistory = (LinearLayout) findViewById(R.id.lnr_clearSearchHistory);
        LinearLayout lnr_resetAll = (LinearLayout) findViewById(R.id.lnr_resetAll);

        TextView tv_googleDriveSync = (TextView) findViewById(R.id.tv_googleDriveSync);
        TextView tv_importDatabase = (TextView) findViewById(R.id.tv_importDatabase);
        TextView tv_exportDatabase = (TextView) findViewById(R.id.tv_exportDatabase);


        tv_fontSize.setText(fontSize + " %");
        // Shows today's date rendered in the stored format rather than the pattern text itself.
        tv_dateFormats.setText(darGlobal.getCurrentDate(sessionManager.getDateFormat()));

        // These views share this activity as their listener, and onClick tells them apart by id.
        tv_fontSize.setOnClickListener(this);
        tv_dateFormats.setOnClickListener(this);
        tv_exportShare.setOnClickListener(this);
        tv_changePin.setOnClickListener(this);
        lnr_clearSearchHistory.setOnClickListener(this);
        lnr_resetAll.setOnClickListener(this);
        tv_googleDriveSync.setOnClickListener(this);
        tv_importDatabase.setOnClickListener(this);
        tv_exportDatabase.setOnClickListener(this);
    }

    private void showClearSearchHistoryAlertDialog() {
        String title = getResources().getString(R.string.warning);
        String message = getResources().getString(R.string.warning_for_clear_search_history);
        final Dialog deleteDialog = new Dialog(darSettingActivity.this, R.style.DialogTheme);
        deleteDialog.setContentView(R.layout.darcustom_dialog);
        deleteDialog.setCancelable(true);
        final TextView tv_Message = (TextView) deleteDialog.findViewById(R.id.tv_Message);
        final TextView tv_Title = (TextView) deleteDialog.findViewById(R.id.tv_Title);
        Button btn_Negative = (Button) deleteDialog.findViewById(R.id.btn_Negative);
        Button btn_Positive = (Button) deleteDialog.findViewById(R.id.btn_Positive);
        btn_Negative.setText(getResources().getString(R.string.cancel_normal));
        btn_Positive.setText(getResources().getString(R.string.clear));
        tv_Message.setText(message);
        tv_Title.setText(title);

        // Clear replaces the saved history with an empty list through a new darSessionManager.
        // Cancel or a tap outside leaves the history untouched.
        btn_Positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> _searchedHistory = new ArrayList<String>();
                _searchedHistory.clear();

                darSessionManager sessionManager = new darSessionManager(darSettingActivity.this);
                sessionManager.save_SearchedHistory(_searchedHistory);

                deleteDialog.dismiss();
            }
        });
        btn_Negative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
        doKeepDialog(deleteDialog);
    }

    /**
     * The adapter shares the static custom_dateArrayList filled in onClick. OK stores and displays
     * selectedDateFormat: the stored format, or the row tapped since the dialog opened.
     */
    private void showDateFormatAlert() {
        final Dialog dateFormatDialog = new Dialog(this);
        dateFormatDialog.setContentView(R.layout.dardialog_date_formats);
        dateFormatDialog.setCanceledOnTouchOutside(true);
        // The window background is transparent, so only the layout's own background shows.
        dateFormatDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ListView mDateFormats = (ListView) dateFormatDialog.findViewById(R.id.lv_upgrades);
        // Rebuilt on each opening over the list that onClick has just refilled, with the row of
        // the stored format marked as selected.
        customDateAdapter = new darCustomDateAdapter(darSettingActivity.this, custom_dateArrayList);
        mDateFormats.setAdapter(customDateAdapter);

        Button btnOK = (Button) dateFormatDialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) dateFormatDialog.findViewById(R.id.btn_cancel);


        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The row label and the stored setting are updated together, so after OK the label
                // renders the format that was saved.
                tv_dateFormats.setText(darGlobal.getCurrentDate(selectedDateFormat));
                sessionManager.saveDateFormat(selectedDateFormat);


                dateFormatDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dateFormatDialog.dismiss();
            }
        });


        dateFormatDialog.show();

        doKeepDialog(dateFormatDialog);

    }

    /**
     * The seek bar works at twice the percentage scale. A stored 20 sets progress 40, and
     * onProgressChanged halves progress back with integer division, so progress 45 gives 22.
     */
    private void showFontAlert() {
        final Dialog fontDialog = new Dialog(this);
        fontDialog.setContentView(R.layout.dardialog_font_seekbar);
        fontDialog.setCanceledOnTouchOutside(true);
        fontDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tv_font_Size = (TextView) fontDialog.findViewById(R.id.tv_font_Size);
        final TextView tv_selectedFontSize = (TextView) fontDialog.findViewById(R.id.tv_selectedFontSize);
        final SeekBar seekbar = (SeekBar) fontDialog.findViewById(R.id.seekbar_font);
        Button btnOK = (Button) fontDialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) fontDialog.findViewById(R.id.btn_cancel);
        // setTextSize with a single argument takes sp units, so the preview text grows with the
        // value.
        tv_font_Size.setTextSize(fontSize);
        tv_selectedFontSize.setText(fontSize + " %");
        // This is set before the change listener is attached below, so the initial position
        // triggers no callback.
        seekbar.setProgress(fontSize * 2);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks the stored range once more, although values from the seek bar already
                // fall between 12 and 100.
                if (fontSize >= 12 && fontSize <= 100) {
                    sessionManager.saveFontSize(fontSize);
                }
                tv_fontSize.setText(fontSize + " %");
                fontDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                fontDialog.dismiss();
            }
        });
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int progresVal = progress / 2;
                // Positions outside the range are ignored. Progress 23 halves to 11, which leaves
                // fontSize and the preview at their last valid value.
                if (progresVal >= 12 && progresVal <= 100) {
                    fontSize = progresVal;
                    tv_font_Size.setTextSize(fontSize);
                    tv_selectedFontSize.setText(fontSize + " %");
                }
            }
        });
        // Closing without OK (Cancel, back or a tap outside) drops a size that was not stored.
        fontDialog.setOnDismissListener(dialog -> fontSize = sessionManager.getFontSize());
        fontDialog.show();

        doKeepDialog(fontDialog);

    }

    /**
     * Opens the system chooser with a fixed plain-text message and the app name as subject; no
     * file is attached.
     */
    private void showShareChooserDialog() {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_TEXT, "Share your text here");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(i, getString(R.string.choose_any)));
    }

    /**
     * Copies the input file into the output from position 0 with FileChannel.transferTo. The
     * nested finally closes the output channel even when closing the input channel throws, and any
     * IOException passes to the caller.
     */
    public void copyFile(FileInputStream fromFile, FileOutputStream toFile)
            throws IOException {
        FileChannel fromChannel = null;
        FileChannel toChannel = null;
        try {
            fromChannel = fromFile.getChannel();
            toChannel = toFile.getChannel();
            fromChannel.transferTo(0, fromChannel.size(), toChannel);
        } finally {
            try {
                if (fromChannel != null) {
                    fromChannel.close();
                }
            } finally {
                if (toChannel != null) {
                    toChannel.close();
                }
            }
        }
    }

    /**
     * Runs on the calling thread. It copies MyNotes.db from the app's databases folder to
     * MyNotesDairy.db in the app folder, then shares that file, or says that the copy failed. The
     * progress dialog is dismissed before the share chooser opens.
     */
    public void exportAndShareDatabse() {

        // Shown before the copy and dismissed after it, on both the success and the failure path.
        Dialog pDialog = darDialogUtils.displayProgressDialog(darSettingActivity.this);

        File _dbFilePath = new File(Util.getApkFolder(darSettingActivity.this));
        File exportDbFile = null;
        if (!_dbFilePath.exists()) {
            // The result of mkdirs is not checked. If the folder cannot be made, opening the
            // output stream throws, and the catch turns that into the failure message.
            _dbFilePath.mkdirs();
        }
        try {
            File externalDbFile = getDatabasePath("MyNotes.db");
            exportDbFile = new File(_dbFilePath, "MyNotesDairy.db");
            // When the source database is absent or the copy fails, nothing is shared.
            if (externalDbFile.exists()) {
                try (FileInputStream fis = new FileInputStream(externalDbFile);
                     FileOutputStream fos = new FileOutputStream(exportDbFile)) {
                    FileChannel inputChannel = fis.getChannel();
                    FileChannel outputChannel = fos.getChannel();
                    // transferFrom writes from offset 0 of the output file, with the byte count
                    // taken from the source channel's size.
                    outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
                    inputChannel.close();
                    outputChannel.close();
                }
            } else {
                exportDbFile = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            exportDbFile = null;
        }
        // The progress dialog is closed before either the failure message or the share chooser
        // appears, so the two never overlap.
        if (pDialog != null && pDialog.isShowing()) {
            darDialogUtils.dismissDialog(pDialog);
        }
        if (exportDbFile == null) {
            darDialogUtils.showMsgDialog(darSettingActivity.this, "Synchronization", "Application Data could not be synchronized with your device.");
            return;
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The wildcard MIME type lets any app that accepts a stream appear in the chooser.
        shareIntent.setType("*/*");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        // The authority is the package name plus .provider. It must match a FileProvider declared
        // for this app whose paths include the app folder, or getUriForFile throws
        // IllegalArgumentException.
        shareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                        darSettingActivity.this,
                        getApplicationContext().getPackageName() + ".provider",
                        exportDbFile));
        startActivity(Intent.createChooser(shareIntent, "Share Notes Dairy"));
    }

    /**
     * Returns true only when the end of the file is reached. It returns false for a null argument
     * or any exception. The finally block flushes and closes os even on the success path, so the
     * caller's stream is always closed once both arguments are non-null.
     */
    static boolean file2Os(OutputStream os, File file) {

        boolean result = false;
        if (file == null || os == null) {
            return result;
        }

        InputStream is = null;
        try {
            // Copies in 4096-byte chunks. A 10000-byte file takes reads of 4096, 4096 and 1808
            // bytes, then read returns -1 and the method returns true.
            byte[] buf = new byte[4096];
            is = new FileInputStream(file);
            while (true) {
                int count = is.read(buf, 0, buf.length);
                // read returns -1 at end of file, and with a non-empty buffer it does not return
                // 0.
                if (count <= 0) {
                    return true;
                }
                os.write(buf, 0, count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                os.flush();
                os.close();
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Opens MyNotes.db from the app's databases folder and passes both streams to copyFile. A
     * missing database throws FileNotFoundException to the caller before any byte is copied.
     */
    public void exportDatabase(FileOutputStream fosOutput) throws IOException {
        String inFileName = getDatabasePath("MyNotes.db").getPath();
        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);
        copyFile(fis, fosOutput);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_changePin:
                // Changing the PIN needs the lock to be on; otherwise only a toast is shown.
                if (sessionManager.getPinLock()) {
                    // The static flag is set before startActivity, so it is in place before
                    // darPinLockActivity starts.
                    darPinLockActivity.isFromChangePassword = true;
                    startActivity(new Intent(darSettingActivity.this, darPinLockActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else {
                    darGlobal.showToastMessage(darSettingActivity.this, getResources().getString(R.string.pin_lock_must_selected));
                }
                break;
            case R.id.tv_fontSize:
                showFontAlert();
                break;
            case R.id.tv_dateFormats:
                // The list is cleared first, so repeated openings do not pile up extra copies of
                // the 15 rows.
                custom_dateArrayList.clear();
                // Resets the pending choice, so pressing OK without tapping a row stores the
                // current format again.
                selectedDateFormat = sessionManager.getDateFormat();
                for (int n = 0; n < 15; n++) {
                    darCustom_date customDate = new darCustom_date();
                    customDate.setDate(day_Name[n]);
                    // Matching ignores letter case. If the stored format equals none of the
                    // entries, no row starts selected.
                    if (sessionManager.getDateFormat().equalsIgnoreCase(day_Name[n])) {
                        customDate.setSelected(true);
                    } else {
                        customDate.setSelected(false);
                    }
                    custom_dateArrayList.add(customDate);
                }
                showDateFormatAlert();
                break;
            case R.id.lnr_clearSearchHistory:
                showClearSearchHistoryAlertDialog();
                break;
            case R.id.lnr_resetAll:
                resetAllConformationDialog();
                break;
            case R.id.tv_importDatabase:
                startActivity(new Intent(darSettingActivity.this, darListAppFolderFilesActivity.class));
                break;
            case R.id.tv_exportShare:
                exportAndShareDatabse();
                break;
            case R.id.tv_exportDatabase:
                // A new task object is created for each click.
                new exportDatabaseFileTask().execute();
                break;

            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setContents looks up its views.
        setContentView(R.layout.daractivity_settings);

        setContents();
        loadBanner();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow is enabled in setContents, and here it closes the screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the box after returning from darPinLockActivity, which may have changed the
        // stored flag.
        chb_pin.setChecked(sessionManager.getPinLock());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static fields would otherwise keep this finished screen reachable.
        settingActivity = null;
        customDateAdapter = null;
    }


    /**
     * Export without sharing. onPreExecute shows a progress dialog, doInBackground copies the
     * database, and onPostExecute closes the dialog and reports the outcome. The Boolean type
     * argument is both doInBackground's return type and onPostExecute's parameter type.
     */
    private class exportDatabaseFileTask extends BackgroundTaskRunner<String, Void, Boolean> {
        Dialog mDialog;

        @Override
        protected void onPreExecute() {
            // The dialog returned by displayProgressDialog is shown explicitly, and mDialog keeps
            // it so that onPostExecute can close it.
            mDialog = darDialogUtils.displayProgressDialog(darSettingActivity.this);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground() {

            // Same folder and file name as exportAndShareDatabse uses.
            File _dbFilePath = new File(Util.getApkFolder(darSettingActivity.this));
            if (!_dbFilePath.exists()) {
                _dbFilePath.mkdirs();
            }
            File fileOutput = new File(_dbFilePath, "MyNotesDairy.db");
            // Opening the stream creates or truncates MyNotesDairy.db. exportAndShareDatabse
            // writes the same file, so whichever runs last wins. The stream is closed even when
            // the database is missing.
            try (FileOutputStream fosOutput = new FileOutputStream(fileOutput)) {
                exportDatabase(fosOutput);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // Reached when the output file cannot be opened or when MyNotes.db is missing.
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }

            // A copy that threw reports false above; otherwise this reports that the file exists.
            return fileOutput.exists();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Dismissed only if it is still showing, so a dialog that is already closed is left
            // alone.
            if (mDialog != null && mDialog.isShowing()) {
                darDialogUtils.dismissDialog(mDialog);
            }
            // The message says whether doInBackground copied the database.
            darDialogUtils.showMsgDialog(darSettingActivity.this, "Synchronization", result ? "Application Data successfully syncronized with your device." : "Application Data could not be synchronized with your device.");
        }
    }
}
