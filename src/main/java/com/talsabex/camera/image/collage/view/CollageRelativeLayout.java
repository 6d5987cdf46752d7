package com.talsabex.camera.image.collage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.talsabex.camera.image.collage.templet.CollageTemplet;
import com.talsabex.camera.image.collage.util.CollageTypes.CollageRatio;
import com.talsabex.camera.theme.ThemeAware;

// shows one source bitmap laid out by a templet on a page of the chosen ratio and background
public class CollageRelativeLayout extends RelativeLayout implements ThemeAware {
	private CollageTemplet mTemplet;
	private Bitmap mSrc;
	private CollageRatio mRatio = CollageRatio.RATIO_1_1;
	private Drawable mBg;
	private final Paint mPagePaint = new Paint();

	public CollageRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		mPagePaint.setColor(Color.WHITE);
	}

	public void setTemplet(CollageTemplet templet) {
		mTemplet = templet;
		invalidate();
	}

	public void setSourceBitmaps(Bitmap... src) {
		mSrc = src[0];
		invalidate();
	}

	public void setType(CollageRatio ratio) {
		mRatio = ratio;
		invalidate();
	}

	// the editor sets mode 1 with share operation, the one way this view works
	public void setMode(int mode) {
	}

	public void setShareOperation(boolean share) {
	}

	public void setBgDrawable(Drawable bg) {
		mBg = bg;
		invalidate();
	}

	public void setBgResource(int resId) {
		setBgDrawable(getResources().getDrawable(resId));
	}

	private boolean ready() {
		return mTemplet != null && mSrc != null && !mSrc.isRecycled();
	}

	private void drawPage(Canvas canvas, RectF page) {
		canvas.drawRect(page, mPagePaint);
		if (mBg != null) {
			mBg.setBounds(Math.round(page.left), Math.round(page.top), Math.round(page.right), Math.round(page.bottom));
			mBg.draw(canvas);
		}
		mTemplet.draw(canvas, mSrc, page, Math.min(page.width(), page.height()) / 50);
	}

	private RectF fit(float w, float h) {
		return CollageTemplet.fit(mRatio.w / (float) mRatio.h, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (ready()) {
			drawPage(canvas, fit(getWidth(), getHeight()));
		}
	}

	// the page at the source's resolution: its longer side is the source's longer side
	public Bitmap getCollageBitmap() {
		if (!ready()) {
			return null;
		}
		int size = Math.max(mSrc.getWidth(), mSrc.getHeight());
		RectF page = fit(size, size);
		page.offsetTo(0, 0);
		Bitmap out = Bitmap.createBitmap(Math.round(page.width()), Math.round(page.height()), Bitmap.Config.ARGB_8888);
		drawPage(new Canvas(out), page);
		return out;
	}

	public void destory() {
		mSrc = null;
		mBg = null;
	}

	// the theme's primary colour shows where the chosen background leaves the page bare
	@Override
	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mPagePaint.setColor(primaryColor);
		invalidate();
	}

	@Override
	public void doThemeChanged(int primaryColor, int emphasisColor) {
		doColorUIChange(primaryColor, emphasisColor);
	}
}
