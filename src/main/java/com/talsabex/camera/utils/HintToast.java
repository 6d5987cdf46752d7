/*
 * A lazily created singleton; each toast is built with the application context, not an activity.
 */
package com.talsabex.camera.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.talsabex.camera.CameraApp;

// A hint shown in the middle of the screen.
public class HintToast {
    private static HintToast sInstance;

    public static HintToast getInstance() {
        // The instance has no fields, so any instance behaves the same.
        if (sInstance == null) {
            sInstance = new HintToast();
        }
        return sInstance;
    }

    public void show(int stringRes) {
        Toast toast = Toast.makeText(CameraApp.getContext(), stringRes, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
