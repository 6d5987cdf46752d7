/*
 * Converts dp to pixels with the context's resources via ImageUtils.dpToPx.
 */
package com.talsabex.camera.utils;

import android.content.Context;

import com.talsabex.camera.image.ImageUtils;

public class DensityUtil {

    public static int dip2px(Context context, int dp) {
        return ImageUtils.dpToPx(context.getResources(), dp);
    }
}
