// Stand-in for the ad and cross-promotion service: no ad is ever shown.
package com.game.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

public class AppLovin {

    public static Bitmap getBitmap(Context context) {
        return null;
    }

    public static void show(Context context, Activity activity) {
        Log.i("AppLovin", "show: no ad");
    }
}
