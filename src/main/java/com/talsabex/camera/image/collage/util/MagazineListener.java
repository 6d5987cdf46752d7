/*
 * Callback for picking a magazine template, given the original bitmap, the template index and the
 * ratio.
 */
package com.talsabex.camera.image.collage.util;

import android.graphics.Bitmap;

public interface MagazineListener {
	void onTempletSelected(Bitmap original, int templetIndex, float ratio);
}
