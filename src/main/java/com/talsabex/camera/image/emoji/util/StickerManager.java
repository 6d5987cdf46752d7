/*
 * Loads the sticker packs off the main thread and keeps them by pack name in load order. The
 * constructor starts a load; refresh cancels any load still running and starts a new one. The
 * finished load replaces the whole map, sets the finished flag and tells the listener if one is
 * set. Until then isLoadFinished is false and the getters see the previous packs, or none.
 */
package com.talsabex.camera.image.emoji.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.gallery.util.AsyncTask;
import com.talsabex.camera.image.emoji.StickerPanelListener;
import com.ygy.mini.photo.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

// Loads the sticker packs, each under its package name. Only the built-in packs are loaded;
// stickers that live in other apps' packages are left out.
public class StickerManager {
	/**
	 * Each inner array is one pack; its position gives the pack's number in its name.
	 */
	private static final int[][] BUILT_IN = { { R.drawable.sticker_circle, R.drawable.sticker_triangle },
			{ R.drawable.sticker_square, R.drawable.sticker_diamond } };
	private final ImageEditActivity mActivity;
	/**
	 * Keeps packs in the order they were put in, so getPkgNames lists them as loaded.
	 */
	private final LinkedHashMap<String, List<Bitmap>> mPacks = new LinkedHashMap<String, List<Bitmap>>();
	private StickerPanelListener mListener;
	private AsyncTask<Void, Void, LinkedHashMap<String, List<Bitmap>>> mTask;
	private boolean mLoadFinished;

	public StickerManager(ImageEditActivity activity) {
		mActivity = activity;
		refresh();
	}

	public void setOnLoadListener(StickerPanelListener listener) {
		mListener = listener;
	}

	public void refresh() {
		// Cancelling first keeps an older load from finishing after this one.
		if (mTask != null) {
			mTask.cancel(true);
		}
		mLoadFinished = false;
		final Resources res = mActivity.getResources();
		final String pkg = mActivity.getPackageName();
		mTask = new AsyncTask<Void, Void, LinkedHashMap<String, List<Bitmap>>>() {

			@Override
			protected LinkedHashMap<String, List<Bitmap>> doInBackground(Void... params) {
				LinkedHashMap<String, List<Bitmap>> packs = new LinkedHashMap<String, List<Bitmap>>();
				for (int i = 0; i < BUILT_IN.length; i++) {
					List<Bitmap> list = new ArrayList<Bitmap>();
					for (int id : BUILT_IN[i]) {
						list.add(BitmapFactory.decodeResource(res, id));
					}
					// Names come out as the app's package plus ".sticker1", ".sticker2" and so on.
					packs.put(pkg + ".sticker" + (i + 1), list);
				}
				return packs;
			}

			@Override
			protected void onPostExecute(LinkedHashMap<String, List<Bitmap>> packs) {
				// The map is replaced in onPostExecute and not in doInBackground, so the other
				// thread never changes the shared map.
				mPacks.clear();
				mPacks.putAll(packs);
				mLoadFinished = true;
				if (mListener != null) {
					mListener.onLoadFinished();
				}
			}
		};
		mTask.execute(new Void[0]);
	}

	public boolean isLoadFinished() {
		return mLoadFinished;
	}

	public List<String> getPkgNames() {
		// A copy, so callers cannot change the map's keys through it.
		return new ArrayList<String>(mPacks.keySet());
	}

	public List<Bitmap> getStickers(String pkgName) {
		// Returns null for a name that is not a loaded pack.
		return mPacks.get(pkgName);
	}

	public void destroy() {
		if (mTask != null) {
			mTask.cancel(true);
		}
		// With the listener gone, a load that still completes notifies no one.
		mListener = null;
		mPacks.clear();
	}
}
