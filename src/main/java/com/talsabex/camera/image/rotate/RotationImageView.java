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
		mM = new int[] { t[0] * m[0] + t[1] * m[2], t[0] * m[1] + t[1] * m[3], t[2] * m[0] + t[3] * m[2], t[2] * m[1] + t[3] * m[3] };
		update();
	}

	public boolean isChanged() {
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
		boolean swap = mM[0] == 0;
		float s = Math.min(getWidth() / (swap ? h : w), getHeight() / (swap ? w : h));
		Matrix m = new Matrix();
		m.setValues(new float[] { mM[0], mM[1], 0, mM[2], mM[3], 0, 0, 0, 1 });
		m.preTranslate(-w / 2, -h / 2);
		m.postScale(s, s);
		m.postTranslate(getWidth() / 2f, getHeight() / 2f);
		setImageMatrix(m);
	}

	public Bitmap getCurrentBitmap() {
		if (mSrc == null || !isChanged()) {
			return mSrc;
		}
		int w = mSrc.getWidth(), h = mSrc.getHeight();
		int ow = mM[0] == 0 ? h : w, oh = mM[0] == 0 ? w : h;
		int[] row = new int[w], out = new int[w * h];
		for (int y = 0; y < h; y++) {
			mSrc.getPixels(row, 0, w, 0, y, w, 1);
			for (int x = 0; x < w; x++) {
				// offsets from the centre, doubled so that they stay whole
				int px = 2 * x + 1 - w, py = 2 * y + 1 - h;
				out[(mM[2] * px + mM[3] * py + oh - 1) / 2 * ow + (mM[0] * px + mM[1] * py + ow - 1) / 2] = row[x];
			}
		}
		return Bitmap.createBitmap(out, ow, oh, Bitmap.Config.ARGB_8888);
	}
}
