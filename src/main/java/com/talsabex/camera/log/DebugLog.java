/*
 * Wraps debug logging: isEnabled checks the fixed tag, while log writes under the caller's tag
 * without checking it.
 */
package com.talsabex.camera.log;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "zcamera";

    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg, Exception e) {
        Log.d(tag, msg, e);
    }
}
