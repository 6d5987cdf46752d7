package com.talsabex.camera.mainbanner;

import com.talsabex.camera.CameraApp;

public class BannerUtil {

    /** The banner is a third as high as the screen is wide. */
    public static int getBannerHeight() {
        return CameraApp.getContext().getResources().getDisplayMetrics().widthPixels / 3;
    }
}
