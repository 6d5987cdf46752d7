/*
 * Clips the image with two layers. The image is drawn into an offscreen layer, then the shape is
 * drawn in a second layer whose paint uses DST_IN. When that layer is merged back, only the image
 * pixels under the shape's opaque part stay. With no shape set, drawing is left to ImageView.
 */
package com.talsabex.camera.image.collage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose image is cut to the shape of a drawable (its opaque part). */
public class ShapeImageView extends ImageView {

	private final Paint maskPaint = new Paint();
	private Drawable shape;

	public ShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	public void setShapeResouce(int drawableRes) {
		shape = getResources().getDrawable(drawableRes);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shape == null) {
			super.onDraw(canvas);
			return;
		}
		int count = canvas.saveLayer(null, null);
		super.onDraw(canvas);
		// Restoring to the first layer's count in one step merges this mask layer onto the image
		// layer, then that layer onto the canvas.
		canvas.saveLayer(null, maskPaint);
		shape.setBounds(0, 0, getWidth(), getHeight());
		shape.draw(canvas);
		canvas.restoreToCount(count);
	}
}
