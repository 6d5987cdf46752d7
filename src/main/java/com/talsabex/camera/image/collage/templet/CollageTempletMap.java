/*
 * Fills, once when the class loads, a table from photo count to its magazine page layouts. Only
 * count 1 has entries here: three pages, each with its own ratio, colours, title bars and cells.
 */
package com.talsabex.camera.image.collage.templet;

import static com.talsabex.camera.image.collage.templet.CollageTemplet.cell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

// magazine templates by number of photos
public class CollageTempletMap {
	public static final HashMap<Integer, ArrayList<CollageTempletInfo>> TEMPLETS = new HashMap<>();

	static {
		// The whole source image, used as the source rect of most cells.
		float[] all = { 0, 0, 1, 1 };
		// The third page uses the photo twice: whole in the upper cell, and its central half in a
		// smaller lower cell.
		TEMPLETS.put(1, new ArrayList<>(Arrays.asList(
				new CollageTempletInfo(0.75f, 0xffffffff, 0xff222222, new float[] { .05f, .03f, .6f, .08f },
						new CollageTemplet(cell(all, new float[] { .05f, .12f, .95f, .95f }, 0, 0))),
				new CollageTempletInfo(1f, 0xff000000, 0xffffffff, new float[] { .05f, .8f, .95f, .83f, .05f, .88f, .6f, .91f },
						new CollageTemplet(cell(all, new float[] { 0, 0, 1, .75f }, 0, 0))),
				new CollageTempletInfo(0.75f, 0xfff3d9d9, 0xff993344, new float[] { .5f, .7f, .95f, .74f },
						new CollageTemplet(cell(all, new float[] { .05f, .05f, .95f, .6f }, 0, 0), cell(new float[] { .25f, .25f, .75f, .75f }, new float[] { .05f, .65f, .45f, .95f }, 0, 0))))));
	}
}
