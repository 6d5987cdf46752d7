/*
 * A lazily created singleton that shows short toasts at the default position, using the
 * application context.
 */
package com.talsabex.camera.utils;

import android.widget.Toast;

import com.talsabex.camera.CameraApp;

public class ToastUtils {
    private static ToastUtils sInstance;

    public static ToastUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ToastUtils();
        }
        return sInstance;
    }

    public void show(int stringRes) {
        Toast.makeText(CameraApp.getContext(), stringRes, Toast.LENGTH_SHORT).show();
    }
}
