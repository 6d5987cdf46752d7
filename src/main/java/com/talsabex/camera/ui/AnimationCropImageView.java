package com.talsabex.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

// Shows the image; in the crop tool a frame over it is dragged by its corners and edges, or moved from inside.
public class AnimationCropImageView extends ImageView {
	private static final int LEFT = 1, TOP = 2, RIGHT = 4, BOTTOM = 8, ALL = 15;
	// the frame in bitmap pixels
	private final RectF mFrame = new RectF();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// touch distance to an edge, in view pixels
	private final float mSlop;
	// width / height of the frame; 0 is free
	private float mRatio;
	private boolean mOverlay;
	private int mEdges;
	private float mLastX, mLastY;

	public AnimationCropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = 24 * getResources().getDisplayMetrics().density;
		mPaint.setStrokeWidth(mSlop / 12);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetFrame();
	}

	public void setRatio(float ratio) {
		mRatio = ratio;
		resetFrame();
	}

	public void setCropOverlayViewVisibility(int visibility) {
		mOverlay = visibility == VISIBLE;
		invalidate();
	}

	// the size is rounded, not each edge, and the corner cut down to whole pixels, so the crop fits in the image;
	// with a fixed ratio the shorter side follows from the longer one
	public Bitmap getCroppedImage() {
		int w = Math.round(mFrame.width()), h = Math.round(mFrame.height());
		if (mRatio >= 1) {
			h = Math.round(w / mRatio);
		} else if (mRatio > 0) {
			w = Math.round(h * mRatio);
		}
		return Bitmap.createBitmap(getBitmap(), (int) mFrame.left, (int) mFrame.top, w, h);
	}

	private Bitmap getBitmap() {
		return getDrawable() == null ? null : ((BitmapDrawable) getDrawable()).getBitmap();
	}

	// largest centred frame of the ratio
	private void resetFrame() {
		Bitmap b = getBitmap();
		if (b == null) {
			return;
		}
		float w = b.getWidth(), h = b.getHeight(), fw = w, fh = h;
		if (mRatio > 0) {
			if (w / h > mRatio) {
				fw = h * mRatio;
			} else {
				fh = w / mRatio;
			}
		}
		mFrame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
		invalidate();
	}

	// maps bitmap pixels to view pixels
	private Matrix toView() {
		Matrix m = new Matrix(getImageMatrix());
		Bitmap b = getBitmap();
		m.preScale((float) getDrawable().getIntrinsicWidth() / b.getWidth(), (float) getDrawable().getIntrinsicHeight() / b.getHeight());
		return m;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mOverlay || getBitmap() == null) {
			return super.onTouchEvent(event);
		}
		Matrix inverse = new Matrix();
		toView().invert(inverse);
		float[] p = { event.getX(), event.getY() };
		inverse.mapPoints(p);
		float x = p[0], y = p[1], slop = inverse.mapRadius(mSlop);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mEdges = 0;
			RectF near = new RectF(mFrame);
			near.inset(-slop, -slop);
			if (near.contains(x, y)) {
				if (Math.abs(x - mFrame.left) < slop) {
					mEdges |= LEFT;
				} else if (Math.abs(x - mFrame.right) < slop) {
					mEdges |= RIGHT;
				}
				if (Math.abs(y - mFrame.top) < slop) {
					mEdges |= TOP;
				} else if (Math.abs(y - mFrame.bottom) < slop) {
					mEdges |= BOTTOM;
				}
				if (mEdges == 0) {
					mEdges = ALL;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && mEdges != 0) {
			drag(x - mLastX, y - mLastY, 2 * slop);
		}
		mLastX = x;
		mLastY = y;
		return true;
	}

	private void drag(float dx, float dy, float min) {
		Bitmap b = getBitmap();
		float w = b.getWidth(), h = b.getHeight();
		RectF r = new RectF(mFrame);
		if (mEdges == ALL) {
			r.offset(Math.max(-r.left, Math.min(dx, w - r.right)), Math.max(-r.top, Math.min(dy, h - r.bottom)));
		} else {
			if ((mEdges & LEFT) != 0) {
				r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
			} else if ((mEdges & RIGHT) != 0) {
				r.right = Math.min(w, Math.max(r.right + dx, r.left + min));
			}
			if ((mEdges & TOP) != 0) {
				r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
			} else if ((mEdges & BOTTOM) != 0) {
				r.bottom = Math.min(h, Math.max(r.bottom + dy, r.top + min));
			}
			if (mRatio > 0) {
				// a dragged left or right edge sets the width, else the top or bottom one sets the height;
				// the other side follows from the opposite edge, or from the centre when not dragged
				float fw = r.width(), fh = r.height();
				if ((mEdges & (LEFT | RIGHT)) != 0) {
					fh = fw / mRatio;
				} else {
					fw = fh * mRatio;
				}
				if ((mEdges & LEFT) != 0) {
					r.left = r.right - fw;
				} else if ((mEdges & RIGHT) == 0) {
					r.left = r.centerX() - fw / 2;
				}
				r.right = r.left + fw;
				if ((mEdges & TOP) != 0) {
					r.top = r.bottom - fh;
				} else if ((mEdges & BOTTOM) == 0) {
					r.top = r.centerY() - fh / 2;
				}
				r.bottom = r.top + fh;
				if (r.left < 0 || r.top < 0 || r.right > w || r.bottom > h || fw < min || fh < min) {
					return;
				}
			}
		}
		mFrame.set(r);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mOverlay || getBitmap() == null) {
			return;
		}
		RectF r = new RectF();
		toView().mapRect(r, mFrame);
		int w = getWidth(), h = getHeight();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x99000000);
		canvas.drawRect(0, 0, w, r.top, mPaint);
		canvas.drawRect(0, r.bottom, w, h, mPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, mPaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, mPaint);
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(r.left, r.top, mSlop / 4, mPaint);
		canvas.drawCircle(r.right, r.top, mSlop / 4, mPaint);
		canvas.drawCircle(r.left, r.bottom, mSlop / 4, mPaint);
		canvas.drawCircle(r.right, r.bottom, mSlop / 4, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, mPaint);
	}
}
