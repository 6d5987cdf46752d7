package com.talsabex.camera.image.filter;

import com.talsabex.camera.CameraApp;

public class FilterHelper {

    /** The filter store was opened from its banner: the new filters it announced are seen. */
    public static void onStoreOpened() {
        CameraApp.getContext().getSharedPreferences("filter_helper", 0).edit()
                .putBoolean("new_filters", false).apply();
    }
}
