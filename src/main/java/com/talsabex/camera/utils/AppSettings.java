/*
 * Keeps app flags and counters in one private SharedPreferences file, reached through the
 * application context, so callers need no Context. Each call fetches the preferences again. The
 * guide and new-badge flags default to true, so they show until cleared, while touch_guide_shown
 * defaults to false.
 */
package com.talsabex.camera.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsabex.camera.CameraApp;

public class AppSettings {

    private static SharedPreferences prefs() {
        return CameraApp.getContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    private static boolean get(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private static void put(String key, boolean value) {
        // apply saves to disk in the background, and a read right after it already sees the new
        // value.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean needShowBeautyGuide() {
        return get("need_show_beauty_guide", true);
    }

    public static void setNeedShowBeautyGuide(boolean value) {
        put("need_show_beauty_guide", value);
    }

    public static boolean isMagazineNew() {
        return get("magazine_new", true);
    }

    public static void setMagazineNew(boolean value) {
        put("magazine_new", value);
    }

    public static boolean isBeautyNew() {
        return get("beauty_new", true);
    }

    public static void setBeautyNew(boolean value) {
        put("beauty_new", value);
    }

    public static int getSaveCount() {
        return prefs().getInt("save_count", 0);
    }

    /** Called after a save with the count before it. */
    public static void setLastSaveCount(int count) {
        // Stores count plus one, so passing getSaveCount() after each save makes the stored value
        // count the saves.
        prefs().edit().putInt("save_count", count + 1).apply();
    }

    public static boolean isTouchGuideShown() {
        return get("touch_guide_shown", false);
    }

    public static boolean isTouchGuideEnabled() {
        return get("touch_guide_enabled", true);
    }

    public static void setTouchGuideShown(boolean value) {
        put("touch_guide_shown", value);
    }

    public static boolean isHomeGuideEnabled() {
        return get("home_guide_enabled", true);
    }

    public static void setHomeGuideEnabled(boolean value) {
        put("home_guide_enabled", value);
    }

    public static int getToolboxCount() {
        return prefs().getInt("toolbox_count", 0);
    }
}
