/*
 * Builds ProgressDialogs, shows them at once and returns them so that callers can dismiss them.
 */
package com.talsabex.camera.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.ygy.mini.photo.R;

public class DialogUtils {

    public static ProgressDialog showProgressDialog(Activity activity, boolean cancelable, boolean cancelOnTouchOutside) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.show();
        return dialog;
    }

    public static ProgressDialog showSavingDialog(Activity activity) {
        // Neither back nor an outside touch cancels it, so the caller must dismiss it; the message
        // is set after the dialog is shown.
        ProgressDialog dialog = showProgressDialog(activity, false, false);
        dialog.setMessage(activity.getString(R.string.ec_saving));
        return dialog;
    }
}
