/*
 * Replaces Color_view's tint with a plain alpha blend of the colour.
 */
package com.talsabex.camera.image.lip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.talsabex.camera.image.hair.Color_view;

// Paints a lip colour, laid over the lips with the colour's alpha.
public class LipView extends Color_view {
	private int mAlpha;

	public LipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void create(Bitmap src, int color, int alpha) {
		// The alpha is set first because create redraws at once, and that redraw calls paint.
		mAlpha = alpha;
		create(src, color);
	}

	public void changeColor(int color, int alpha) {
		mAlpha = alpha;
		changeColor(color);
	}

	@Override
	protected int paint(int p) {
		int c = p & 0xff000000;
		for (int s = 0; s < 24; s += 8) {
			// Per channel: alpha 128 over a black pixel with colour channel 255 gives 128.
			c |= ((p >> s & 255) * (255 - mAlpha) + (mColor >> s & 255) * mAlpha) / 255 << s;
		}
		return c;
	}
}
