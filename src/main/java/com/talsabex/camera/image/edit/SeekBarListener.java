/*
 * Callbacks from a CustomNumSeekBar for seek start, seek stop and each progress change.
 */
package com.talsabex.camera.image.edit;

public interface SeekBarListener {
	void onSeekStop(CustomNumSeekBar seekBar);

	void onSeekStart(CustomNumSeekBar seekBar);

	void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser);
}
