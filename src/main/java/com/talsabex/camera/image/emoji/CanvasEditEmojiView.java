/*
 * Keeps the stickers in image pixel space and draws them on screen through mShow, the matrix that
 * fits the image into the view. Touch events are mapped through each sticker's matrix to pick,
 * move, scale or turn it. getDstBitmap draws the same stickers onto a copy of the image at full
 * resolution. setImageBitmap must come before addEmoji, which reads the image size.
 */
package com.talsabex.camera.image.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

// Shows the image with the stickers put on it. A drag moves a sticker; the handle on its
// bottom-right corner scales and turns it.
public class CanvasEditEmojiView extends View {
	private final ArrayList<Emoji> mEmojis = new ArrayList<Emoji>();
	// Maps image pixels to the view.
	private final Matrix mShow = new Matrix();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint mFrame = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Handle size, 16 dp in pixels. A touch within this distance of the corner grabs the handle,
	 * though the circle drawn has only half this as its radius.
	 */
	private final float mHandle;
	private Bitmap mBitmap;
	private Emoji mSelected;
	// 1 moves the selected sticker, 2 scales and turns it.
	private int mMode;
	/**
	 * State of the gesture in progress: the last touch point, and the distance, angle, scale and
	 * turn recorded when the handle was grabbed.
	 */
	private float mLastX, mLastY, mDist, mAngle, mScale, mRotate;

	// A sticker: its centre in image pixels, its scale and its turn in degrees.
	private static class Emoji {
		Bitmap bitmap;
		float x, y, scale, rotate;

		Matrix matrix() {
			Matrix m = new Matrix();
			// Moves the sticker's centre to the origin first, so the scale and turn happen about
			// the centre before it is placed at (x, y).
			m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			m.postScale(scale, scale);
			m.postRotate(rotate);
			m.postTranslate(x, y);
			return m;
		}
	}

	public CanvasEditEmojiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHandle = 16 * getResources().getDisplayMetrics().density;
		mFrame.setStyle(Paint.Style.STROKE);
		mFrame.setStrokeWidth(2);
		mFrame.setColor(Color.WHITE);
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		updateMatrix();
		invalidate();
	}

	public void setImageDrawable(Drawable drawable) {
		setImageBitmap(((BitmapDrawable) drawable).getBitmap());
	}

	// Puts a sticker in the middle of the image, a third of the image's shorter side in size.
	public void addEmoji(Bitmap bitmap) {
		Emoji e = new Emoji();
		e.bitmap = bitmap;
		e.x = mBitmap.getWidth() / 2f;
		e.y = mBitmap.getHeight() / 2f;
		// For example, on a 1200×900 image a 200×100 sticker gets 900 / 3 / 200 = 1.5, so its
		// longer side covers 300 image pixels.
		e.scale = Math.min(mBitmap.getWidth(), mBitmap.getHeight()) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
		mEmojis.add(e);
		mSelected = e;
		invalidate();
	}

	public boolean hasEmoji() {
		return !mEmojis.isEmpty();
	}

	public void reset() {
		mEmojis.clear();
		mSelected = null;
		invalidate();
	}

	// The image with the stickers drawn in, at the image's resolution.
	public Bitmap getDstBitmap() {
		if (mBitmap == null) {
			return null;
		}
		// Draws on a mutable copy, so the shown image stays as it was.
		Bitmap out = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		for (Emoji e : mEmojis) {
			// Uses the image-space matrix without mShow, so stickers land at the image's full
			// resolution.
			canvas.drawBitmap(e.bitmap, e.matrix(), mPaint);
		}
		return out;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		updateMatrix();
	}

	private void updateMatrix() {
		mShow.reset();
		// Before layout the width is 0, and onSizeChanged calls this again once the size is known.
		if (mBitmap == null || getWidth() == 0) {
			return;
		}
		// Fits the image whole and centred; a 1200×900 image in a 600×600 view scales by 0.5 and
		// moves down 75 px.
		mShow.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
	}

	private Matrix viewMatrix(Emoji e) {
		Matrix m = e.matrix();
		m.postConcat(mShow);
		return m;
	}

	// The sticker's four corners on the view, clockwise from the top left, then its centre.
	private float[] points(Emoji e) {
		float w = e.bitmap.getWidth(), h = e.bitmap.getHeight();
		// Indices 4 and 5 are the bottom-right corner, where the handle sits; 8 and 9 are the
		// centre.
		float[] p = { 0, 0, w, 0, w, h, 0, h, w / 2, h / 2 };
		viewMatrix(e).mapPoints(p);
		return p;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap == null) {
			return;
		}
		canvas.drawBitmap(mBitmap, mShow, mPaint);
		for (Emoji e : mEmojis) {
			canvas.drawBitmap(e.bitmap, viewMatrix(e), mPaint);
		}
		if (mSelected != null) {
			float[] p = points(mSelected);
			Path path = new Path();
			path.moveTo(p[0], p[1]);
			// Joins the four corners only, leaving out the centre at the end of the array.
			for (int i = 2; i < 8; i += 2) {
				path.lineTo(p[i], p[i + 1]);
			}
			path.close();
			canvas.drawPath(path, mFrame);
			canvas.drawCircle(p[4], p[5], mHandle / 2, mFrame);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			mMode = 0;
			if (mSelected != null) {
				float[] p = points(mSelected);
				// The handle is tested before any other sticker, so it wins even where another
				// sticker overlaps it.
				if (Math.hypot(x - p[4], y - p[5]) <= mHandle) {
					mMode = 2;
					mDist = (float) Math.hypot(x - p[8], y - p[9]);
					mAngle = angle(p, x, y);
					mScale = mSelected.scale;
					mRotate = mSelected.rotate;
				}
			}
			if (mMode == 0) {
				mSelected = null;
				// Searches from the last added, which is drawn on top, and stops at the first hit.
				// A touch on empty space leaves nothing selected.
				for (int i = mEmojis.size() - 1; i >= 0 && mSelected == null; i--) {
					Emoji e = mEmojis.get(i);
					Matrix inverse = new Matrix();
					viewMatrix(e).invert(inverse);
					float[] q = { x, y };
					// Mapping the touch back into the sticker's own pixels turns the hit test into
					// a plain bounds check, whatever the scale or turn.
					inverse.mapPoints(q);
					if (q[0] >= 0 && q[1] >= 0 && q[0] <= e.bitmap.getWidth() && q[1] <= e.bitmap.getHeight()) {
						mSelected = e;
						mMode = 1;
					}
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (mMode == 1) {
				// The view's scale per image pixel; dividing by it turns a drag in view pixels
				// into image pixels, so 10 px at scale 0.5 moves the sticker 20.
				float s = mShow.mapRadius(1);
				mSelected.x += (x - mLastX) / s;
				mSelected.y += (y - mLastY) / s;
			} else if (mMode == 2) {
				float[] p = points(mSelected);
				// Scales in proportion to the distance from the centre: moving the handle from 100
				// px to 150 px away multiplies the starting scale by 1.5.
				mSelected.scale = mScale * (float) Math.hypot(x - p[8], y - p[9]) / mDist;
				mSelected.rotate = mRotate + angle(p, x, y) - mAngle;
			}
		} else {
			// Up, cancel and any other action end the gesture.
			mMode = 0;
		}
		// Updated for every event, so the first move after a press measures from the press point.
		mLastX = x;
		mLastY = y;
		invalidate();
		// Claims every event so the whole gesture arrives here.
		return true;
	}

	private static float angle(float[] p, float x, float y) {
		// Measured from the centre in view coordinates, where y grows downward, so the angle grows
		// clockwise, the same direction as the turn Matrix applies on screen.
		return (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
	}
}
