/*
 * Draws a photo inset inside the view, over the frame set as the view's background, and can build
 * the same picture as a bitmap at the photo's own size.
 */
package com.talsabex.camera.image.photoframe.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

// the frame is this view's background; the image sits inside it, a tenth of each side in from the edges
public class PhotoFrameView extends View {
	private Bitmap mSrc;
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public PhotoFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSrcImage(Drawable drawable) {
		// The drawable must be a BitmapDrawable.
		mSrc = ((BitmapDrawable) drawable).getBitmap();
		invalidate();
	}

	public void reset() {
		mSrc = null;
		invalidate();
	}

	private static RectF inside(int w, int h) {
		// Insets a tenth on each side: a 1000 x 800 area gives 100, 80 to 900, 720.
		return new RectF(w / 10f, h / 10f, w * 0.9f, h * 0.9f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSrc != null && !mSrc.isRecycled()) {
			canvas.drawBitmap(mSrc, null, inside(getWidth(), getHeight()), mPaint);
		}
	}

	// the image inside the frame, at the image's own size
	public Bitmap getDestBitmap(Drawable frame) {
		if (mSrc == null) {
			return null;
		}
		int w = mSrc.getWidth(), h = mSrc.getHeight();
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		// With no frame, the photo sits on a transparent border.
		if (frame != null) {
			// The frame's bounds are saved and restored so the on-screen background keeps its
			// size.
			Rect bounds = frame.copyBounds();
			frame.setBounds(0, 0, w, h);
			frame.draw(canvas);
			frame.setBounds(bounds);
		}
		canvas.drawBitmap(mSrc, null, inside(w, h), mPaint);
		return out;
	}
}
