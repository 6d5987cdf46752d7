/*
 * Holds the private-mode verify flag and shows a dialog that either clears the flag on OK or
 * finishes the given activity on cancel.
 */
package com.talsabex.camera.gallery.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ygy.mini.photo.R;

public class PrivateModeHelper {
    // set when the app went to the background while a private image was open
    public static boolean needVerify;

    /**
     * The dialog can't be dismissed by back or an outside touch. The user leaves it only by OK,
     * which clears needVerify, or by cancel, which finishes the activity and leaves the flag set.
     */
    public static void showVerify(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ec_verify)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        needVerify = false;
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int w) {
                        activity.finish();
                    }
                })
                .show();
    }
}
