/*
 * Callbacks from a CustomNumSeekBar: each progress change, with whether the user made it, and the
 * start and end of a touch.
 */
package com.talsabex.camera.image.edit;

public interface OnNumSeekBarChangeListener {
	void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser);

	void onStartTrackingTouch(CustomNumSeekBar seekBar);

	void onStopTrackingTouch(CustomNumSeekBar seekBar);
}
