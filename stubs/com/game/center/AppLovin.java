// Stand-in for the ad and cross-promotion service: no ad is ever shown.
package com.game.center;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

public class AppLovin {

    public static Bitmap getBitmap(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }

    public static void show(Context context, Activity activity) {
        Log.i("AppLovin", "show: no ad");
    }
}
