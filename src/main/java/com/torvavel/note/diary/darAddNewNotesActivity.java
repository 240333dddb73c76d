/*
 * Shows a screen for writing a new diary note with a title, a description, a date and up to five
 * pictures, and stores it in the local database on save. The camera icon asks for camera and
 * storage or media permissions and reveals the picture row once they are granted. Tapping a
 * picture slot raises one slot flag and opens a gallery or camera chooser; onActivityResult then
 * hands the returned bitmap to setBitmapInImage, which fills that slot and reveals the next. The
 * five picked bitmaps live in static fields shared across instances, so they survive a rotation
 * and are read by insertNotesData. Saving checks the description, may first show a loaded
 * interstitial ad, then writes one note row and one image row per filled slot before closing.
 */
package com.torvavel.note.diary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.fragment.darDatePickerFragment;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Taps in the layout come back through onClick, since setContents registers the activity as the
 * click listener for the date, both buttons, the camera icon and all five picture views.
 */
public class darAddNewNotesActivity extends permission.auron.com.marshmallowpermissionhelper.PermissionActivity implements View.OnClickListener {
    private EditText edt_notesDescription;
    private EditText edt_notesTitle;
    private ImageView iv_notesImageFive;
    private ImageView iv_notesImageFour;
    private ImageView iv_notesImageOne;
    private ImageView iv_notesImageThree;
    private ImageView iv_notesImageTwo;
    private LinearLayout lnr_image;
    /**
     * Holds a loaded interstitial between requestNewInterstitial and the next save; while it is
     * null the save runs at once.
     */
    private InterstitialAd mInterstitialAd;
    private TextView tv_notesDate;
    /**
     * Request code for the gallery chooser, matched in onActivityResult; REQUEST_CAMERA below
     * plays the same part for the camera.
     */
    int SELECT_IMAGE_FILE = 1;
    String notesUpdatedTime = "";
    /**
     * Date the picker opens on: the current date and time from setContents, then the picked date
     * after a pick or a restore.
     */
    String notesUpdatedDateTime = "";
    /**
     * Stays empty until a date is picked, and while empty insertNotesData files the note under the
     * current date and time instead.
     */
    String notesCreatedDateTime = "";
    int REQUEST_CAMERA = 0;
    boolean changePicture = false;
    String selectedImagePath = "";
    /**
     * The five flags name the slot that the next returned picture fills; resetImageFlags keeps
     * them to one raised at a time, and setBitmapInImage uses the first raised one in order.
     */
    private boolean firstImage = false;
    private boolean secondImage = false;
    private boolean thirdImage = false;
    private boolean fourthImage = false;
    private boolean fifthImage = false;
    /**
     * Picked pictures per slot, static so they outlive one activity instance; insertNotesData
     * writes one image row for each one that is not null.
     */
    private static Bitmap bitmap1 = null;
    private static Bitmap bitmap2 = null;
    private static Bitmap bitmap3 = null;
    private static Bitmap bitmap4 = null;
    private static Bitmap bitmap5 = null;
    /**
     * Saved state from onCreate, read later by onRestoreInstanceState.
     */
    private Bundle mBundle;
    private darSessionManager sessionManager;
    private boolean isFirstLoading = true;
    /**
     * Last picked picture as full-quality JPEG bytes, written by onActivityResult.
     */
    public static byte[] bytePic;
    /**
     * Registered in a field initializer so the launcher exists before the activity starts;
     * promptDialog uses it only to open the app settings page, and its result is ignored.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> mLauncher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
            result -> {
            });
    /**
     * Receives the date chosen in the picker opened by openDatePicker.
     */
    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The month arrives zero-based from the picker and is passed unchanged to the
            // formatting helpers, along with the saved date format.
            tv_notesDate.setText(darGlobal.displayformatDate(year, monthOfYear, dayOfMonth, sessionManager.getDateFormat()));
            notesUpdatedTime = darGlobal.getformatDateTime(year, monthOfYear, dayOfMonth);
            notesUpdatedDateTime = darGlobal.getformatDateTime(year, monthOfYear, dayOfMonth);
            // Setting the created date here is what makes insertNotesData use the picked day for
            // the week, month, year and created date columns.
            notesCreatedDateTime = darGlobal.getformatDateTime(year, monthOfYear, dayOfMonth);
            darGlobal.printLog("notesUpdatedTime", "====" + notesUpdatedTime);
        }
    };

    /**
     * Binds the picture row and its five slots; onCreate calls it before setContents, which
     * already needs these views to replay stored bitmaps.
     */
    private void findViewByIds() {
        if (isFirstLoading) {
            isFirstLoading = false;
        }
        lnr_image = (LinearLayout) findViewById(R.id.lnr_image);
        iv_notesImageOne = (ImageView) findViewById(R.id.iv_notesImageOne);
        iv_notesImageTwo = (ImageView) findViewById(R.id.iv_notesImageTwo);
        iv_notesImageThree = (ImageView) findViewById(R.id.iv_notesImageThree);
        iv_notesImageFour = (ImageView) findViewById(R.id.iv_notesImageFour);
        iv_notesImageFive = (ImageView) findViewById(R.id.iv_notesImageFive);
    }

    @SuppressLint({"NewApi"})
    public static String getFilePath(Context context, Uri uri) {
        String selection = null;
        String[] selectionArgs = null;
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                // Only a numeric document id names a public download. Any other id, such as
                // "msf:12", has no path to give.
                try {
                    // A numeric id such as "42" is appended to the public downloads URI, which the
                    // content query below then resolves.
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(DocumentsContract.getDocumentId(uri)));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                String[] split = DocumentsContract.getDocumentId(uri).split(":");
                String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The table URI alone would match every row, so the row is chosen by the id part
                // after the colon.
                selection = "_id=?";
                selectionArgs = new String[]{split[1]};
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = new String[]{"_data"};
            // Try-with-resources closes the cursor; a query that fails or lacks the _data column
            // lands in the catch, and the method falls through to null.
            try (Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null)) {
                int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already carries its path.
            return uri.getPath();
        }
        return null;
    }

    /**
     * Asks for picture access and the camera together through Dexter. From Android 13 the
     * read-media-images permission takes the place of both storage permissions, so that name
     * appears twice; older versions ask for write and read external storage.
     */
    private void getPermission() {
        Dexter.withContext(this).withPermissions(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE", Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ? "android.permission.READ_EXTERNAL_STORAGE" : "android.permission.READ_MEDIA_IMAGES", "android.permission.CAMERA").withListener(new MultiplePermissionsListener() {


            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                token.continuePermissionRequest();
            }

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // Only when every permission is granted does the picture row appear; otherwise a
                // dialog offers to ask again.
                if (report.areAllPermissionsGranted()) {
                    lnr_image.setVisibility(View.VISIBLE);
                } else {
                    promptDialog(false);
                }
                // A permanent denial also fails the check above, so this second dialog, which
                // leads to the app settings page, is shown as well.
                if (report.isAnyPermissionPermanentlyDenied()) {
                    promptDialog(true);
                }
            }
        }).check();
    }

    /**
     * Writes the note and its pictures, then closes the activity. The note row gets a fresh UUID
     * that each image row repeats as its notes_id, which ties the images to this note.
     */
    private void insertNotesData() {
        darNotesData database = new darNotesData(darAddNewNotesActivity.this);
        ContentValues cv = new ContentValues();
        String notesId = UUID.randomUUID().toString();
        // A title that is empty after trimming is stored as the untitled-note string.
        String notesTitle = edt_notesTitle.getText().toString().trim().isEmpty() ? getString(R.string.untitled_note) : edt_notesTitle.getText().toString().trim();
        cv.put("notes_id", notesId);
        cv.put("notes_title", notesTitle);
        cv.put("notes_description", edt_notesDescription.getText().toString().trim());

        darGlobal.printLog("Add New Notes Activity", "==notesCreatedDateTime===============" + notesCreatedDateTime);
        darGlobal.printLog("Add New Notes Activity", "==darGlobal.getCurrentDateTime()===============" + darGlobal.getCurrentDateTime());

        // Without a picked date the week, month, year and created date come from the current date
        // and time; with one they come from the picked date. The updated date below is always now.
        if (notesCreatedDateTime.equalsIgnoreCase("")) {
            cv.put("notes_week", darGlobal.getWeekStartEndDate(darGlobal.getCurrentDateTime()));
            cv.put("notes_month", darGlobal.getMonth(darGlobal.getCurrentDateTime()));
            cv.put("notes_year", darGlobal.getYear(darGlobal.getCurrentDateTime()));
            cv.put("notes_created_date", darGlobal.stringToDate(darGlobal.getCurrentDateTime()));
        } else {
            cv.put("notes_week", darGlobal.getWeekStartEndDate(notesCreatedDateTime));
            cv.put("notes_month", darGlobal.getMonth(notesCreatedDateTime));
            cv.put("notes_year", darGlobal.getYear(notesCreatedDateTime));
            cv.put("notes_created_date", darGlobal.stringToDate(notesCreatedDateTime));
        }
        cv.put("notes_updated_date", darGlobal.stringToDate(darGlobal.getCurrentDateTime()));
        // The note row is inserted before the image rows that point at its id.
        database.insertData("notes_Master", cv);
        // Slots are visited in order 1 to 5. An empty slot is skipped with continue, so imageCv is
        // always assigned before the insert below.
        for (int i = 0; i < 5; i++) {
            ContentValues imageCv;
            switch (i) {
                case 0:
                    if (bitmap1 == null) {
                        continue;
                    }
                    imageCv = new ContentValues();
                    imageCv.put("notes_id", notesId);
                    imageCv.put("image_id", UUID.randomUUID().toString());
                    // Each image row gets its own UUID and the slot bitmap converted to bytes;
                    // with slots one and three filled, exactly two image rows are written.
                    imageCv.put("notes_image", darGlobal.convertBitmapToByte(bitmap1));
                    break;
                case 1:
                    if (bitmap2 == null) {
                        continue;
                    }
                    imageCv = new ContentValues();
                    imageCv.put("notes_id", notesId);
                    imageCv.put("image_id", UUID.randomUUID().toString());
                    imageCv.put("notes_image", darGlobal.convertBitmapToByte(bitmap2));
                    break;
                case 2:
                    if (bitmap3 == null) {
                        continue;
                    }
                    imageCv = new ContentValues();
                    imageCv.put("notes_id", notesId);
                    imageCv.put("image_id", UUID.randomUUID().toString());
                    imageCv.put("notes_image", darGlobal.convertBitmapToByte(bitmap3));
                    break;
                case 3:
                    if (bitmap4 == null) {
                        continue;
                    }
                    imageCv = new ContentValues();
                    imageCv.put("notes_id", notesId);
                    imageCv.put("image_id", UUID.randomUUID().toString());
                    imageCv.put("notes_image", darGlobal.convertBitmapToByte(bitmap4));
                    break;
                default:
                    if (bitmap5 == null) {
                        continue;
                    }
                    imageCv = new ContentValues();
                    imageCv.put("notes_id", notesId);
                    imageCv.put("image_id", UUID.randomUUID().toString());
                    imageCv.put("notes_image", darGlobal.convertBitmapToByte(bitmap5));
                    break;
            }
            database.insertData("image_Master", imageCv);
        }
        // Closing here ends the screen after both a direct save and a save that waited for the ad.
        finish();
    }

    /**
     * These three checks match a URI's authority against the document providers that getFilePath
     * handles.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * The save runs only for a description that is not empty once trimmed, as it is stored.
     */
    private void isValidate() {
        if (edt_notesDescription.getText().toString().trim().isEmpty()) {
            darGlobal.snackErrorMessage(darAddNewNotesActivity.this, getString(R.string.can_not_save_empty_notes));
        } else {
            if (mInterstitialAd != null) {
                // When an interstitial is loaded, the save is deferred until the ad is dismissed
                // or fails to show.
                // The ad reference is then cleared so a fresh one can be requested.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // Called when fullscreen content is dismissed.
                        mInterstitialAd = null;
                        // The field was just cleared, so the null check in requestNewInterstitial
                        // lets a new load start.
                        requestNewInterstitial();
                        // This also finishes the activity.
                        insertNotesData();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // An ad that cannot be shown is never dismissed, so the note is saved as
                        // on a dismiss.
                        onAdDismissedFullScreenContent();
                    }
                });
                // Showing the ad returns at once; the callback above performs the save later.
                mInterstitialAd.show(darAddNewNotesActivity.this);
            } else {
                insertNotesData();
            }
        }
    }

    /**
     * Shows a banner ad in the banner container when an ad id is configured; an empty id or the
     * literal "NULL", in any letter case, leaves the container as the layout has it.
     */
    private void loadBanner() {
        String bannerAdId = Util.Companion.getAdId(darAddNewNotesActivity.this, "banner_google");
        if (!TextUtils.isEmpty(bannerAdId) && !bannerAdId.equalsIgnoreCase("NULL")) {
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            try {
                adContainer.setVisibility(View.VISIBLE);

                AdView adView = new AdView(this);
                adView.setAdUnitId(bannerAdId);
                adContainer.addView(adView);

                // The ad is sized and loaded only after the view has been attached to the
                // container.
                adView.setAdSize(Util.getAdSize(darAddNewNotesActivity.this));
                adView.loadAd(Util.getAdRequest());
                adView.setVisibility(View.VISIBLE);

            } catch (NullPointerException e) {
            }

        }
    }

    /**
     * Explains why picture access is needed. With showSetting true the grant button opens this
     * app's details page in the system settings and shows a hint; with false it runs getPermission
     * again, which can bring this dialog back if access is denied again.
     */
    private void promptDialog(boolean showSetting) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.need_storage_permission));
        builder.setMessage(getString(R.string.suit_need_storage_permission));
        builder.setPositiveButton(getString(R.string.grant), (dialog, which) -> {
            dialog.dismiss();
            if (showSetting) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                mLauncher.launch(intent);
                Util.toast(darAddNewNotesActivity.this, getString(R.string.go_to_setting_grant_location_permission));

                dialog.dismiss();
            } else {
                getPermission();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * Starts loading an interstitial only when an id is configured and none is held. A successful
     * load stores it for isValidate; after a failed load the field stays null, so the next save
     * goes straight to insertNotesData.
     */
    private void requestNewInterstitial() {
        String interstitialId = Util.Companion.getAdId(darAddNewNotesActivity.this, "interstitial_id");
        if (!TextUtils.isEmpty(interstitialId) && !interstitialId.equalsIgnoreCase("NULL") && mInterstitialAd == null) {
            InterstitialAd.load(darAddNewNotesActivity.this, interstitialId, Util.getAdRequest(), new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }


            });
        }
    }

    /**
     * Lowering all flags keeps a later result, or a cancelled choice, from landing in a slot
     * chosen earlier.
     */
    private void resetImageFlags() {
        firstImage = false;
        secondImage = false;
        thirdImage = false;
        fourthImage = false;
        fifthImage = false;
    }

    /**
     * Offers the gallery, the camera or cancel. The choice is found by comparing the tapped item
     * with the same strings, and each source starts an activity whose result comes back to
     * onActivityResult under its request code.
     */
    private void selectImage() {
        CharSequence[] items = new CharSequence[]{getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), getString(R.string.cancel)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                Intent intent;
                if (items[item].equals(getString(R.string.take_a_new_photo))) {
                    // The camera app returns a small bitmap in the result extras, which
                    // onActivityResult reads as "data".
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals(getString(R.string.add_from_photo_album))) {
                    intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // setType clears the data URI given above and the action is then replaced, so
                    // what starts is a get-content request for any image type, wrapped in a
                    // chooser.
                    intent.setType("image/*");
                    intent.setAction("android.intent.action.GET_CONTENT");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_IMAGE_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    // Cancel lowers the slot flag so no slot stays armed for a later result.
                    resetImageFlags();
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Puts a bitmap into the slot whose flag is raised, checking the flags in order one to five,
     * reveals the next slot view so one more picture can be added, and stores the bitmap in that
     * slot's static field. With secondImage raised, for example, slot two shows the picture, slot
     * three becomes visible and bitmap2 is set. With no flag raised nothing is stored, and the
     * flags are lowered at the end either way.
     */
    private void setBitmapInImage(Bitmap selectedBitmap) {
        if (firstImage) {
            iv_notesImageOne.setImageBitmap(selectedBitmap);
            iv_notesImageTwo.setVisibility(View.VISIBLE);
            bitmap1 = selectedBitmap;
        } else if (secondImage) {
            iv_notesImageTwo.setImageBitmap(selectedBitmap);
            iv_notesImageThree.setVisibility(View.VISIBLE);
            bitmap2 = selectedBitmap;
        } else if (thirdImage) {
            iv_notesImageThree.setImageBitmap(selectedBitmap);
            iv_notesImageFour.setVisibility(View.VISIBLE);
            bitmap3 = selectedBitmap;
        } else if (fourthImage) {
            iv_notesImageFour.setImageBitmap(selectedBitmap);
            iv_notesImageFive.setVisibility(View.VISIBLE);
            bitmap4 = selectedBitmap;
        } else if (fifthImage) {
            iv_notesImageFive.setImageBitmap(selectedBitmap);
            bitmap5 = selectedBitmap;
        }
        resetImageFlags();
    }

    /**
     * Sets up the toolbar, binds the remaining views, applies the saved font size and shows
     * today's date in the saved date format.
     */
    private void setContents() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.add_new_notes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tv_notesImage = (TextView) findViewById(R.id.tv_notesImage);
        TextView tv_notesVideo = (TextView) findViewById(R.id.tv_notesVideo);
        tv_notesDate = (TextView) findViewById(R.id.tv_notesDate);
        TextView tv_Save = (TextView) findViewById(R.id.tv_Save);
        TextView tv_Cancel = (TextView) findViewById(R.id.tv_Cancel);
        edt_notesTitle = (EditText) findViewById(R.id.edt_notesTitle);
        edt_notesDescription = (EditText) findViewById(R.id.edt_notesDescription);
        ImageView iv_camera = (ImageView) findViewById(R.id.iv_camera);
        sessionManager = new darSessionManager(this);
        int fontSize = sessionManager.getFontSize();
        tv_notesDate.setTextSize(fontSize);

        edt_notesTitle.setTextSize(fontSize);
        edt_notesDescription.setTextSize(fontSize);
        tv_notesImage.setTextSize(fontSize);
        tv_notesVideo.setTextSize(fontSize);

        // Seeds the date picker with the current date and time until a date is picked.
        notesUpdatedDateTime = darGlobal.getCurrentDateTime();
        tv_notesDate.setText(darGlobal.getCurrentDate(sessionManager.getDateFormat()));
        // Bitmaps kept in the static slots are replayed through setBitmapInImage, one raised flag
        // per slot, so each slot shows its picture again and reveals the next; slot one also
        // reveals the picture row.
        if (bitmap1 != null) {
            lnr_image.setVisibility(View.VISIBLE);
            firstImage = true;
            setBitmapInImage(bitmap1);
        }
        if (bitmap2 != null) {
            secondImage = true;
            setBitmapInImage(bitmap2);
        }
        if (bitmap3 != null) {
            thirdImage = true;
            setBitmapInImage(bitmap3);
        }
        if (bitmap4 != null) {
            fourthImage = true;
            setBitmapInImage(bitmap4);
        }
        if (bitmap5 != null) {
            fifthImage = true;
            setBitmapInImage(bitmap5);
        }

        // Each of these views routes its taps to onClick.
        tv_notesDate.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        tv_Save.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_notesImageOne.setOnClickListener(this);
        iv_notesImageTwo.setOnClickListener(this);
        iv_notesImageThree.setOnClickListener(this);
        iv_notesImageFour.setOnClickListener(this);
        iv_notesImageFive.setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View focusBefore = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (focusBefore instanceof EditText) {
            View view = getCurrentFocus();
            int scrcoords[] = new int[2];
            view.getLocationOnScreen(scrcoords);
            // Raw screen coordinates are moved into the parent's coordinate space so they can be
            // compared with getLeft and getRight: a view at screen x 100 with left 20 turns a raw
            // x of 50 into -30, which counts as outside.
            float x = ev.getRawX() + view.getLeft() - scrcoords[0];
            float y = ev.getRawY() + view.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom()))
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
        }
        return ret;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ByteArrayOutputStream stream;
        Bitmap bitmap = null;
        super.onActivityResult(requestCode, resultCode, data);
        changePicture = true;
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == REQUEST_CAMERA) {
                // The camera result is the thumbnail bitmap from the intent extras.
                bitmap = (Bitmap) data.getExtras().get("data");
                stream = new ByteArrayOutputStream();
                // A JPEG at quality 60 is written to a new file in the app folder, named by the
                // current time in milliseconds, and its path is kept; write errors are only
                // printed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                File destination = new File(Util.getApkFolder(this), System.currentTimeMillis() + ".jpg");
                this.selectedImagePath = destination.getAbsolutePath();
                try {
                    destination.createNewFile();
                    try (FileOutputStream fo = new FileOutputStream(destination)) {
                        fo.write(stream.toByteArray());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The same bitmap is compressed again at full quality for bytePic.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bytePic = baos.toByteArray();

                setBitmapInImage(bitmap);
            } else if (requestCode == SELECT_IMAGE_FILE) {
                this.selectedImagePath = data.getData().toString();
                // The gallery URI is resolved to a file path through getFilePath, which may give
                // null.
                this.selectedImagePath = getFilePath(this, Uri.parse(this.selectedImagePath));
                try {
                    // The image itself is decoded from a file descriptor of the returned URI, so
                    // it is read whether or not a path was found.
                    ParcelFileDescriptor imageFile = getContentResolver().openFileDescriptor(data.getData(), "r");
                    bitmap = BitmapFactory.decodeFileDescriptor(imageFile.getFileDescriptor());
                    imageFile.close();
                    stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    bytePic = stream.toByteArray();
                } catch (Exception | OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
                setBitmapInImage(bitmap);
            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.iv_camera) {
            switch (id) {
                case R.id.tv_Cancel:
                    finish();
                    break;
                case R.id.tv_Save:
                    isValidate();
                    break;
                case R.id.tv_notesDate:
                    openDatePicker();
                    break;
                default:
                    // A picture slot lowers all flags, raises its own and opens the source
                    // chooser; an id not listed here returns before the chooser.
                    switch (id) {
                        case R.id.iv_notesImageFive:
                            resetImageFlags();
                            fifthImage = true;
                            break;
                        case R.id.iv_notesImageFour:
                            resetImageFlags();
                            fourthImage = true;
                            break;
                        case R.id.iv_notesImageOne:
                            resetImageFlags();
                            firstImage = true;
                            break;
                        case R.id.iv_notesImageThree:
                            resetImageFlags();
                            thirdImage = true;
                            break;
                        case R.id.iv_notesImageTwo:
                            resetImageFlags();
                            secondImage = true;
                            break;
                        default:
                            return;
                    }
                    selectImage();
                    break;
            }
            return;
        }
        getPermission();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_add_new_note);
        findViewByIds();
        setContents();
        mBundle = savedInstanceState;
        requestNewInterstitial();
        loadBanner();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("notesCreatedDateTime", notesCreatedDateTime);
        outState.putString("notesDate", tv_notesDate.getText().toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The slots are static and would otherwise keep their bitmaps after this activity is gone.
        // The next instance starts empty, except after a recreation (a rotation): its new
        // instance shows the picked images again from these slots.
        if (isChangingConfigurations()) {
            return;
        }
        bitmap1 = null;
        bitmap2 = null;
        bitmap3 = null;
        bitmap4 = null;
        bitmap5 = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads from the bundle kept in onCreate, which is the same saved state passed here: the
     * picked date that onSaveInstanceState wrote, and any "image1" to "image5", each routed
     * through its slot flag.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mBundle != null) {
            // A date picked before the recreation replaces the today that setContents set.
            if (!mBundle.getString("notesCreatedDateTime", "").isEmpty()) {
                notesCreatedDateTime = mBundle.getString("notesCreatedDateTime");
                notesUpdatedDateTime = notesCreatedDateTime;
                tv_notesDate.setText(mBundle.getString("notesDate"));
            }
            // The typed getParcelable exists only from Android 13, so older versions use the
            // untyped call.
            Bitmap bitmapFirst = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mBundle.getParcelable("image1", Bitmap.class) : mBundle.getParcelable("image1");
            if (bitmapFirst != null) {
                lnr_image.setVisibility(View.VISIBLE);
                firstImage = true;
                setBitmapInImage(bitmapFirst);
            }
            Bitmap bitmapSecond = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mBundle.getParcelable("image2", Bitmap.class) : mBundle.getParcelable("image2");
            if (bitmapSecond != null) {
                secondImage = true;
                setBitmapInImage(bitmapSecond);
            }
            Bitmap bitmapThird = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mBundle.getParcelable("image3", Bitmap.class) : mBundle.getParcelable("image3");
            if (bitmapThird != null) {
                thirdImage = true;
                setBitmapInImage(bitmapThird);
            }
            Bitmap bitmapFour = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mBundle.getParcelable("image4", Bitmap.class) : mBundle.getParcelable("image4");
            if (bitmapFour != null) {
                fourthImage = true;
                setBitmapInImage(bitmapFour);
            }
            Bitmap bitmapFive = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mBundle.getParcelable("image5", Bitmap.class) : mBundle.getParcelable("image5");
            if (bitmapFive != null) {
                fifthImage = true;
                setBitmapInImage(bitmapFive);
            }
        }
    }

    /**
     * Opens the date picker fragment on the date in notesUpdatedDateTime, parsed with the database
     * date format.
     */
    protected void openDatePicker() {
        darDatePickerFragment datePickerFragment = new darDatePickerFragment();
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(darGlobal.insertInDatabase_DateFormate.parse(notesUpdatedDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Bundle args = new Bundle();
        args.putInt("year", calendar.get(Calendar.YEAR));
        // Calendar months are zero-based, as the picker expects.
        args.putInt("month", calendar.get(Calendar.MONTH));
        args.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(args);
        // The picked date comes back through mDateSetListener.
        datePickerFragment.setCallBack(this.mDateSetListener);
        datePickerFragment.show(getSupportFragmentManager(), getString(R.string.date_picker));
    }
}
