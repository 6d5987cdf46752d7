/*
 * A BitmapDrawable that can free its bitmap's pixels on demand.
 */
package com.talsabex.camera.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class RecyclableBitmapDrawable extends BitmapDrawable {

    public RecyclableBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void recycle() {
        Bitmap bitmap = getBitmap();
        // The checks make each call after the first do nothing; the drawable must not be drawn
        // after recycling.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
