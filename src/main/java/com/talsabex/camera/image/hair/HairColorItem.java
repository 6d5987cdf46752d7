/*
 * One packed ARGB hair colour, typed as CollageBackground so it fits ColorListAdapter's array.
 */
package com.talsabex.camera.image.hair;

import com.talsabex.camera.image.collage.util.CollageBackground;

public class HairColorItem implements CollageBackground {
	private final int mColor;

	public HairColorItem(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
