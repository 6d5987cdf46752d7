/*
 * Turns a view's window position and laid-out size into a RectF.
 */
package com.talsabex.camera.utils;

import android.graphics.RectF;
import android.view.View;

public class ViewRectUtil {

    /** The view's bounds in window coordinates. */
    public static RectF getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Before layout the width and height are 0, so the rect is empty.
        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
