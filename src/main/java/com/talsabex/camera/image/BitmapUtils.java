package com.talsabex.camera.image;

import android.graphics.Bitmap;

public class BitmapUtils {
	private static final int PUBLISH_MAX_SIZE = 1280;

	// a copy no longer than PUBLISH_MAX_SIZE on its long side
	public static Bitmap prepareForPublish(Bitmap src) {
		float scale = Math.min(1f, PUBLISH_MAX_SIZE * 1f / Math.max(src.getWidth(), src.getHeight()));
		return Bitmap.createScaledBitmap(src, Math.max(1, (int) (src.getWidth() * scale)), Math.max(1, (int) (src.getHeight() * scale)), true);
	}
}
