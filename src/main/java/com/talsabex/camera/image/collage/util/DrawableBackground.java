/*
 * Wraps a Drawable so that it can be offered wherever a CollageBackground is expected.
 */
package com.talsabex.camera.image.collage.util;

import android.graphics.drawable.Drawable;

public class DrawableBackground implements CollageBackground {
	private final Drawable mDrawable;

	public DrawableBackground(Drawable drawable) {
		mDrawable = drawable;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}
}
