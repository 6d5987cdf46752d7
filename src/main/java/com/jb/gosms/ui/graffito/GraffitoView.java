/*
 * Lets a finger paint over a bitmap shown fitted and centred in the view. Each touch point is
 * mapped through the inverse of the fit matrix into image pixels. stroke() then writes round dabs
 * into an int array of the image's size and copies the touched rectangle into a bitmap of the same
 * size, which is drawn over the image with the same matrix. setExtraBitmap must be called first:
 * until then touches are refused and nothing is drawn. getContentBitmap merges the non-zero layer
 * pixels over the image.
 */
package com.jb.gosms.ui.graffito;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

// Finger drawing over an image, kept in a layer of the image's size: brush colour, eraser (back to the image) or mosaic.
public class GraffitoView extends View {
	/**
	 * Pen kinds for setPen; stroke treats any value other than BRUSH or ERASER as MOSAIC.
	 */
	public static final int BRUSH = 0, ERASER = 1, MOSAIC = 2;
	private Bitmap mImage;
	// the drawing, one colour per image pixel; 0 lets the image show
	private int[] mLayer;
	private Bitmap mLayerBitmap;
	/**
	 * mMatrix maps image pixels to view pixels and mInverse maps them back; fit() sets both.
	 */
	private final Matrix mMatrix = new Matrix(), mInverse = new Matrix();
	private int mPen, mColor;
	// pen width in view pixels
	private float mSize;
	// side of a mosaic tile in image pixels
	private int mTile = 1;
	/**
	 * Previous touch point in image pixels, so each move draws a segment from it.
	 */
	private float mLastX, mLastY;

	public GraffitoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPen(int pen, int color, float size) {
		mPen = pen;
		mColor = color;
		mSize = size;
	}

	// clear drops the drawing
	public void setExtraBitmap(Bitmap bitmap, boolean clear) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// A layer of the same size is kept unless clear is set, so the drawing survives a swap to
		// an equally sized image.
		if (clear || mImage == null || mImage.getWidth() != w || mImage.getHeight() != h) {
			mLayer = new int[w * h];
			mLayerBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		}
		mImage = bitmap;
		fit();
	}

	// mosaicType: number of mosaic tiles along the image's longer side
	public void reset(int mosaicType) {
		if (mImage != null) {
			// A 1000x600 image with mosaicType 20 gives a tile of 50; a mosaicType above the
			// longer side divides to 0, which is raised to 1.
			mTile = Math.max(1, Math.max(mImage.getWidth(), mImage.getHeight()) / mosaicType);
		}
		reset();
	}

	public void reset() {
		if (mLayer != null) {
			// The array and the bitmap are cleared together because stroke copies only the touched
			// rectangle into the bitmap.
			Arrays.fill(mLayer, 0);
			mLayerBitmap.eraseColor(0);
		}
		invalidate();
	}

	/**
	 * Needs setExtraBitmap first, and returns mImage itself when nothing is drawn. Layer pixels of
	 * 0 keep the image pixel, so a brush colour of 0 never shows.
	 */
	public Bitmap getContentBitmap() {
		int w = mImage.getWidth(), h = mImage.getHeight();
		int[] out = new int[w * h];
		mImage.getPixels(out, 0, w, 0, 0, w, h);
		boolean drawn = false;
		for (int i = 0; i < out.length; i++) {
			if (mLayer[i] != 0) {
				out[i] = mLayer[i];
				drawn = true;
			}
		}
		return drawn ? Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888) : mImage;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	// the image fitted in the view, centred
	private void fit() {
		if (mImage == null) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, mImage.getWidth(), mImage.getHeight()), new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// When the view still has zero size the matrix has no inverse and mInverse keeps its
		// previous value.
		mMatrix.invert(mInverse);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mImage != null) {
			canvas.drawBitmap(mImage, mMatrix, null);
			canvas.drawBitmap(mLayerBitmap, mMatrix, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mImage == null) {
			return false;
		}
		float[] p = { event.getX(), event.getY() };
		mInverse.mapPoints(p);
		// On a down event the start is set to the touch point itself, so the stroke begins as a
		// single dab rather than a line from the last gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = p[0];
			mLastY = p[1];
		}
		stroke(mLastX, mLastY, p[0], p[1]);
		mLastX = p[0];
		mLastY = p[1];
		return true;
	}

	// stamps round dabs along the line, in image pixels
	private void stroke(float x0, float y0, float x1, float y1) {
		int w = mImage.getWidth(), h = mImage.getHeight();
		// Pen radius in image pixels: if the image is shown at a quarter of its size, a size of 20
		// gives r = 40.
		float r = Math.max(0.5f, mInverse.mapRadius(mSize / 2));
		// Dabs are at most half a radius apart: with r = 40 and a 100-pixel segment, n = 5 and six
		// dabs are drawn.
		int n = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / Math.max(1, r / 2));
		int left = Math.max(0, (int) (Math.min(x0, x1) - r)), top = Math.max(0, (int) (Math.min(y0, y1) - r));
		int right = Math.min(w - 1, (int) (Math.max(x0, x1) + r)), bottom = Math.min(h - 1, (int) (Math.max(y0, y1) + r));
		if (left > right || top > bottom) {
			return;
		}
		for (int i = 0; i <= n; i++) {
			// When the points coincide n is 0 and the single dab sits at the start, which avoids
			// dividing by zero.
			float cx = n == 0 ? x0 : x0 + (x1 - x0) * i / n, cy = n == 0 ? y0 : y0 + (y1 - y0) * i / n;
			for (int y = Math.max(top, (int) (cy - r)); y <= Math.min(bottom, (int) (cy + r)); y++) {
				for (int x = Math.max(left, (int) (cx - r)); x <= Math.min(right, (int) (cx + r)); x++) {
					float dx = x + 0.5f - cx, dy = y + 0.5f - cy;
					if (dx * dx + dy * dy <= r * r) {
						// Mosaic copies the image pixel at the centre of the tile: with a tile of
						// 50, x = 73 reads x = 75, clamped to the last column.
						mLayer[y * w + x] = mPen == BRUSH ? mColor : mPen == ERASER ? 0
								: mImage.getPixel(Math.min(w - 1, x / mTile * mTile + mTile / 2), Math.min(h - 1, y / mTile * mTile + mTile / 2));
					}
				}
			}
		}
		// Only the clipped bounding box is copied, starting at top * w + left with a row stride of
		// w.
		mLayerBitmap.setPixels(mLayer, top * w + left, w, left, top, right - left + 1, bottom - top + 1);
		invalidate();
	}
}
