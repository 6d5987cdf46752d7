package com.talsabex.camera.image.lip;

import com.talsabex.camera.image.collage.util.CollageBackground;

public class LipColorItem implements CollageBackground {
	private final int mColor;
	private final int mAlpha;

	// alpha: 0 to 255, how strongly the colour covers the lips
	public LipColorItem(int color, int alpha) {
		mColor = color;
		mAlpha = alpha;
	}

	public int getColor() {
		return mColor;
	}

	public int getAlpha() {
		return mAlpha;
	}
}
