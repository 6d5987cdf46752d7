package com.talsabex.camera.image.collage.templet;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

// one magazine page: its width/height ratio, page colour, photo cells and title bars (l, t, r, b fractions)
public class CollageTempletInfo {
	public final float ratio;
	private final int mBgColor, mBarColor;
	private final float[] mBars;
	private final CollageTemplet mTemplet;

	public CollageTempletInfo(float ratio, int bgColor, int barColor, float[] bars, CollageTemplet templet) {
		this.ratio = ratio;
		mBgColor = bgColor;
		mBarColor = barColor;
		mBars = bars;
		mTemplet = templet;
	}

	// the page whose longer side is size, with src laid into its cells
	public Bitmap makePage(Bitmap src, int size) {
		RectF page = CollageTemplet.fit(ratio, size, size);
		Bitmap out = Bitmap.createBitmap(Math.round(page.width()), Math.round(page.height()), Bitmap.Config.ARGB_8888);
		page.offsetTo(0, 0);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(mBgColor);
		Paint paint = new Paint();
		paint.setColor(mBarColor);
		for (int i = 0; i < mBars.length; i += 4) {
			canvas.drawRect(mBars[i] * page.width(), mBars[i + 1] * page.height(), mBars[i + 2] * page.width(), mBars[i + 3] * page.height(), paint);
		}
		mTemplet.draw(canvas, src, page, 0);
		return out;
	}
}
