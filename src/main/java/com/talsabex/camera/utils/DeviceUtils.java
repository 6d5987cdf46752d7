package com.talsabex.camera.utils;

import android.content.Context;

import com.talsabex.camera.CameraApp;

public class DeviceUtils {
    private static final long SALE_DAYS_MS = 3L * 24 * 60 * 60 * 1000;

    // The sale is for new users: it runs during the first three days after install.
    public static boolean isSaleEnabled() {
        Context c = CameraApp.getContext();
        try {
            long installed = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).firstInstallTime;
            return System.currentTimeMillis() - installed < SALE_DAYS_MS;
        } catch (Exception e) {
            return false;
        }
    }
}
