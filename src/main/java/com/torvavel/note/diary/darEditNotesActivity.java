/*
 * Edits one existing note, taken by index from the static list
 * darMyNotesFragment.notesMasterArrayList. It shows the note's title, description, date and up to
 * five images, lets the user change them, and writes the changes both to the database through
 * darNotesData and back into that list. onCreate finds the image views and requests storage and
 * camera permissions, and only a full grant makes setContents find the other views, fill them
 * through setSelectedNotesData and attach the click listeners. Images pass through the five static
 * bitmap fields: a slot click sets one slot flag, the picker or camera result arrives in
 * onActivityResult, and setBitmapInImage stores it in that slot. Save goes through isValidate,
 * after an interstitial ad if one is loaded, to updateNotesData, which updates the note row,
 * updates or inserts one image row per filled slot and finishes the activity.
 */
package com.torvavel.note.diary;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;

import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darImageMaster;
import com.torvavel.note.diary.fragment.darDatePickerFragment;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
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
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 *  updating  Notes clas
 */

public class darEditNotesActivity extends permission.auron.com.marshmallowpermissionhelper.PermissionActivity
        implements View.OnClickListener {

    /**
     * The five slot views iv_notesImageOne to iv_notesImageFive stand for indices 0 to 4 of the
     * note's image list and for bitmap1 to bitmap5, in that order.
     */
    private ImageView iv_camera, iv_notesImageOne, iv_notesImageTwo, iv_notesImageThree, iv_notesImageFour, iv_notesImageFive;
    private TextView tv_notesDate, tv_Save, tv_Cancel, tv_notesImage, tv_notesVideo;
    private EditText edt_notesTitle, edt_notesDescription;
    /**
     * notesCreatedTime stays empty until a date is picked or restored, and updateNotesData writes
     * the created date only when it is not empty; notesCreatedDateTime is the text that
     * openDatePicker parses and that the week, month and year columns are derived from.
     */
    private String notesUpdatedTime = "", notesCreatedTime = "", notesId, notesCreatedDateTime = "", notesUpdatedDateTime = "";
    /**
     * Request codes given to startActivityForResult and matched in onActivityResult: 0 for the
     * camera, 1 for the image picker, 2 for the video picker.
     */
    int REQUEST_CAMERA = 0, SELECT_IMAGE_FILE = 1, SELECT_VIDEO_FILE = 2;
    /**
     * this  image in All selected image in Byte array
     */
    public static byte[] bytePic;
    /**
     * The savedInstanceState from onCreate, kept because setContents runs later from the
     * permission callback; non-null means a recreation, which skips decoding the stored images and
     * restores the date fields.
     */
    private Bundle mBundle;

    /**
     * this  image in All selected image of Bitmap array
     */
    private static Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5;
    boolean changePicture = false;
    String selectedImagePath = "";
    /**
     * Created in setSelectedNotesData; the font size, the date format and the date listener read
     * it, and each of those runs only after setContents has reached that call.
     */
    private darSessionManager sessionManager;
    private LinearLayout lnr_image, lnr_video;
    /**
     * marks which image slot receives the next selected image
     */
    private boolean firstImage, secondImage, thirdImage, fourthImage, fifthImage;
    /**
     * this is Used for Current position
     */
    private int arrPosition;
    private boolean isFirstLoading = true;
    private HorizontalScrollView hs_images;
    /**
     * Null while no ad is loaded; isValidate shows the ad and then drops it, and
     * requestNewInterstitial only loads a new ad when this is null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the activity is started; the empty callback means that coming back from the settings screen
     * triggers nothing here.
     */
    androidx.activity.result.ActivityResultLauncher<Intent> mLauncher =
            registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
                    result -> {
                    });

    /**
     * This is Used for Calendar date to String date
     */
    DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
        // DatePicker months start at 0, as in Calendar, and are passed unchanged to the darGlobal
        // formatters. All three date-time strings get the same formatted value, so a save after a
        // pick moves the created date together with its week, month and year.
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            tv_notesDate.setText(darGlobal.displayformatDate(year, month, dayOfMonth, sessionManager.getDateFormat()));
            notesCreatedTime = darGlobal.getformatDateTimeInMilliseconds(year, month, dayOfMonth);
            notesUpdatedTime = darGlobal.getformatDateTime(year, month, dayOfMonth);
            notesUpdatedDateTime = darGlobal.getformatDateTime(year, month, dayOfMonth);
            notesCreatedDateTime = darGlobal.getformatDateTime(year, month, dayOfMonth);

        }
    };

    /**
     * for Check Images are Insert or updated
     *
     * @param i is as Comes is  0 to 4
     * @param value  This is ContentValues
     * @param database this is darNotesData
     * @param bitmap this is Current Bitmap Images

     */

    private void insertOrUpdateImage(int i, ContentValues value, darNotesData database, Bitmap bitmap) {

        // Slot i is matched by position to the note's stored images. Example: with two stored
        // images and three filled slots, i = 0 and 1 update the rows by their image_id, i = 2 is
        // past the size and inserts, and the list grows to three, so the next save updates all
        // three. An empty list takes the insert path for every slot.
        if (darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size() != 0) {
            // an existing image at this position is updated, otherwise a new one is inserted
            if (i < darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size()) {
                String id = darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).getImageId();
                // image_id is written back with its own value, so the row keeps its key while
                // notes_id and notes_image from the caller replace the rest.
                value.put("image_id", darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).getImageId());
                String[] args = {id};
                database.updateRowData("image_Master", value, "image_id LIKE ?", args);
                // The list entry is changed too, because setSelectedNotesData decodes images from
                // these entries and not from the database.
                darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).setEventImage(darGlobal.convertBitmapToByte(bitmap));
            } else {
                darImageMaster eventImageMaster;
                // A random UUID keys the new row, and the same id goes into the list entry, so the
                // next save of this slot updates this row instead of inserting another.
                String newImageId = UUID.randomUUID().toString();
                value.put("image_id", newImageId);
                database.insertData("image_Master", value);
                eventImageMaster = new darImageMaster();
                eventImageMaster.setNotesId(notesId);
                eventImageMaster.setImageId(newImageId);
                eventImageMaster.setEventImage(darGlobal.convertBitmapToByte(bitmap));

                // New entries are appended, so list order follows slot order only because
                // updateNotesData visits the slots from 0 upwards.
                darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().add(eventImageMaster);
            }
        } else {
            darImageMaster eventImageMaster;
            String newImageId = UUID.randomUUID().toString();
            value.put("image_id", newImageId);
            database.insertData("image_Master", value);
            eventImageMaster = new darImageMaster();
            eventImageMaster.setNotesId(notesId);
            eventImageMaster.setImageId(newImageId);
            eventImageMaster.setEventImage(darGlobal.convertBitmapToByte(bitmap));
            darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().add(eventImageMaster);
        }


    }

    /**
     * method is find the Views
     */
    private void findViewByIds(){
        if (isFirstLoading) {
            isFirstLoading = false;
        }
        // Only the image strip and the five slot views are looked up here, because
        // setBitmapInImage and onRestoreInstanceState use them, possibly before the permission
        // callback runs setContents.
        lnr_image = findViewById(R.id.lnr_image);
        lnr_video = findViewById(R.id.lnr_video);
        iv_notesImageOne = findViewById(R.id.iv_notesImageOne);
        iv_notesImageTwo = findViewById(R.id.iv_notesImageTwo);
        iv_notesImageThree = findViewById(R.id.iv_notesImageThree);
        iv_notesImageFour = findViewById(R.id.iv_notesImageFour);
        iv_notesImageFive = findViewById(R.id.iv_notesImageFive);
    }

    /**
     * this Method is get File path of the current images
     *
     * @param context this is context
     * @param uri  this is uri of the  path Images
     *
     * @return return the file name in string
     */
    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) {
        // selection and selectionArgs stay null except for media documents, where they pick one
        // row by _id.
        String selection = null;

        String[] selectionArgs = null;

        // Document URIs from the system picker are first resolved by their authority into a path
        // or a queryable URI; other URIs go straight to the scheme checks below.
        if (DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Example: the id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg",
                // giving the external storage root plus "/DCIM/a.jpg"; the part before the colon
                // is not used.
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {

                final String id = DocumentsContract.getDocumentId(uri);
                // A numeric downloads document id is appended to the public downloads URI. Any
                // other id, such as "msf:12", has no path to give.
                try {
                    uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                // Example: the id "image:42" selects the images collection with _id=? and "42". A
                // type other than image, video or audio keeps the document URI itself, still with
                // that selection.
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        // A content URI is queried for the MediaStore DATA column; any exception, a null cursor or
        // a missing column among them, is swallowed and ends in null, and so does a query with no
        // rows.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // A file URI already carries the path.
            return uri.getPath();
        }

        return null;
    }

    /**
     * this Method requests the storage and camera permissions
     */

    private void getPermission() {
        // From API 33 (TIRAMISU) on, READ_MEDIA_IMAGES takes the place of both storage
        // permissions, so the list then names it twice; CAMERA is requested on every version.
        Dexter.withContext(this)
                .withPermissions(
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES: Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES: Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // Only a full grant builds the screen; until then no listener is attached
                        // and no note data is shown.
                        if (report.areAllPermissionsGranted()) {
                            setContents();
                        } else {
                            promptDialog(false);
                        }
                        if (report.isAnyPermissionPermanentlyDenied()) {
                            promptDialog(true);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continuing without a rationale lets the system request dialog appear at
                        // once.
                        token.continuePermissionRequest();
                    }
                }).check();
    }

    /**
     * to check the current Authority is for Downloading Document
     *
     * @param uri this is uri of the content
     *
     * @return return true or false
     */
    public static boolean isDownloadsDocument(Uri uri) {
        // Exact match on the URI authority; a null authority gives false, as in the two checks
        // below.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * to check the current Authority is for Exinal  Document
     *
     * @param uri this is uri of the content
     *
     * @return return true or false
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * to check the current Authority is for Media  Document
     *
     * @param uri this is uri of the content
     *
     * @return return true or false
     */
    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * shows an error for an empty note, otherwise saves it (after the interstitial ad, if one is loaded)
     */
    private void isValidate() {
        // Only the description must be non-blank; a blank title is allowed and is saved as the
        // untitled placeholder by updateNotesData.
        if (edt_notesDescription.getText().toString().trim().isEmpty()) {
            darGlobal.snackErrorMessage(darEditNotesActivity.this, getString(R.string.can_not_save_empty_notes));
        } else {
            if (mInterstitialAd != null) {
                // When an interstitial is loaded, saving waits until it is dismissed or fails to
                // show. The ad is then dropped and a new one requested, because a shown
                // interstitial is not reused.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        mInterstitialAd = null;
                        requestNewInterstitial();
                        updateNotesData();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // An ad that cannot be shown is never dismissed, so the note is saved as
                        // on a dismiss.
                        onAdDismissedFullScreenContent();
                    }
                });
                mInterstitialAd.show(darEditNotesActivity.this);
            } else {
                updateNotesData();
            }
        }
    }

    /**
     * to load the Banner AdView
     */
    private void loadBanner() {
        // The banner's ad unit id comes from Util under the key "banner_google"; an empty value or
        // the text NULL, in any case, skips the banner.
        String adId = Util.Companion.getAdId(this, "banner_google");
        if (!TextUtils.isEmpty(adId) && !adId.equalsIgnoreCase("NULL")) {
            LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            try {
                adContainer.setVisibility(View.VISIBLE);
                AdView adView = new AdView(this);
                adView.setAdUnitId(adId);
                adContainer.addView(adView);
                // The size is set after the view has been added to the container; a
                // NullPointerException anywhere in this block is ignored and leaves the screen
                // without a banner.
                adView.setAdSize(Util.getAdSize(this));
                adView.loadAd(Util.getAdRequest());
                adView.setVisibility(View.VISIBLE);
            } catch (NullPointerException ignored) {
            }
        }
    }

    /**
     * shows the permission prompt dialog
     *
     * @param force true when a permission was permanently denied and the app settings must be opened
     *
     */

    private void promptDialog(boolean force) {
        // Both cases use one title and message; force only changes what the positive button does.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(darEditNotesActivity.this);
        builder.setTitle(getString(R.string.need_storage_permission));
        builder.setMessage(getString(R.string.suit_need_storage_permission));
        builder.setPositiveButton(getString(R.string.grant), (dialog, which) -> {
            dialog.dismiss();
            // A permanently denied permission cannot be requested again, so the app's details page
            // in system settings is opened for the user to grant it there.
            if (force) {
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                mLauncher.launch(intent);
                Util.toast(darEditNotesActivity.this, getString(R.string.go_to_setting_grant_location_permission));
                dialog.dismiss();
            } else {
                // Asking again runs getPermission, whose listener can show this dialog once more.
                getPermission();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), (dialog, which) -> {
            // Cancelling keeps the activity open, but setContents has not run, so the note is
            // neither shown nor savable.
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * method is  get the new interstital Request
     */
    private void requestNewInterstitial() {
        // The key "interstitial_id" follows the same empty-or-NULL rule as the banner. Loading is
        // asynchronous and only a success stores the ad, so a save made before then goes straight
        // to updateNotesData.
        String adId = Util.Companion.getAdId(this, "interstitial_id");
        if (!TextUtils.isEmpty(adId) && !adId.equalsIgnoreCase("NULL")) {
            if (mInterstitialAd == null) {
                InterstitialAd.load(this,adId, Util.getAdRequest(),new InterstitialAdLoadCallback() {
                    @Override

                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                });
            }
        }
    }

    /**
     * method is reset all the flages
     */
    private void resetImageFlags() {
        // onClick clears all flags before setting one, and setBitmapInImage clears them after use,
        // so at most one is true when a result arrives.
        firstImage = false;
        secondImage = false;
        thirdImage = false;
        fourthImage = false;
        fifthImage = false;
    }

    /**
     * method is dialog for selecting images
     */
    private void selectImage() {
        // Choices are matched by their text, not by index.
        final CharSequence[] items = {getString(R.string.add_from_photo_album),
                getString(R.string.take_a_new_photo), getString(R.string.cancel)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(darEditNotesActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.take_a_new_photo))) {
                    // ACTION_IMAGE_CAPTURE without an output URI returns a small bitmap in the
                    // "data" extra, which onActivityResult reads.
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals(getString(R.string.add_from_photo_album))) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // setType clears the data URI given to the constructor and setAction replaces
                    // ACTION_PICK, so the chooser receives a GET_CONTENT intent for any image
                    // type.
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_IMAGE_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    // Cancel clears the slot flag, so no later result lands in that slot.
                    resetImageFlags();
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * method is get the Selected Video
     */
    private void selectVideo() {
        final CharSequence[] items = {getString(R.string.select_video),
                getString(R.string.cancel)};
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(darEditNotesActivity.this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.select_video))) {
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    // Built like the album pick in selectImage: setType drops the data URI and
                    // setAction makes it a GET_CONTENT intent, here for any video type, sent under
                    // SELECT_VIDEO_FILE.
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_VIDEO_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * method is set the Bitmap imagess in the imageview
     * @param bitmap this is set the Bitmaps Images
     */

    private void setBitmapInImage(Bitmap bitmap) {
        // The first true flag picks the slot; the bitmap is shown there, kept in that slot's
        // static field for updateNotesData, and the next slot's view is made visible. Example:
        // with secondImage set, the bitmap appears in slot two, becomes bitmap2, and slot three
        // shows up. With no flag set the bitmap is not kept.
        if (firstImage) {
            iv_notesImageOne.setImageBitmap(bitmap);
            iv_notesImageTwo.setVisibility(View.VISIBLE);
            bitmap1 = bitmap;
        } else if (secondImage) {
            iv_notesImageTwo.setImageBitmap(bitmap);
            iv_notesImageThree.setVisibility(View.VISIBLE);
            bitmap2 = bitmap;
        } else if (thirdImage) {
            iv_notesImageThree.setImageBitmap(bitmap);
            iv_notesImageFour.setVisibility(View.VISIBLE);
            bitmap3 = bitmap;
        } else if (fourthImage) {
            iv_notesImageFour.setImageBitmap(bitmap);
            iv_notesImageFive.setVisibility(View.VISIBLE);
            bitmap4 = bitmap;
        } else if (fifthImage) {
            // The fifth slot has no next view to reveal.
            iv_notesImageFive.setImageBitmap(bitmap);
            bitmap5 = bitmap;
        }
        // Clearing here stops the next result, or the next call from setContents, from landing in
        // the same slot.
        resetImageFlags();
    }

    /**
     * method is set the content of the Views to actual Views
     */
    private void setContents() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.update_notes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The index into darMyNotesFragment.notesMasterArrayList; a missing extra gives 0.
        arrPosition = getIntent().getIntExtra("arrPosition", 0);

        // With no list, an empty list or an index past its end, nothing is filled and no listener
        // is attached, so the screen cannot save.
        if (darMyNotesFragment.notesMasterArrayList != null && darMyNotesFragment.notesMasterArrayList.size() > 0 && darMyNotesFragment.notesMasterArrayList.size() > arrPosition) {
            // The created date is kept as text in darGlobal.insertInDatabase_DateFormate, the form
            // that openDatePicker parses.
            notesCreatedDateTime = darGlobal.longToCustomDate(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesCreatedDate(), darGlobal.insertInDatabase_DateFormate);
            notesUpdatedDateTime = darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesUpdatedDate();

            tv_notesImage = findViewById(R.id.tv_notesImage);
            tv_notesVideo = findViewById(R.id.tv_notesVideo);
            tv_notesDate = findViewById(R.id.tv_notesDate);
            tv_Save = findViewById(R.id.tv_Save);
            tv_Cancel = findViewById(R.id.tv_Cancel);
            edt_notesTitle = findViewById(R.id.edt_notesTitle);
            edt_notesDescription = findViewById(R.id.edt_notesDescription);
            iv_camera = findViewById(R.id.iv_camera);
            hs_images = findViewById(R.id.hs_images);

            // This must come before the saved-state block below, because it creates
            // sessionManager, which that block reads for the date format.
            setSelectedNotesData();

            // Each held bitmap is placed by setting its slot flag and calling setBitmapInImage,
            // which also reveals the next slot and clears the flag again, so the five checks do
            // not disturb each other.
            if (bitmap1 != null) {
                lnr_image.setVisibility(View.VISIBLE);
                hs_images.setVisibility(View.VISIBLE);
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

            // Saved state overrides the dates loaded from the note, and all three fields are read
            // from the single "notesUpdatedTime" key, which onSaveInstanceState fills with the
            // created date-time. A date picked before the recreation is shown again.
            if (mBundle != null) {
                notesUpdatedTime = mBundle.getString("notesUpdatedTime");
                notesUpdatedDateTime = mBundle.getString("notesUpdatedTime");
                notesCreatedDateTime = mBundle.getString("notesUpdatedTime");
                notesCreatedTime = mBundle.getString("notesCreatedTime", "");
                if (!notesCreatedTime.isEmpty()) {
                    tv_notesDate.setText(darGlobal.longToCustomDate(notesCreatedTime, new SimpleDateFormat(sessionManager.getDateFormat())));
                }
            }

            // Listeners are attached only after the views hold the note, so no tap can save or
            // pick before the data is in place.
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
    }

    /**
     * method shows the selected note's data from the Global arraylist in the Views
     */
    private void setSelectedNotesData() {
        // notesId keys the note row update and every image row this screen inserts.
        notesId = darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesID();
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.update_notes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_Save.setText(getString(R.string.update));

        sessionManager = new darSessionManager(darEditNotesActivity.this);

        // One font size from the session settings is used for the date, the title, the description
        // and both section labels.
        int fontSize=sessionManager.getFontSize();

        tv_notesDate.setTextSize(fontSize);
        edt_notesTitle.setTextSize(fontSize);
        edt_notesDescription.setTextSize(fontSize);
        tv_notesImage.setTextSize(fontSize);
        tv_notesVideo.setTextSize(fontSize);


        // A title equal to the untitled placeholder, in any case, becomes the hint and leaves the
        // field empty, so saving without typing writes the placeholder again.
        if (darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note))) {
            edt_notesTitle.setHint(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesTitle());
        } else {
            edt_notesTitle.setText(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesTitle());
        }

        // The cursor is put at the end of the loaded text; the description below gets the same.
        edt_notesTitle.setSelection(edt_notesTitle.getText().length());
        // The created date is shown in the user's chosen date format.
        tv_notesDate.setText(darGlobal.longToCustomDate(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));


        edt_notesDescription.setText(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesDescription());
        edt_notesDescription.setSelection(edt_notesDescription.getText().length());

        if (darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size() == 0) {
            // With no stored images the strip is hidden; tapping iv_camera shows it again.
            hs_images.setVisibility(View.GONE);
        } else {

            hs_images.setVisibility(View.VISIBLE);
            lnr_image.setVisibility(View.VISIBLE);
            // Stored images beyond the fifth are decoded but not shown, because only indices 0 to
            // 4 map to a view. After a recreation the static bitmaps still hold this screen's
            // images, new picks included, and setContents shows those instead.
            for (int i = 0; mBundle == null && i < darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size(); i++) {
                Bitmap bitmap = darGlobal.convertByteToImage(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).getEventImage());

                iv_notesImageOne.setVisibility(View.VISIBLE);

                if (i == 0) {
                    iv_notesImageOne.setImageBitmap(bitmap);
                    bitmap1 = bitmap;
                    iv_notesImageTwo.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    iv_notesImageTwo.setImageBitmap(bitmap);
                    bitmap2 = bitmap;
                    iv_notesImageThree.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    bitmap3 = bitmap;
                    iv_notesImageThree.setImageBitmap(bitmap);
                    iv_notesImageFour.setVisibility(View.VISIBLE);
                } else if (i == 3) {
                    bitmap4 = bitmap;
                    iv_notesImageFour.setImageBitmap(bitmap);
                    iv_notesImageFive.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    bitmap5 = bitmap;
                    iv_notesImageFive.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * method is update the Notes data to Database and Global arraylist
     */
    private void updateNotesData() {
        // Writes the note row, then one row per filled slot, then closes the screen, all in order
        // on the calling thread.
        String id = notesId;

        darNotesData database = new darNotesData(darEditNotesActivity.this);
        ContentValues value = new ContentValues();

        String notes_title = edt_notesTitle.getText().toString().trim();
        if (edt_notesTitle.getText().toString().trim().isEmpty()) {
            notes_title = getString(R.string.untitled_note);
        }
        value.put("notes_title", notes_title);
        // Week, month and year are recomputed from notesCreatedDateTime on every save, whether or
        // not a date was picked.
        value.put("notes_week", darGlobal.getWeekStartEndDate(notesCreatedDateTime));
        value.put("notes_month", darGlobal.getMonth(notesCreatedDateTime));
        value.put("notes_year", darGlobal.getYear(notesCreatedDateTime));
        value.put("notes_description", edt_notesDescription.getText().toString().trim());
        // An empty notesCreatedTime means no date was picked, so the stored created date stays as
        // it is.
        if (!notesCreatedTime.equalsIgnoreCase("")) {
            value.put("notes_created_date", notesCreatedTime);
        }
        // The database gets the current time as the number from darGlobal.stringToDate, cast to
        // double, while the list entry below gets the formatted string.
        value.put("notes_updated_date", (double) darGlobal.stringToDate(darGlobal.getCurrentDateTime()));
        notesUpdatedTime = darGlobal.getCurrentDateTime();

        // The shared list entry is updated with the same values, so the list matches the saved row
        // without a reload.
        darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesTitle(notes_title);
        darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesDescription(edt_notesDescription.getText().toString().trim());
        darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesUpdatedDate(notesUpdatedTime);
        if (!notesCreatedTime.equalsIgnoreCase("")) {
            darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesCreatedDate(notesCreatedTime);
        }

        String where = "notes_id LIKE ?";
        String[] args = {id};

        // The note row is chosen by notes_id.
        database.updateRowData("notes_Master", value, where, args);

        // Slots whose bitmap is null are skipped with continue, so insertOrUpdateImage() never
        // runs for them. Their stored rows are neither updated nor deleted.
        for (int i = 0; i < 5; i++) {

            // Slots are visited from 0 to 4 in order, which insertOrUpdateImage relies on when it
            // appends new entries. Each filled slot gets fresh ContentValues, so the note columns
            // above are not sent with an image row.
            Bitmap bitmap = null;
            if (i == 1) {
                bitmap = bitmap2;
                if (bitmap2 != null) {
                    value = new ContentValues();
                    value.put("notes_id", notesId);
                    value.put("notes_image", darGlobal.convertBitmapToByte(bitmap2));
                } else {
                    continue;
                }
            } else if (i == 2) {
                bitmap = bitmap3;
                if (bitmap3 != null) {
                    value = new ContentValues();
                    value.put("notes_id", notesId);
                    value.put("notes_image", darGlobal.convertBitmapToByte(bitmap3));
                } else {
                    continue;
                }
            } else if (i == 3) {
                bitmap = bitmap4;
                if (bitmap4 != null) {
                    value = new ContentValues();
                    value.put("notes_id", notesId);
                    value.put("notes_image", darGlobal.convertBitmapToByte(bitmap4));
                } else {
                    continue;
                }
            } else if (i == 4) {
                bitmap = bitmap5;
                if (bitmap5 != null) {
                    value = new ContentValues();
                    value.put("notes_id", notesId);
                    value.put("notes_image", darGlobal.convertBitmapToByte(bitmap5));
                } else {
                    continue;
                }
            } else if (i == 0) {
                bitmap = bitmap1;
                if (bitmap1 != null) {
                    value = new ContentValues();
                    value.put("notes_id", notesId);
                    value.put("notes_image", darGlobal.convertBitmapToByte(bitmap1));
                } else {
                    continue;
                }
            }

            insertOrUpdateImage(i, value, database, bitmap);
        }
        // finish() runs only after every write has been made.
        finish();
    }  /// end of Update DB

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Focus is read before dispatch, so the check below runs only when an EditText had focus
        // as the touch began.
        View focusBefore = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(event);

        if (focusBefore instanceof EditText) {
            View focused = getCurrentFocus();
            int scrcoords[] = new int[2];
            focused.getLocationOnScreen(scrcoords);
            // x and y are the touch point in the focused view's parent coordinates. Example: a
            // field at screen x 100 with left 16, touched at raw x 50, gives x = 50 + 16 - 100 =
            // -34, which is less than 16, so the touch counts as outside and hides the keyboard.
            float x = event.getRawX() + focused.getLeft() - scrcoords[0];
            float y = event.getRawY() + focused.getTop() - scrcoords[1];

            // hide the keyboard when a touch ends outside the focused field
            if (event.getAction() == MotionEvent.ACTION_UP && (x < focused.getLeft() || x >= focused.getRight() || y < focused.getTop() || y > focused.getBottom())) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        // The keyboard handling does not change what super returned.
        return ret;
    }

    /**
     * method repacthes result to the startActivityForresult
     * @param requestCode this is requestCode
     *
     */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        changePicture = true;
        // Any other result, such as a cancelled pick, leaves every slot untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera extra holds a small bitmap; it is written as a JPEG at quality 60 to
                // a file named by the current time in milliseconds inside Util.getApkFolder, and
                // that path goes to selectedImagePath.
                Bitmap bm = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // convert Bitmap to byte
                bm.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                File f = new File(Util.getApkFolder(this), System.currentTimeMillis() + ".jpg");
                selectedImagePath = f.getAbsolutePath();
                try {
                    f.createNewFile();
                    // try-with-resources closes the stream; write failures are only logged, and
                    // the bitmap still fills the slot.
                    try (FileOutputStream fo = new FileOutputStream(f)) {
                        fo.write(bytes.toByteArray());
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // bytePic gets a separate encoding at quality 100, while the slot gets bm itself,
                // which updateNotesData encodes again through darGlobal.convertBitmapToByte.
                ByteArrayOutputStream picStream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, picStream);
                bytePic = picStream.toByteArray();
                setBitmapInImage(bm);

            } else if (requestCode == SELECT_IMAGE_FILE) {

                Uri selectedImageUri = data.getData();
                selectedImagePath = selectedImageUri.toString();
                // selectedImagePath ends up as the file path that getFilePath resolves, which can
                // be null; the bitmap itself is read from the URI through the content resolver.
                selectedImagePath = getFilePath(darEditNotesActivity.this, Uri.parse(selectedImagePath));

                Bitmap selectedImageBitmap = null;
                try {
                    selectedImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
                    ByteArrayOutputStream picStream = new ByteArrayOutputStream();
                    selectedImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, picStream);
                    bytePic = picStream.toByteArray();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                setBitmapInImage(selectedImageBitmap);
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Back closes without saving, like Cancel and the toolbar's up arrow.
        super.onBackPressed();
    }

    /**
     * method handles onClick of the Views
     *
     * @param v this is view
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Save:
                isValidate();
                break;

            case R.id.tv_Cancel:
                finish();
                break;


            case R.id.tv_notesDate:
                openDatePicker();
                break;

            case R.id.iv_camera:
                // The camera icon only reveals the image strip; images are chosen by tapping a
                // slot.
                lnr_image.setVisibility(View.VISIBLE);
                hs_images.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_notesImageOne:
                // Each slot clears all flags and sets its own before opening the dialog, so the
                // result lands only in the tapped slot.
                resetImageFlags();
                firstImage = true;
                selectImage();
                break;
            case R.id.iv_notesImageTwo:
                resetImageFlags();
                secondImage = true;
                selectImage();
                break;

            case R.id.iv_notesImageThree:
                resetImageFlags();
                thirdImage = true;
                selectImage();
                break;
            case R.id.iv_notesImageFour:
                resetImageFlags();
                fourthImage = true;
                selectImage();
                break;
            case R.id.iv_notesImageFive:
                resetImageFlags();
                fifthImage = true;
                selectImage();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_add_new_note);
        // The bundle is kept and the slot views found before getPermission, because the permission
        // callback and onRestoreInstanceState use them; the two ad loads do not depend on the
        // permissions.
        mBundle = savedInstanceState;
        findViewByIds();
        getPermission();
        requestNewInterstitial();
        loadBanner();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The dates that setContents reads back after a recreation.
        outState.putString("notesUpdatedTime", notesCreatedDateTime);
        // Empty unless a date was picked, in which case setContents shows it again after the
        // recreation.
        outState.putString("notesCreatedTime", notesCreatedTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared static bitmaps when this instance is destroyed, but keeps them for the
        // new instance of a recreation (a rotation), which shows them again.
        if (isChangingConfigurations()) {
            return;
        }
        bitmap1 = null;
        bitmap2 = null;
        bitmap3 = null;
        bitmap4 = null;
        bitmap5 = null;
    }

    /**
     * when back clicked
     *
     * @param item MenuItem reference
     * @return true / false after checking
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes without saving.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and uses only lnr_image and the five slot views, which findViewByIds
        // found in onCreate; hs_images is found only in setContents, which waits for the
        // permission result. Each held bitmap is placed the same way as in setContents.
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

    }

    /**
     * method is for open date picker
     *
     */
    protected void openDatePicker() {

        // The picker opens on the note's current created date; if notesCreatedDateTime cannot be
        // parsed, the stack trace is printed and the calendar stays at the current date. Example:
        // 5 March gives year, month 2 and day 5, since Calendar months start at 0.
        darDatePickerFragment datePickerFragment = new darDatePickerFragment();
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(darGlobal.insertInDatabase_DateFormate.parse(notesCreatedDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("day", day);
        datePickerFragment.setArguments(args);

        // mDateSetListener receives the chosen date, updates the shown date and sets all four date
        // fields that updateNotesData reads.
        datePickerFragment.setCallBack(mDateSetListener);
        datePickerFragment.show(getSupportFragmentManager(), getString(R.string.date_picker));
    }
}
