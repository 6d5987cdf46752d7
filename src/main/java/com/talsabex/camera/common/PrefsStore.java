/*
 * Boolean flags in the private preferences file prefs_store, reached through CameraApp's context;
 * a missing key reads as false.
 */
package com.talsabex.camera.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsabex.camera.CameraApp;

public class PrefsStore {

    private static SharedPreferences prefs() {
        return CameraApp.getContext().getSharedPreferences("prefs_store", Context.MODE_PRIVATE);
    }

    public static void putValue(String key, Boolean value) {
        // apply changes the in-memory value at once and writes it to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }
}
