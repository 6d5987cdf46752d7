/*
 * Makes a new array of HairColorItem swatches, one per opaque packed ARGB value in COLORS and in
 * the same order; each call gives fresh objects.
 */
package com.talsabex.camera.image.hair;

import com.talsabex.camera.image.collage.util.CollageBackground;

public class HairColorData {
	private static final int[] COLORS = { 0xFF8B4513, 0xFFA0522D, 0xFFD2691E, 0xFFB22222, 0xFF800020, 0xFFDAA520,
			0xFFF5DEB3, 0xFF708090, 0xFF4B0082, 0xFF1E3A8A, 0xFF2E8B57, 0xFFFF69B4 };

	public static CollageBackground[] getColors() {
		CollageBackground[] items = new CollageBackground[COLORS.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new HairColorItem(COLORS[i]);
		}
		return items;
	}
}
