/*
 * Gives the app's picture folder under the shared Pictures directory and a temp folder in the
 * activity's cache, creating each one if it is missing.
 */
package com.talsabex.camera.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class SaveFileUtils {

    public interface ScanCompletedListener {
        void onScanCompleted(String path, Uri uri, int type);
    }

    public static String getSaveDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoCamera");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static File getTempDir(Activity activity) {
        // The cache directory is private to the app and may be cleared by the system.
        File dir = new File(activity.getCacheDir(), "temp");
        dir.mkdirs();
        return dir;
    }
}
