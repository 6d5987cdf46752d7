/*
 * Gets Color_view's stroke count after each redraw and finger lift.
 */
package com.talsabex.camera.image.hair;

public interface StrokeChangeListener {
	void onStrokeChanged(int strokes);
}
