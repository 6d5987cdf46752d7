/*
 * One int progress, clamped to 0..100, drives both drawing and callbacks. setProgress notifies the
 * listener only on a real change, with fromUser true when the change comes from touch. Touch maps
 * x to progress along the track between the thumb radii. The tracking flag is set on down and
 * cleared on up or cancel, and it decides whether the bubble shows. Each part draws its custom
 * drawable when one is set, else a rect in the emphasis colour. setDefaultColorStyle clears all
 * the custom drawables.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ygy.mini.photo.R;

// A 0..100 slider; while it is dragged its value shows in a bubble above the thumb.
public class CustomNumSeekBar extends View {
	private static final int MAX = 100;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mProgress;
	private boolean mTracking;
	private boolean mShowText = true;
	private int mColor;
	private int mTextColor = Color.WHITE;
	private Drawable mNumBg, mTouch, mProgressDrawable, mProgressBg;
	private OnNumSeekBarChangeListener mListener;

	public CustomNumSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Reads android:progress straight from the raw attribute set, with 0 when it or the
		// attribute set is absent.
		mProgress = attrs == null ? 0 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "progress", 0);
		setDefaultColorStyle();
	}

	public void setOnSeekBarChangeListener(OnNumSeekBarChangeListener listener) {
		mListener = listener;
	}

	public int getProgress() {
		return mProgress;
	}

	public void setProgress(int progress) {
		setProgress(progress, false);
	}

	private void setProgress(int progress, boolean fromUser) {
		progress = Math.max(0, Math.min(MAX, progress));
		// Setting the same value again neither redraws nor calls the listener, so a drag within
		// one value stays silent.
		if (progress != mProgress) {
			mProgress = progress;
			invalidate();
			if (mListener != null) {
				mListener.onProgressChanged(this, progress, fromUser);
			}
		}
	}

	public void setDefaultColorStyle() {
		setDefaultColorStyle(getResources().getColor(R.color.emphasis_color));
	}

	public void setDefaultColorStyle(int emphasisColor) {
		mColor = emphasisColor;
		mNumBg = mTouch = mProgressDrawable = mProgressBg = null;
		invalidate();
	}

	public void setShowText(boolean show) {
		mShowText = show;
		invalidate();
	}

	public void setNumBgTumb(Drawable d) {
		mNumBg = d;
		invalidate();
	}

	public void setTouchTumb(Drawable d) {
		mTouch = d;
		invalidate();
	}

	public void setProgressTumb(Drawable d) {
		mProgressDrawable = d;
		invalidate();
	}

	public void setProgressBgTumb(Drawable d) {
		mProgressBg = d;
		invalidate();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	/**
	 * The thumb radius is a sixth of the height: a 60 px tall bar gives 10.
	 */
	private float thumbRadius() {
		return getHeight() / 6f;
	}

	private float thumbX() {
		float r = thumbRadius();
		// The track runs from r to width minus r. With width 220, r 10 and progress 50, this gives
		// 10 + 200*50/100 = 110.
		return r + (getWidth() - 2 * r) * mProgress / MAX;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float r = thumbRadius();
		// This is the inverse of thumbX: x 110 gives 100*100/200 = 50. Touches off the ends give
		// values outside 0..100, which setProgress clamps. The max with 1 avoids dividing by zero
		// or a negative when the width is at most 2r.
		int progress = Math.round((event.getX() - r) * MAX / Math.max(1f, getWidth() - 2 * r));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTracking = true;
			// Keeps a scrolling parent from taking over the drag once it starts.
			getParent().requestDisallowInterceptTouchEvent(true);
			if (mListener != null) {
				mListener.onStartTrackingTouch(this);
			}
			setProgress(progress, true);
			break;
		case MotionEvent.ACTION_MOVE:
			setProgress(progress, true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracking = false;
			invalidate();
			if (mListener != null) {
				mListener.onStopTrackingTouch(this);
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = thumbRadius();
		// The track sits at three quarters of the height, leaving the top half for the bubble. Its
		// half-thickness is a twentieth of the height, at least 2 px.
		float cy = getHeight() * 3 / 4f;
		float x = thumbX();
		int line = Math.max(2, getHeight() / 20);
		draw(canvas, mProgressBg, Color.LTGRAY, r, cy - line, getWidth() - r, cy + line);
		draw(canvas, mProgressDrawable, mColor, r, cy - line, x, cy + line);
		draw(canvas, mTouch, mColor, x - r, cy - r, x + r, cy + r);
		if (mShowText && mTracking) {
			// The bubble is 4r wide and fills the top half. The number's baseline is at three
			// eighths of the height, in text a quarter of the height tall.
			draw(canvas, mNumBg, mColor, x - 2 * r, 0, x + 2 * r, getHeight() / 2f);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(getHeight() / 4f);
			canvas.drawText(String.valueOf(mProgress), x, getHeight() * 3 / 8f, mPaint);
		}
	}

	private void draw(Canvas canvas, Drawable d, int color, float l, float t, float r, float b) {
		if (d != null) {
			// Bounds are truncated to whole pixels.
			d.setBounds((int) l, (int) t, (int) r, (int) b);
			d.draw(canvas);
		} else {
			mPaint.setColor(color);
			canvas.drawRect(l, t, r, b, mPaint);
		}
	}
}
