/*
 * Keeps the text's centre in image pixels, so one drawText call serves both the screen and the
 * saved bitmap. On screen it is drawn through mShow, which fits the image centred in the view.
 * getDstBitmap draws it onto a full-resolution copy instead. setImageBitmap sets the text size
 * from the image, rebuilds the matrix and recentres the text, so it must come before any dragging.
 * updateMatrix runs again on resize because the fit depends on the view's size.
 */
package com.talsabex.camera.image.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Shows the image with the typed text on it; a drag moves the text.
public class CanvasEditTextView extends View {
	// Maps image pixels to the view.
	private final Matrix mShow = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap;
	private String mText = "";
	// The text's centre in image pixels.
	private float mX, mY;
	private float mLastX, mLastY;

	public CanvasEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		// The size is in image pixels, an eighth of the longer side: a 1600x1200 image gives 200.
		mPaint.setTextSize(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 8f);
		updateMatrix();
		reset();
	}

	public void setImageDrawable(Drawable drawable) {
		// The drawable must be a BitmapDrawable, since the cast fails for any other kind.
		setImageBitmap(((BitmapDrawable) drawable).getBitmap());
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	// Clears the text and puts its place back in the middle of the image.
	public void reset() {
		mText = "";
		if (mBitmap != null) {
			mX = mBitmap.getWidth() / 2f;
			mY = mBitmap.getHeight() / 2f;
		}
		invalidate();
	}

	// The image with the text drawn in, at the image's resolution.
	public Bitmap getDstBitmap() {
		if (mBitmap == null) {
			return null;
		}
		// Drawing on a mutable copy leaves the shown bitmap without baked-in text, so the text can
		// still be moved.
		Bitmap out = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		drawText(new Canvas(out));
		return out;
	}

	private void drawText(Canvas canvas) {
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
		// the glyphs are centred on mY rather than sitting on it.
		canvas.drawText(mText, mX, mY - (fm.ascent + fm.descent) / 2, mPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		updateMatrix();
	}

	private void updateMatrix() {
		mShow.reset();
		// Before layout the width is 0, so the matrix stays identity until onSizeChanged calls
		// this again.
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		mShow.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.save();
		canvas.concat(mShow);
		canvas.drawBitmap(mBitmap, 0, 0, null);
		drawText(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && mBitmap != null) {
			// mapRadius(1) gives the view-per-image scale. Dividing by it turns a finger move in
			// view pixels into image pixels: at scale 0.5, a 10 px drag moves the text 20 image
			// pixels.
			float s = mShow.mapRadius(1);
			mX += (x - mLastX) / s;
			mY += (y - mLastY) / s;
			invalidate();
		}
		// The position is stored on every event, including the down, so the first move measures
		// from where the finger landed.
		mLastX = x;
		mLastY = y;
		return true;
	}
}
