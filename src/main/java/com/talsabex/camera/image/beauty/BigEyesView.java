/*
 * An ImageView that edits its current bitmap with taps. Each tap inside the image is mapped
 * through the inverse image matrix to bitmap pixels; the current bitmap is pushed onto a history
 * list and replaced by an enlarged copy. undo pops that list, and reset returns to the bitmap
 * given to setOriginalBitmap and clears the list. After each change the operation listener hears
 * the history size, and the status listener is told when a finger goes down and when it lifts.
 */
package com.talsabex.camera.image.beauty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

// A tap enlarges the round area around it; the slider (0 to 100) sets the area's size.
public class BigEyesView extends ImageView {
	/**
	 * Set only by setOriginalBitmap; reset and showOriginalBitmap show it directly.
	 */
	private Bitmap mOriginal;
	private Bitmap mCur;
	/**
	 * Earlier bitmaps, oldest first. Its size is the number of taps that undo can still take back.
	 */
	private final ArrayList<Bitmap> mHistory = new ArrayList<Bitmap>();
	/**
	 * The slider value, from which radius grows.
	 */
	private int mProgress = 20;
	private boolean mDrawCircle;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OperationListener mOperationListener;
	private StatusListener mStatusListener;

	public BigEyesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setOriginalBitmap(Bitmap bitmap) {
		mOriginal = bitmap;
	}

	// clearHistory: start a new series of taps on this bitmap
	public void setImageBitmap(Bitmap bitmap, boolean clearHistory) {
		mCur = bitmap;
		if (clearHistory) {
			mHistory.clear();
		}
		setImageBitmap(bitmap);
	}

	public Bitmap getCurBitmap() {
		return mCur;
	}

	public boolean isChanged() {
		return !mHistory.isEmpty();
	}

	public void undo() {
		if (!mHistory.isEmpty()) {
			// Restores without clearing the history, so later undos keep going down the list.
			setImageBitmap(mHistory.remove(mHistory.size() - 1), false);
			notifyOperation();
		}
	}

	public void reset() {
		// Clears the history, so isChanged turns false and the listener hears 0.
		setImageBitmap(mOriginal, true);
		notifyOperation();
	}

	public void showOriginalBitmap() {
		// Shows the original without changing mCur, for comparing; showEffect puts mCur back.
		setImageBitmap(mOriginal);
	}

	public void showEffect() {
		setImageBitmap(mCur);
	}

	public void setProgress(int progress) {
		mProgress = progress;
		invalidate();
	}

	// shows the size of the area as a circle in the middle of the view
	public void setDrawCenterCircle(boolean draw) {
		mDrawCircle = draw;
		invalidate();
	}

	public void setOperationListener(OperationListener listener) {
		mOperationListener = listener;
	}

	public void setStatusListener(StatusListener listener) {
		mStatusListener = listener;
	}

	private void notifyOperation() {
		if (mOperationListener != null) {
			mOperationListener.onOperationChanged(mHistory.size());
		}
	}

	// the radius in image pixels
	private int radius() {
		// Uses integer math on mCur's short side. At progress 20 on a 1000x800 bitmap it is
		// 800*30/400 = 60, and at 100 it is 800*110/400 = 220.
		return Math.min(mCur.getWidth(), mCur.getHeight()) * (mProgress + 10) / 400;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mDrawCircle && mCur != null) {
			// Converts the radius from bitmap pixels to drawable pixels, then mapRadius applies
			// the view's image matrix, so the circle matches on screen the area a tap would
			// change.
			float r = radius() * getDrawable().getIntrinsicWidth() / (float) mCur.getWidth();
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getImageMatrix().mapRadius(r), mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mCur == null) {
			return false;
		}
		// Only down and up are handled. Moves are consumed and do nothing.
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mStatusListener != null) {
			mStatusListener.onStatusChanged(true);
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float[] p = { ev.getX(), ev.getY() };
			Matrix m = new Matrix();
			getImageMatrix().invert(m);
			m.mapPoints(p);
			int w = mCur.getWidth(), h = mCur.getHeight();
			// k scales drawable coordinates to mCur pixels. It is 1 when the drawable's intrinsic
			// width equals the bitmap's width.
			float k = (float) w / getDrawable().getIntrinsicWidth();
			int cx = (int) (p[0] * k), cy = (int) (p[1] * k);
			// A tap outside the bitmap changes nothing but still reports the finger lifted.
			if (cx >= 0 && cy >= 0 && cx < w && cy < h) {
				// The old bitmap is kept, not recycled, so undo can show it again.
				mHistory.add(mCur);
				mCur = enlarge(mCur, cx, cy, radius());
				setImageBitmap(mCur);
				notifyOperation();
			}
			if (mStatusListener != null) {
				mStatusListener.onStatusChanged(false);
			}
		}
		return true;
	}

	// Each pixel within r of (cx, cy) takes the pixel nearer the centre: twice as large in the
	// middle, unchanged at the rim.
	private static Bitmap enlarge(Bitmap src, int cx, int cy, int r) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		// Reads come from the untouched array p, so pixels already moved are not sampled a second
		// time.
		int[] o = p.clone();
		for (int y = Math.max(0, cy - r); y < Math.min(h, cy + r + 1); y++) {
			for (int x = Math.max(0, cx - r); x < Math.min(w, cx + r + 1); x++) {
				float dx = x - cx, dy = y - cy, d2 = (dx * dx + dy * dy) / (r * r);
				if (d2 < 1) {
					// k runs from 0.5 at the centre to 1 at the rim. At half the radius d2 is 0.25
					// and k = 1 - 0.5*0.75 = 0.625. The sampled point lies between the centre and
					// (x, y), so it stays inside the bitmap.
					float k = 1 - 0.5f * (1 - d2);
					o[y * w + x] = p[Math.round(cy + dy * k) * w + Math.round(cx + dx * k)];
				}
			}
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(o, 0, w, 0, 0, w, h);
		return out;
	}
}
