/*
 * Places a watermark drawable in the bottom right corner of an area, scaled to the area's width,
 * and can draw it onto a copy of a bitmap.
 */
package com.talsabex.camera.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class WatermarkUtils {
    // w and h are sized for an image 1080 px wide; the mark sits in the bottom right corner
    private static final float BASE_WIDTH = 1080f;
    private static final float MARGIN = 0.02f;

    public static RectF getWatermarkRect(Activity activity, RectF area, int w, int h) {
        float scale = area.width() / BASE_WIDTH;
        float margin = area.width() * MARGIN;
        // For example, a 2160-wide area gives scale 2 and margin 43.2, so a 200 x 60 mark becomes
        // 400 x 120 and ends 43.2 px from the right and bottom edges.
        return new RectF(area.right - margin - w * scale, area.bottom - margin - h * scale, area.right - margin, area.bottom - margin);
    }

    public static Bitmap addWatermark(Activity activity, Bitmap src, int drawableRes, int w, int h) {
        // The mark is drawn on a mutable ARGB_8888 copy, leaving src unchanged.
        Bitmap result = src.copy(Bitmap.Config.ARGB_8888, true);
        RectF rect = getWatermarkRect(activity, new RectF(0, 0, src.getWidth(), src.getHeight()), w, h);
        Drawable mark = activity.getResources().getDrawable(drawableRes);
        Rect bounds = new Rect();
        // Rounded to whole pixels, because Drawable bounds are a Rect.
        rect.round(bounds);
        mark.setBounds(bounds);
        mark.draw(new Canvas(result));
        return result;
    }
}
