/*
 * Draws a white ring arc that starts at the top and sweeps 3.6 degrees per progress point, so 100
 * closes the circle. setProgress clamps to 0..100 and redraws.
 */
package com.talsabex.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// A ring that fills clockwise from 0 to 100.
public class CircleProgressView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mRect = new RectF();
	private int mProgress;

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the rect is inset by a whole stroke,
		// leaving half a stroke of margin outside the line.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		mPaint.setStrokeWidth(stroke);
		mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		// -90 degrees is twelve o'clock; progress 50 sweeps 180 degrees, a half ring down the
		// right side.
		canvas.drawArc(mRect, -90, mProgress * 3.6f, false, mPaint);
	}
}
