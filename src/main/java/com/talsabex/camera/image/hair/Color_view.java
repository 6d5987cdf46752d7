/*
 * Tints a source bitmap under a finger, or erases the tint back to the source, and keeps every
 * stroke so undo can replay the rest. create copies the source pixels once and must run first,
 * because the other methods read the arrays it makes. redraw rebuilds mOut and the shown mResult
 * from that copy, while live dabs paint straight into both.
 */
package com.talsabex.camera.image.hair;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.util.ArrayList;

// Paints a colour onto the image with a finger (or erases it); the size slider sets the brush.
public class Color_view extends ImageView implements SeekBar.OnSeekBarChangeListener {
	protected int mColor;
	private Bitmap mSrc;
	private Bitmap mResult;
	private int[] mPixels;
	private int[] mOut;
	private int mW;
	private int mH;
	/**
	 * Slider progress; the brush radius is (4 + mSize / 4) dp, so the default 50 gives 16.5 dp.
	 */
	private int mSize = 50;
	private boolean mErase;
	private float mLastX;
	private float mLastY;
	// each stroke is a list of brush dabs {x, y, radius, erase} in image pixels
	private final ArrayList<ArrayList<float[]>> mStrokes = new ArrayList<ArrayList<float[]>>();
	private StrokeChangeListener mListener;

	public Color_view(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void create(Bitmap src, int color) {
		mSrc = src;
		mColor = color;
		mW = src.getWidth();
		mH = src.getHeight();
		mPixels = new int[mW * mH];
		src.getPixels(mPixels, 0, mW, 0, 0, mW, mH);
		mResult = Bitmap.createBitmap(mW, mH, Bitmap.Config.ARGB_8888);
		reset();
	}

	// no strokes, draw mode
	public void reset() {
		mStrokes.clear();
		mErase = false;
		redraw();
	}

	public void changeColor(int color) {
		mColor = color;
		redraw();
	}

	public void switchToDraw() {
		mErase = false;
	}

	public void switchToErase() {
		mErase = true;
	}

	public void undo() {
		if (!mStrokes.isEmpty()) {
			mStrokes.remove(mStrokes.size() - 1);
			redraw();
		}
	}

	public boolean isChanged() {
		return !mStrokes.isEmpty();
	}

	public void showOriginalBitmap() {
		setImageBitmap(mSrc);
	}

	public void showEffect() {
		setImageBitmap(mResult);
	}

	// copy: a new bitmap that later edits here do not touch
	public Bitmap getFinalResult(boolean copy) {
		return copy ? mResult.copy(Bitmap.Config.ARGB_8888, true) : mResult;
	}

	public void setStrokenChangeListener(StrokeChangeListener listener) {
		mListener = listener;
	}

	// the colour of a painted pixel p: the colour shaded by p's brightness, partly mixed with p
	protected int paint(int p) {
		// Brightness uses weights 299, 587 and 114 out of 1000. Each channel is then 30% of the
		// pixel and 70% of the colour scaled by lum / 128 and capped at 255. For a grey pixel of
		// 128 and a colour channel of 200 this gives (384 + 1400) / 10 = 178.
		int lum = ((p >> 16 & 255) * 299 + (p >> 8 & 255) * 587 + (p & 255) * 114) / 1000;
		int c = p & 0xff000000;
		for (int s = 0; s < 24; s += 8) {
			c |= ((p >> s & 255) * 3 + Math.min(255, (mColor >> s & 255) * lum / 128) * 7) / 10 << s;
		}
		return c;
	}

	private void redraw() {
		// Starting from a fresh copy of the source makes undone or recoloured dabs vanish before
		// the remaining strokes are replayed in order.
		mOut = mPixels.clone();
		mResult.setPixels(mOut, 0, mW, 0, 0, mW, mH);
		for (ArrayList<float[]> stroke : mStrokes) {
			for (float[] dab : stroke) {
				dab(dab);
			}
		}
		showEffect();
		if (mListener != null) {
			mListener.onStrokeChanged(mStrokes.size());
		}
	}

	// paints the dab into mOut and copies its box to mResult
	private void dab(float[] d) {
		int r = (int) d[2];
		int x0 = Math.max(0, (int) d[0] - r), x1 = Math.min(mW - 1, (int) d[0] + r);
		int y0 = Math.max(0, (int) d[1] - r), y1 = Math.min(mH - 1, (int) d[1] + r);
		// A dab wholly off the image leaves an empty box and paints nothing.
		if (x0 > x1 || y0 > y1) {
			return;
		}
		for (int y = y0; y <= y1; y++) {
			for (int x = x0; x <= x1; x++) {
				if ((x - d[0]) * (x - d[0]) + (y - d[1]) * (y - d[1]) <= d[2] * d[2]) {
					int i = y * mW + x;
					// Erase dabs write back the source pixel, and paint always reads the source,
					// so overlapping dabs never tint twice.
					mOut[i] = d[3] != 0 ? mPixels[i] : paint(mPixels[i]);
				}
			}
		}
		mResult.setPixels(mOut, y0 * mW + x0, mW, x0, y0, x1 - x0 + 1, y1 - y0 + 1);
	}

	private void add(float x, float y, float r) {
		float[] d = { x, y, r, mErase ? 1 : 0 };
		mStrokes.get(mStrokes.size() - 1).add(d);
		dab(d);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mSrc == null) {
			return false;
		}
		// from view to image pixels
		float[] p = { ev.getX(), ev.getY() };
		Matrix m = new Matrix();
		getImageMatrix().invert(m);
		m.mapPoints(p);
		// k turns drawable units into bitmap pixels when the drawable's intrinsic width differs
		// from the bitmap's.
		float k = (float) mW / getDrawable().getIntrinsicWidth();
		float x = p[0] * k, y = p[1] * k;
		float r = m.mapRadius((4 + mSize / 4f) * getResources().getDisplayMetrics().density) * k;
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Each ACTION_DOWN opens a new stroke; later MOVE dabs go into this last one.
			mStrokes.add(new ArrayList<float[]>());
			add(x, y, r);
		} else if (action == MotionEvent.ACTION_MOVE) {
			float dx = x - mLastX, dy = y - mLastY;
			// Dabs are spaced at most half a radius apart so the line has no gaps; a 100 px move
			// with r 20 gives n = 11.
			int n = (int) (Math.hypot(dx, dy) / Math.max(1, r / 2)) + 1;
			for (int i = 1; i <= n; i++) {
				add(mLastX + dx * i / n, mLastY + dy * i / n, r);
			}
		} else if (action == MotionEvent.ACTION_UP && mListener != null) {
			// The listener hears of a new stroke only when the finger lifts, not on every dab.
			mListener.onStrokeChanged(mStrokes.size());
		}
		mLastX = x;
		mLastY = y;
		showEffect();
		return true;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mSize = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
