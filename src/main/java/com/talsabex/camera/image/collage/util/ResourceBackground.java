/*
 * Holds the resource id of a collage background, fixed at construction and returned unchanged by
 * its getter.
 */
package com.talsabex.camera.image.collage.util;

public class ResourceBackground implements CollageBackground {
	private final int mResourceId;

	public ResourceBackground(int resourceId) {
		mResourceId = resourceId;
	}

	public int getResourceId() {
		return mResourceId;
	}
}
