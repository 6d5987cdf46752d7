package com.talsabex.camera.image.emoji.util;

import java.util.ArrayList;

public class EmojiDownloadUtil {
	// Listeners of the editor waiting for sticker downloads.
	private static final ArrayList<EmojiDownloadListener> sListeners = new ArrayList<EmojiDownloadListener>();

	// Drops the waiting listeners, so a finished download no longer reaches a closed editor.
	public static synchronized void release() {
		for (EmojiDownloadListener l : sListeners) {
			l.mDataListener = null;
		}
		sListeners.clear();
	}

	public static class EmojiDownloadListener {
		private EmojiDataListener mDataListener;

		public void setDataListener(EmojiDataListener listener) {
			synchronized (EmojiDownloadUtil.class) {
				mDataListener = listener;
				sListeners.add(this);
			}
		}
	}
}
