/*
 * Four two-cell templets, each filling both of its cells from the same half of the photo. The
 * side-by-side pairs pass 1, 0 as the last two values of the second cell, and the stacked pairs
 * pass 0, 1.
 */
package com.talsabex.camera.image.mirror;

import com.talsabex.camera.image.collage.templet.CollageTemplet;

import static com.talsabex.camera.image.collage.templet.CollageTemplet.cell;

import java.util.Arrays;
import java.util.List;

public class MirrorTemplets {
	private static final float[] L = { 0, 0, .5f, 1 }, R = { .5f, 0, 1, 1 }, T = { 0, 0, 1, .5f }, B = { 0, .5f, 1, 1 };

	// left onto right, right onto left, top onto bottom, bottom onto top
	public static final List<CollageTemplet> TEMPLETS = Arrays.asList(
			new CollageTemplet(cell(L, L, 0, 0), cell(L, R, 1, 0)),
			new CollageTemplet(cell(R, R, 0, 0), cell(R, L, 1, 0)),
			new CollageTemplet(cell(T, T, 0, 0), cell(T, B, 0, 1)),
			new CollageTemplet(cell(B, B, 0, 0), cell(B, T, 0, 1)));
}
