/*
 * Checks for the Facebook app's package; getPackageInfo throws when it is absent, which gives
 * false.
 */
package com.jb.zcamera.image.shareimage;

import android.app.Activity;

public class ShareImageTools {

    public static boolean isFacebookInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
