/*
 * Holds the collage page ratios, each as a width and height pair, such as 3 by 4.
 */
package com.talsabex.camera.image.collage.util;

public class CollageTypes {
	public enum CollageRatio {
		RATIO_1_1(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16);

		public final int w, h;

		CollageRatio(int w, int h) {
			this.w = w;
			this.h = h;
		}
	}
}
