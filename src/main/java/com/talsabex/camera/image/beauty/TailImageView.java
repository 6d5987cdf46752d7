/*
 * Keeps a source bitmap and a progress value, and shows a copy whose rows below the middle are
 * resampled to a new height. setProgress clamps the value and rebuilds that copy on every call.
 * Giving setImageBitmap a new source either reapplies the current progress or resets it.
 */
package com.talsabex.camera.image.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

// Makes the lower half of the image (the legs) taller or shorter. Progress 50 leaves the image;
// each step scales the lower half by 1 %, within MIN to MAX.
public class TailImageView extends ImageView {
	private static final int MIN = 20;
	private static final int MAX = 80;
	private static final int NORMAL = 50;
	private Bitmap mSrc;
	private Bitmap mCur;
	private int mProgress = NORMAL;
	private ProgressListener mListener;

	public TailImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// reset: back to progress 50
	public void setImageBitmap(Bitmap bitmap, boolean reset) {
		mSrc = bitmap;
		if (reset) {
			reset();
		} else {
			setProgress(mProgress);
		}
	}

	public void reset() {
		// Only reset notifies the listener; setProgress does not.
		setProgress(NORMAL);
		if (mListener != null) {
			mListener.onProgressChanged(NORMAL);
		}
	}

	// returns the progress kept within the limits
	public int setProgress(int progress) {
		// For example, 95 is clamped to 80, which gives a factor of 1.3, while 20 gives 0.7.
		mProgress = Math.max(MIN, Math.min(MAX, progress));
		// At 50, mCur is mSrc itself, with no copy made.
		mCur = mProgress == NORMAL ? mSrc : stretch(mSrc, 1 + (mProgress - NORMAL) / 100f);
		setImageBitmap(mCur);
		return mProgress;
	}

	public boolean isMin() {
		return mProgress <= MIN;
	}

	public boolean isChanged() {
		return mProgress != NORMAL;
	}

	public Bitmap getCurBitmap() {
		return mCur;
	}

	public void showOriginalBitmap() {
		setImageBitmap(mSrc);
	}

	public void showEffect() {
		setImageBitmap(mCur);
	}

	public void setProgressListener(ProgressListener listener) {
		mListener = listener;
	}

	private static Bitmap stretch(Bitmap src, float f) {
		int w = src.getWidth(), h = src.getHeight(), top = h / 2;
		// The new height is the top half plus the scaled lower half: h=1000 and f=1.3 give
		// 500+650=1150.
		int nh = top + Math.round((h - top) * f);
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		int[] o = new int[w * nh];
		for (int y = 0; y < nh; y++) {
			// Rows above top are copied as they are. A lower row reads source row top+(y-top)/f,
			// clamped to the last row, so y=1149 reads 500+499=999.
			int sy = y < top ? y : Math.min(h - 1, top + (int) ((y - top) / f));
			System.arraycopy(p, sy * w, o, y * w, w);
		}
		Bitmap out = Bitmap.createBitmap(w, nh, Bitmap.Config.ARGB_8888);
		out.setPixels(o, 0, w, 0, 0, w, nh);
		return out;
	}

	public interface ProgressListener {
		void onProgressChanged(int progress);
	}
}
