/*
 * Callback fired once a sticker load has finished.
 */
package com.talsabex.camera.image.emoji;

public interface StickerPanelListener {
	void onLoadFinished();
}
