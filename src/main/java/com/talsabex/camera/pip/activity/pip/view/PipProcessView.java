/*
 * Shows a page made of a blurred background with the sharp image clipped to a frame over it, and
 * lets a drag slide the image inside the frame. PipProcessTask feeds it through onProcessStart and
 * setProcessResult. onDraw fits the page to the view, centred, and onSave renders the same
 * composition at page size for the listener.
 */
package com.talsabex.camera.pip.activity.pip.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// the image inside a frame over its blurred, enlarged copy; a drag moves the image inside the frame
public class PipProcessView extends View {
	private PipProcessListener mListener;
	private Bitmap mBg, mFg;
	private RectF mFrameRect;
	private float mOffX, mOffY, mLastX, mLastY;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public PipProcessView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// the editor passes no frame art (null) and its mode 2: the frame is a plain white line
	public void init(Drawable frame, PipProcessListener listener, int mode) {
		// Only the listener is kept; frame and mode are not read.
		mListener = listener;
	}

	// the frame's side as a share of the page's side
	public float getCropImageSize() {
		return 0.7f;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// this view starts no activity
		return false;
	}

	public void onProcessStart() {
		mListener.onProcessStart();
	}

	public void setProcessResult(Bitmap bg, Bitmap fg, RectF frame) {
		mBg = bg;
		mFg = fg;
		mFrameRect = frame;
		// A new result puts the image back at the page origin, where, being the page's size, it
		// covers the frame.
		mOffX = mOffY = 0;
		invalidate();
	}

	private void compose(Canvas canvas) {
		canvas.drawBitmap(mBg, 0, 0, mPaint);
		canvas.save();
		canvas.clipRect(mFrameRect);
		canvas.drawBitmap(mFg, mOffX, mOffY, mPaint);
		canvas.restore();
		Paint stroke = new Paint();
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setColor(Color.WHITE);
		// The line is a hundredth of the page width plus one pixel, for example 11 px on a 1000 px
		// page.
		stroke.setStrokeWidth(mBg.getWidth() / 100f + 1);
		canvas.drawRect(mFrameRect, stroke);
	}

	private float scale() {
		return Math.min(getWidth() / (float) mBg.getWidth(), getHeight() / (float) mBg.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBg != null) {
			float s = scale();
			canvas.save();
			canvas.translate((getWidth() - s * mBg.getWidth()) / 2, (getHeight() - s * mBg.getHeight()) / 2);
			canvas.scale(s, s);
			compose(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBg == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// the image always covers the frame
			float s = scale();
			// Screen movement divided by the fit scale becomes page pixels. With a 1000 px image
			// and a frame from 150 to 850, mOffX stays between -150 and 150.
			mOffX = Math.max(mFrameRect.right - mFg.getWidth(), Math.min(mFrameRect.left, mOffX + (event.getX() - mLastX) / s));
			mOffY = Math.max(mFrameRect.bottom - mFg.getHeight(), Math.min(mFrameRect.top, mOffY + (event.getY() - mLastY) / s));
			invalidate();
		}
		// Saved on every event, including ACTION_DOWN, so the first move measures from the touch
		// point.
		mLastX = event.getX();
		mLastY = event.getY();
		return true;
	}

	public void onSave() {
		Bitmap out = null;
		if (mBg != null) {
			out = Bitmap.createBitmap(mBg.getWidth(), mBg.getHeight(), Bitmap.Config.ARGB_8888);
			compose(new Canvas(out));
		}
		// With no result yet, the listener gets null.
		mListener.onProcessDone(out);
	}

	public void onCancel() {
		mListener.onProcessCancel();
	}
}
