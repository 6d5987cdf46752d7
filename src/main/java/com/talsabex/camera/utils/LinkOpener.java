/*
 * Helpers for the process's foreground state and two fixed screen launches.
 */
package com.talsabex.camera.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;

import com.talsabex.camera.activity.ChristmasActivity;
import com.talsabex.camera.vip.VipAgreeActivity;

public class LinkOpener {

    public static boolean isAppForeground(Activity activity) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        // Lower importance numbers mean more important, so this is true at the foreground level
        // and at any higher priority.
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    // back to the screen that asked for the edit and share
    public static void afterShare(Activity activity) {
        activity.startActivity(new Intent(activity, ChristmasActivity.class));
    }

    // the agreement page
    public static void openLink(Activity activity) {
        activity.startActivity(new Intent(activity, VipAgreeActivity.class));
    }
}
