/*
 * Saves the application context at process start, so static helpers reach preferences without a
 * Context argument.
 */
package com.talsabex.camera;

import android.app.Application;
import android.content.Context;

public class CameraApp extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context getContext() {
        // Null until onCreate has run.
        return sContext;
    }
}
