/*
 * Called with the frame drawable the user picked.
 */
package com.talsabex.camera.image.photoframe;

import android.graphics.drawable.Drawable;

public interface PhotoFrameListener {
	void onFrameSelected(Drawable frame);
}
