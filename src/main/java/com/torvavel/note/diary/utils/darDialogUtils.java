/*
 * Small dialog helpers. displayProgressDialog and dismissDialog pair up around a wait, and
 * showMsgDialog shows a titled message whose OK button only closes it.
 */
package com.torvavel.note.diary.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.torvavel.note.diary.R;

public class darDialogUtils {

    /**
     * Shows a non-cancelable progress dialog and returns it for dismissDialog.
     */
    public static Dialog displayProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.progress_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Accepts null and a dialog that is already closed, so it can be called from any exit
        // path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showMsgDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
