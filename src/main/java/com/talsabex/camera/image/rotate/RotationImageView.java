/*
 * Keeps a 2x2 turn matrix, composes each new turn into it, and refits the image to the view after
 * each change or resize. getCurrentBitmap bakes the matrix into a new bitmap.
 */
package com.talsabex.camera.image.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// Shows the image turned and flipped by a 2x2 matrix {a, b, c, d} (x' = a x + b y, y' = c x + d y).
public class RotationImageView extends ImageView {
	private Bitmap mSrc;
	private int[] mM = { 1, 0, 0, 1 };

	public RotationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view use the matrix that update sets.
		setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mSrc = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
		update();
	}

	public void restore() {
		mM = new int[] { 1, 0, 0, 1 };
		update();
	}

	// applies t after the current turn
	public void turn(int[] t) {
		int[] m = mM;
		// The product is t times m, so turns stack in call order.
		mM = new int[] { t[0] * m[0] + t[1] * m[2], t[0] * m[1] + t[1] * m[3], t[2] * m[0] + t[3] * m[2], t[2] * m[1] + t[3] * m[3] };
		update();
	}

	public boolean isChanged() {
		// Among matrices with a single ±1 in each row and column, only the identity has both
		// diagonal entries equal to 1.
		return mM[0] != 1 || mM[3] != 1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		update();
	}

	// fits the turned image in the view, centred
	private void update() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0) {
			return;
		}
		float w = d.getIntrinsicWidth(), h = d.getIntrinsicHeight();
		// A zero top-left entry means a quarter turn, so width and height trade places. For
		// example, a 400 x 200 image in a 300 x 300 view gives s = min(300 / 200, 300 / 400) =
		// 0.75.
		boolean swap = mM[0] == 0;
		float s = Math.min(getWidth() / (swap ? h : w), getHeight() / (swap ? w : h));
		Matrix m = turnMatrix();
		m.preTranslate(-w / 2, -h / 2);
		m.postScale(s, s);
		m.postTranslate(getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(m);
	}

	private Matrix turnMatrix() {
		Matrix m = new Matrix();
		m.setValues(new float[] { mM[0], mM[1], 0, mM[2], mM[3], 0, 0, 0, 1 });
		return m;
	}

	public Bitmap getCurrentBitmap() {
		if (mSrc == null || !isChanged()) {
			return mSrc;
		}
		return Bitmap.createBitmap(mSrc, 0, 0, mSrc.getWidth(), mSrc.getHeight(), turnMatrix(), false);
	}
}
