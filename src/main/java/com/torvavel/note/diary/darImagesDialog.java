/*
 * Shows one bitmap full-screen, taken from the static bitmap field, which must be set before this
 * activity starts, with cancel and save actions. Cancel and back close the screen; save asks for
 * storage write permission on Android 6.0 and later, or saves at once below that, and then writes
 * the image through saveToInternalStorage.
 */
package com.torvavel.note.diary;

import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.note.diary.utils.darGlobal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import permission.auron.com.marshmallowpermissionhelper.PermissionCallback;
import permission.auron.com.marshmallowpermissionhelper.PermissionActivity;

public class darImagesDialog extends PermissionActivity implements View.OnClickListener {
    /**
     * Set by the caller before launch and read both when the view is filled and when saving.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.darrow_hover_notes_album);
        setContent();
    }


    private void setContent() {
        ImageView imageView = findViewById(R.id.iv_NotesImage);
        TextView tvSave, tvCancel;
        tvSave = findViewById(R.id.tv_save);
        tvCancel = findViewById(R.id.tv_Cancel);

        imageView.setImageBitmap(bitmap);

        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_Cancel:
                finish();
                break;
            case R.id.tv_save:
                askForWritePermission();
                break;
        }
    }

    private void askForWritePermission() {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Below API 23 the manifest grant applies at install, so no runtime request is made.
        if (sdkVersion < Build.VERSION_CODES.M) {
            saveToInternalStorage(bitmap);
        } else if (sdkVersion >= Build.VERSION_CODES.M) {
            askCompactPermission("android.permission.WRITE_EXTERNAL_STORAGE", new PermissionCallback() {
                @Override
                public void permissionGranted() {
                    saveToInternalStorage(bitmap);
                }

                @Override
                public void permissionDenied() {

                }

                @Override
                public void permissionForeverDenied() {

                }
            });
        }
    }

    /**
     * Despite the name, this writes to the folder from Util.getApkFolder and creates it if absent.
     * The file is a JPEG at quality 85, named by the current time in milliseconds. A snackbar
     * tells whether the write succeeded.
     */
    private void saveToInternalStorage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File filePath = new File(Util.getApkFolder(getApplicationContext()));
        // Create imageDir

        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        File mypath;
        String root = Util.getApkFolder(getApplicationContext());
        darGlobal.printLog("Path=======", "==" + root);
        mypath = new File(root, System.currentTimeMillis() + ".jpg");


        // The try-with-resources closes the stream on success and failure alike;
        // FileNotFoundException must be caught before IOException because it is a subclass, and
        // both show the same error snackbar.
        try (FileOutputStream fos = new FileOutputStream(mypath)) {
            // Use the compress method on the BitMap object to write image to the OutputStream
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 85, fos);
            fos.flush();
            darGlobal.showSnackBarMessage(this, "Image Successfully Saved.");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            darGlobal.snackErrorMessage(this, "Image could not be saved.");
        } catch (IOException e) {
            e.printStackTrace();
            darGlobal.snackErrorMessage(this, "Image could not be saved.");
        }

    }
}
