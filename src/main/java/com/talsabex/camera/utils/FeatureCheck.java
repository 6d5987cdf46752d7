package com.talsabex.camera.utils;

import android.content.pm.PackageManager;

import com.talsabex.camera.CameraApp;

public class FeatureCheck {

    /** In-app purchases need the Play Store app on the device. */
    public static boolean isFeatureEnabled() {
        try {
            CameraApp.getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
