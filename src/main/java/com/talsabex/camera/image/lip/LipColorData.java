/*
 * Makes a new array of LipColorItem swatches; each COLORS row pairs a packed ARGB colour with the
 * 0 to 255 alpha that LipView blends it with.
 */
package com.talsabex.camera.image.lip;

import com.talsabex.camera.image.collage.util.CollageBackground;

public class LipColorData {
	private static final int[][] COLORS = { { 0xFFE0115F, 120 }, { 0xFFC21E56, 140 }, { 0xFFFF6F61, 110 },
			{ 0xFFDE5D83, 100 }, { 0xFF9B111E, 150 }, { 0xFFFF4F79, 90 }, { 0xFFB5485D, 130 }, { 0xFF800000, 160 } };

	public static CollageBackground[] getColors() {
		CollageBackground[] items = new CollageBackground[COLORS.length];
		for (int i = 0; i < items.length; i++) {
			items[i] = new LipColorItem(COLORS[i][0], COLORS[i][1]);
		}
		return items;
	}
}
