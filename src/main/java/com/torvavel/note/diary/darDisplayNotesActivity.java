/*
 * Shows the notes of the shared list held by darMyNotesFragment one per page in a ViewPager,
 * opening at the index passed in the intent and keeping the static arrayPosition and the toolbar
 * title in step with the visible page. onResume rebuilds the pager adapter from that list each
 * time, so changes made on the edit screen show on return. The menu's edit, delete and share
 * actions all act on the note at arrayPosition: edit hands that index on, delete removes the
 * note's rows and list entry, and share sends its date, title and text, with any images written to
 * the cache and passed as content URIs.
 */
package com.torvavel.note.diary;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import com.torvavel.note.diary.daradapter.darDisplayNotesPagerAdapter;
import com.torvavel.note.diary.darlocaldatabase.darNotesData;
import com.torvavel.note.diary.darmodel.darNotesMaster;
import com.torvavel.note.diary.fragment.darMyNotesFragment;
import com.torvavel.note.diary.utils.darGlobal;
import com.torvavel.note.diary.utils.darSessionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class darDisplayNotesActivity extends AppCompatActivity {
    /**
     * Index into darMyNotesFragment.notesMasterArrayList of the page shown; being static it is
     * readable from other classes, and it is updated on every page change.
     */
    public static int arrayPosition;
    /**
     * shareNotesMaster is set by the share action just before shareMultipleImagesOrVideo reads it
     * and its images.
     */
    public static darNotesMaster shareNotesMaster, mNotesData;
    private ViewPager notesPager;
    private darDisplayNotesPagerAdapter displayNotesPagerAdapter;
    private Dialog shareOptionAlert;
    private darSessionManager sessionManager;
    private Toolbar mToolbar;
    private darNotesData dbHelper;
    /**
     * Share choice from the option dialog, "Image" by default and changed by its radio buttons.
     */
    private String whatToShare;

    private void loadBanner() {
        // Nothing is added when the ad ID is empty or the literal text "NULL" in any letter case,
        // so the banner container keeps its layout visibility.
        String ad = Util.Companion.getAdId(this, "banner_google");
        if (!TextUtils.isEmpty(ad) && !ad.equalsIgnoreCase("NULL")) {
            LinearLayout adLay = findViewById(R.id.banner_container);
            // A NullPointerException here, for example from a layout without banner_container, is
            // swallowed so the screen still opens without an ad.
            try {
                adLay.setVisibility(View.VISIBLE);
                AdView adView = new AdView(this);
                adView.setAdUnitId(ad);
                adLay.addView(adView);
                AdSize adSize = Util.getAdSize(this);
                adView.setAdSize(adSize);
                AdRequest adRequest = Util.getAdRequest();
                adView.loadAd(adRequest);
                adView.setVisibility(View.VISIBLE);
            } catch (NullPointerException ignored) {

            }
        }
    }

    private void setContents() {
        dbHelper = new darNotesData(this);
        sessionManager = new darSessionManager(this);
        notesPager = findViewById(R.id.notesPager);
        // Defaults to -1 when the extra is missing; an index below 0 or at or past the list size
        // returns before the toolbar and page listener are set up, e.g. index 5 in a list of 5
        // notes.
        arrayPosition = getIntent().getIntExtra("arrayPosition", -1);
        if (arrayPosition < 0 || darMyNotesFragment.notesMasterArrayList.size() <= arrayPosition) {
            return;
        }

        darNotesMaster notesMaster;
        try {
            notesMaster = darMyNotesFragment.notesMasterArrayList.get(arrayPosition);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (notesMaster == null) return;

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(notesMaster.getNotesTitle());
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // The up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes
            // the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        notesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int arrayPosition) {
                // The parameter shadows the static field, so the class name is needed to store the
                // new index; swiping from page 2 to 3 sets arrayPosition to 3 and the title to
                // that note's title.
                darDisplayNotesActivity.arrayPosition = arrayPosition;
                mToolbar.setTitle(darMyNotesFragment.notesMasterArrayList.get(arrayPosition).getNotesTitle());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_display_pager);
        setContents();
        loadBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first leaves only the darmenu_edit items if the menu is built again.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.darmenu_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_edit:
                Intent editIntent = new Intent(this, darEditNotesActivity.class);
                // The edit screen receives the index under the key "arrPosition", not
                // "arrayPosition".
                editIntent.putExtra("arrPosition", arrayPosition);
                startActivity(editIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case R.id.action_delete:
                showDeleteAlertDialog();
                return true;

            case android.R.id.home:
                finish();
                return true;
            case R.id.action_share:
                shareNotesMaster = darMyNotesFragment.notesMasterArrayList.get(arrayPosition);
                int size = darMyNotesFragment.notesMasterArrayList.get(arrayPosition).getImageMasterArrayList().size();
                // With no images only text is shared; any other count, e.g. 3, writes 3 cache
                // files and shares them with the text.
                if (size == 0) {
                    //no image video available
                    shareMultipleImagesOrVideo("OnlyNotes");
                } else if (size != 0) {
                    //shareImages
                    shareMultipleImagesOrVideo("Image");
                    darGlobal.printLog("images ", "only available");
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // A new adapter is built on every resume so notes edited or removed elsewhere are
            // shown; setCurrentItem then restores the page at arrayPosition.
            displayNotesPagerAdapter = new darDisplayNotesPagerAdapter(this, darMyNotesFragment.notesMasterArrayList);
            notesPager.setAdapter(displayNotesPagerAdapter);
            displayNotesPagerAdapter.notifyDataSetChanged();
            notesPager.invalidate();
            notesPager.setCurrentItem(arrayPosition);
            mToolbar.setTitle(darMyNotesFragment.notesMasterArrayList.get(arrayPosition).getNotesTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void shareMultipleImagesOrVideo(String whatToShare) {
        Intent shareIntent = null;
        darNotesMaster notesMaster = shareNotesMaster;
        String title = super.getString(R.string.app_name);
        String requiredData = "";
        // The text is the creation date in the user's saved date format, then the title unless it
        // equals the untitled-note string, then the description and a blank line, e.g. an untitled
        // note gives "date\ndescription\n\n".
        String dateRecord = darGlobal.longToCustomDate(notesMaster.getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat()));
        requiredData += dateRecord + "\n";
        if (!notesMaster.getNotesTitle().equalsIgnoreCase(super.getString(R.string.untitled_note))) {
            requiredData += notesMaster.getNotesTitle() + "\n";
        }
        requiredData += notesMaster.getNotesDescription() + "\n\n";
        if (whatToShare.equalsIgnoreCase("OnlyNotes")) {
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
        } else if (whatToShare.equalsIgnoreCase("Image")) {
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ArrayList<Uri> imageUris = new ArrayList<>();
            // Activities able to take the send-multiple intent are looked up once, so each image
            // URI below is also granted to them directly, beyond the intent's read flag.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (int j = 0; j < shareNotesMaster.getImageMasterArrayList().size(); j++) {
                // Each image is decoded from its stored bytes, written to a new JPEG in the
                // external cache by getImageFile, and exposed through the app's ".provider"
                // FileProvider authority so receivers get a content URI rather than a file path.
                Uri imageUri = FileProvider.getUriForFile(
                        this, getApplicationContext().getPackageName() + ".provider", getImageFile(darGlobal.convertByteToImage(shareNotesMaster.getImageMasterArrayList().get(j).getEventImage())));
                imageUris.add(imageUri);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
            shareIntent.setType("image/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, requiredData);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        startActivity(Intent.createChooser(shareIntent, super.getString(R.string.choose_any)));
    }

    /**
     * Writes a JPEG at quality 100 into the external cache, named by the current time in
     * milliseconds. On IOException the File is still returned, and its contents may be partial;
     * the stream is closed either way.
     */
    public File getImageFile(Bitmap inImage) {
        File file = null;
        try {
            file = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
            try (FileOutputStream fOut = new FileOutputStream(file)) {
                inImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    public Uri getImageUri(Bitmap inImage) {
        File file = null;
        try {
            // Every call writes the same file name, so each replaces the previous image; a file
            // Uri is returned, or null if writing fails.
            file = new File(getExternalCacheDir(), "my_image.jpg");
            FileOutputStream fOut = new FileOutputStream(file);
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
            return Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void showShareOptionDialog() {
        // The choice resets to "Image" each time the dialog opens, whatever was picked before.
        whatToShare = "Image";
        shareOptionAlert = new Dialog(this);
        shareOptionAlert.setContentView(R.layout.daralert_share_option);
        shareOptionAlert.setCanceledOnTouchOutside(true);
        //setting background transparent
        shareOptionAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvCancel = shareOptionAlert.findViewById(R.id.tv_cancel);
        TextView tvShare = shareOptionAlert.findViewById(R.id.tv_share);
        RadioGroup radioGroup = shareOptionAlert.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {

                    case R.id.rb_image:
                        whatToShare = "Image";
                        break;
                    case R.id.rb_video:
                        whatToShare = "Video";

                        break;
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOptionAlert.dismiss();
            }
        });
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share sends the current choice and then closes the dialog; cancel and touches
                // outside only close it.
                shareMultipleImagesOrVideo(whatToShare);
                shareOptionAlert.dismiss();
            }
        });
        shareOptionAlert.show();

    }

    private void showDeleteAlertDialog() {
        String title = getResources().getString(R.string.warning);
        String message = getResources().getString(R.string.warning_for_delete);
        final Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.darcustom_dialog);
        dialog.setCancelable(true);
        TextView txtTitle, txtMessage;
        Button btnAgree, btnCancel;
        txtMessage = dialog.findViewById(R.id.tv_Message);
        txtTitle = dialog.findViewById(R.id.tv_Title);
        // Despite the variable names, the btn_Negative button is labelled cancel and only
        // dismisses, while btn_Positive is labelled delete and runs the deletion.
        btnAgree = dialog.findViewById(R.id.btn_Negative);
        btnCancel = dialog.findViewById(R.id.btn_Positive);
        btnAgree.setText(getResources().getString(R.string.cancel_normal));
        btnCancel.setText(getResources().getString(R.string.delete));
        txtMessage.setText(message);
        txtTitle.setText(title);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ID is read before the list entry is removed. Both the note row and its image
                // rows are deleted by that ID, and the in-memory list is updated too; the list
                // screen reloads when it resumes.
                String[] noteIdArgs = {darMyNotesFragment.notesMasterArrayList.get(arrayPosition).getNotesID()};
                dbHelper.deleteRowData("notes_Master", "notes_id LIKE ?", noteIdArgs);
                dbHelper.deleteRowData("image_Master", "notes_id LIKE ?", noteIdArgs);
                darMyNotesFragment.notesMasterArrayList.remove(arrayPosition);
                dialog.dismiss();
                // Finishing returns to the previous screen, since the shown note is gone from the
                // list.
                finish();
            }
        });
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
