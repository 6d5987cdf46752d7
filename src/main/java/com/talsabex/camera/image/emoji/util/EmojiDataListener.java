/*
 * Callback telling whether sticker data is ready after a change.
 */
package com.talsabex.camera.image.emoji.util;

public interface EmojiDataListener {
	void onDataChanged(boolean isDataOk);
}
