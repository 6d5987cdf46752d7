package com.talsabex.camera.image.collage.templet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

public class CollageTemplet {
	// each cell: source rect and target rect as fractions (l, t, r, b), then flipX, flipY (0 or 1)
	private final float[][] mCells;

	public CollageTemplet(float[]... cells) {
		mCells = cells;
	}

	public static float[] cell(float[] s, float[] d, int flipX, int flipY) {
		return new float[] { s[0], s[1], s[2], s[3], d[0], d[1], d[2], d[3], flipX, flipY };
	}

	// the rect of the given width/height ratio that fits centered inside w x h
	public static RectF fit(float ratio, float w, float h) {
		float fw = Math.min(w, h * ratio), fh = fw / ratio;
		return new RectF((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
	}

	// draws the cells of src onto page; each cell shows the center of its source rect and is inset by gap
	public void draw(Canvas canvas, Bitmap src, RectF page, float gap) {
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		int w = src.getWidth(), h = src.getHeight();
		for (float[] c : mCells) {
			RectF s = new RectF(c[0] * w, c[1] * h, c[2] * w, c[3] * h);
			RectF d = new RectF(page.left + c[4] * page.width() + gap, page.top + c[5] * page.height() + gap,
					page.left + c[6] * page.width() - gap, page.top + c[7] * page.height() - gap);
			float a = d.width() / d.height();
			if (s.width() / s.height() > a) {
				s.inset((s.width() - s.height() * a) / 2, 0);
			} else {
				s.inset(0, (s.height() - s.width() / a) / 2);
			}
			Matrix m = new Matrix();
			m.setRectToRect(s, d, Matrix.ScaleToFit.FILL);
			m.postScale(1 - 2 * c[8], 1 - 2 * c[9], d.centerX(), d.centerY());
			canvas.save();
			canvas.clipRect(d);
			canvas.drawBitmap(src, m, paint);
			canvas.restore();
		}
	}
}
