/*
 * Prepares the picture-in-picture page off the UI thread. All four setters must be called before
 * execute; the view then hears of the start and gets both bitmaps and a centred frame rectangle.
 */
package com.talsabex.camera.pip.activity.pip.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.talsabex.camera.gallery.util.AsyncTask;
import com.talsabex.camera.pip.activity.pip.view.PipProcessView;

// makes, off the UI thread, the image at most maxSize and its blurred copy enlarged by a quarter
public class PipProcessTask extends AsyncTask<Void, Void, Bitmap[]> {
	private Bitmap mSrc;
	private float mCropImageSize;
	private PipProcessView mView;
	private int mMaxSize;

	public void setSrcBitmap(Bitmap src) {
		mSrc = src;
	}

	public void setCropImageSize(float cropImageSize) {
		mCropImageSize = cropImageSize;
	}

	public void setPipProcessView(PipProcessView view) {
		mView = view;
	}

	public void setMaxSize(int maxSize) {
		mMaxSize = maxSize;
	}

	@Override
	protected void onPreExecute() {
		mView.onProcessStart();
	}

	@Override
	protected Bitmap[] doInBackground(Void... params) {
		// The image is never enlarged: 4000 x 3000 with a maximum of 1000 gives s = 0.25 and a
		// 1000 x 750 image.
		float s = Math.min(1f, mMaxSize / (float) Math.max(mSrc.getWidth(), mSrc.getHeight()));
		int w = Math.round(mSrc.getWidth() * s), h = Math.round(mSrc.getHeight() * s);
		Bitmap fg = Bitmap.createScaledBitmap(mSrc, w, h, true);
		// the middle 80% fills the page; shrinking it to a tenth and back blurs it
		Bitmap middle = Bitmap.createBitmap(fg, w / 10, h / 10, w * 4 / 5, h * 4 / 5);
		Bitmap small = Bitmap.createScaledBitmap(middle, Math.max(1, w / 10), Math.max(1, h / 10), true);
		return new Bitmap[] { Bitmap.createScaledBitmap(small, w, h, true), fg };
	}

	@Override
	protected void onPostExecute(Bitmap[] result) {
		int w = result[1].getWidth(), h = result[1].getHeight();
		// A crop size of 0.7 on 1000 x 750 gives a 700 x 525 frame starting at 150, 112.5.
		float fw = w * mCropImageSize, fh = h * mCropImageSize;
		mView.setProcessResult(result[0], result[1], new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2));
	}
}
