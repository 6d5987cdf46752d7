package com.talsabex.camera.filterstore.imageloade;

import com.talsabex.camera.CameraApp;

import java.io.File;

public class ImageCacheHelper {

    // The file the composed share image is written to.
    public static String getCachePath() {
        return new File(CameraApp.getContext().getCacheDir(), "share_image.png").getPath();
    }
}
