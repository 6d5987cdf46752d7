/*
 * Shows the source photo laid into a magazine templet and builds the page off the UI thread.
 * Either setter calls compose, which needs both a templet and a source. compose shows the
 * activity's loading progress and starts a task that makes the page at the source's longer side.
 * When the newest task finishes, its page is kept, drawn fitted to the view, and the progress is
 * hidden. getCollageBitmap then hands that page over and clears it.
 */
package com.talsabex.camera.image.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.gallery.util.AsyncTask;
import com.talsabex.camera.image.collage.templet.CollageTemplet;
import com.talsabex.camera.image.collage.templet.CollageTempletInfo;

// shows the source laid into a magazine templet; the page is made off the UI thread
public class EditMagazineCollageRelativeLayout extends RelativeLayout {
	private Bitmap mSrc, mPage;
	private CollageTempletInfo mTemplet;
	private AsyncTask<Void, Void, Bitmap> mTask;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public EditMagazineCollageRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// ViewGroups skip onDraw by default, and the page is drawn there.
		setWillNotDraw(false);
	}

	public void setSourceBitmap(Bitmap bitmap) {
		// Only a different bitmap object starts a new page.
		if (bitmap != mSrc) {
			mSrc = bitmap;
			compose();
		}
	}

	// ratio is the templet's own
	public void setRatioAnTempletAndBg(float ratio, int templetIndex, CollageTempletInfo templet, Bitmap original) {
		// ratio and templetIndex are not read.
		mTemplet = templet;
		mSrc = original;
		compose();
	}

	private void compose() {
		if (mTemplet == null || mSrc == null) {
			return;
		}
		// The context must be an ImageEditActivity.
		final ImageEditActivity activity = (ImageEditActivity) getContext();
		final CollageTempletInfo templet = mTemplet;
		final Bitmap src = mSrc;
		activity.showLoadingMagazineProgress();
		mTask = new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return templet.makePage(src, Math.max(src.getWidth(), src.getHeight()));
			}

			@Override
			protected void onPostExecute(Bitmap page) {
				// only the last request counts
				if (mTask == this) {
					mPage = page;
					invalidate();
					activity.dismissLoadingMagazineProgress();
				}
			}
		};
		mTask.execute();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mPage != null) {
			canvas.drawBitmap(mPage, null, CollageTemplet.fit(mPage.getWidth() / (float) mPage.getHeight(), getWidth(), getHeight()), mPaint);
		}
	}

	// the page goes to the editor, which owns it from now on
	public Bitmap getCollageBitmap() {
		Bitmap page = mPage;
		// Cleared, so this view no longer draws the page it handed over.
		mPage = null;
		return page;
	}
}
