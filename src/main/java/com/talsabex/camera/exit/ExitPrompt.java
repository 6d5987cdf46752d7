/*
 * Keeps two flags in the exit_prompt preferences: triggered, set by trigger(), and shown, set by
 * show(). canShow needs only triggered and an activity that is not finishing. It does not check
 * hasShown, so callers that want a single showing must check it themselves.
 */
package com.talsabex.camera.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.talsabex.camera.CameraApp;
import com.ygy.mini.photo.R;

/** A save in the editor triggers the prompt; the home page shows it once on back. */
public class ExitPrompt {

    private static SharedPreferences prefs() {
        return CameraApp.getContext().getSharedPreferences("exit_prompt", 0);
    }

    public static boolean isTriggered() {
        return prefs().getBoolean("triggered", false);
    }

    public static void trigger() {
        prefs().edit().putBoolean("triggered", true).apply();
    }

    public static boolean hasShown() {
        return prefs().getBoolean("shown", false);
    }

    public static boolean canShow(Activity activity) {
        return isTriggered() && !activity.isFinishing();
    }

    public static void show(final Activity activity) {
        // Shown is stored before the dialog appears, so it counts even if the user cancels.
        prefs().edit().putBoolean("shown", true).apply();
        new AlertDialog.Builder(activity)
                .setMessage(R.string.home_exit_msg)
                .setPositiveButton(R.string.home_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button finishes the activity; cancel just closes the
                        // dialog.
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
