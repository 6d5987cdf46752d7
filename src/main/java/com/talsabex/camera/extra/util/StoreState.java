/*
 * Reads the banner entries kept in the store_state preferences and sets the two banner flags. The
 * flags default to false, the paths to null and the store banner type to 1. Only the flags have
 * setters here.
 */
package com.talsabex.camera.extra.util;

import android.content.SharedPreferences;

import com.talsabex.camera.CameraApp;

/** The banners the store and the community saved for the home tiles. */
public class StoreState {

    private static SharedPreferences prefs() {
        return CameraApp.getContext().getSharedPreferences("store_state", 0);
    }

    public static boolean hasStoreBanner() {
        return prefs().getBoolean("store_banner", false);
    }

    public static void setHasStoreBanner(boolean has) {
        prefs().edit().putBoolean("store_banner", has).apply();
    }

    public static String getStoreBannerPath() {
        return prefs().getString("store_banner_path", null);
    }

    /**
     * Reads 1 when no type has been stored.
     */
    public static int getStoreBannerType() {
        return prefs().getInt("store_banner_type", 1);
    }

    public static boolean hasCommunityBanner() {
        return prefs().getBoolean("community_banner", false);
    }

    public static void setHasCommunityBanner(boolean has) {
        prefs().edit().putBoolean("community_banner", has).apply();
    }

    public static String getCommunityBannerPath() {
        return prefs().getString("community_banner_path", null);
    }
}
