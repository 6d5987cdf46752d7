/*
 * Paints a colour over the whole view except one rectangle, then draws a guide drawable and one
 * line of text on top. Callers set the hole, the colour, the drawable and the text, and each
 * setter triggers a redraw. The background colour starts at 0, which is fully transparent. Because
 * the view is clickable, any tap ends in performClick, which hides the view and tells the
 * listener.
 */
package com.talsabex.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/** A dimmed cover with a clear hole over one view, a guide image and a text; a tap closes it. */
public class TipCoverView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TipCoverListener listener;
    /**
     * Null draws the cover with no hole.
     */
    private RectF hole;
    private int bgColor;
    private String text;
    private float textX, textY;
    private Drawable drawable;
    private int drawableSize;
    private float drawableBottom;

    public TipCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Makes taps reach performClick even when no OnClickListener is set.
        setClickable(true);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setVisibleListener(TipCoverListener listener) {
        this.listener = listener;
    }

    public void setTransparentRect(RectF rect) {
        hole = rect;
        invalidate();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    /** x below 0 centres the text; y is its baseline. */
    public void setText(int stringRes, float x, float y) {
        text = getResources().getString(stringRes);
        textX = x;
        textY = y;
        invalidate();
    }

    /** The drawable is drawn size wide and its intrinsic height tall, centred, with its bottom at y. */
    public void setDrawable(Drawable d, int size, float y) {
        drawable = d;
        drawableSize = size;
        drawableBottom = y;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Fires on every call with VISIBLE, even when the view was already visible; hiding never
        // calls onTipShown.
        if (visibility == VISIBLE && listener != null) {
            listener.onTipShown();
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        // The view is hidden before the listener runs, so the listener already sees it gone.
        setVisibility(GONE);
        if (listener != null) {
            listener.onTipClicked();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring after the DIFFERENCE clip keeps the drawable and the text from being cut by
        // the hole.
        canvas.save();
        if (hole != null) {
            canvas.clipRect(hole, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(bgColor);
        canvas.restore();
        if (drawable != null) {
            int h = drawable.getIntrinsicHeight();
            int left = (getWidth() - drawableSize) / 2;
            // For example, an intrinsic height of 200 with y at 800 spans 600 to 800, centred
            // across the view's width at drawableSize wide.
            drawable.setBounds(left, (int) drawableBottom - h, left + drawableSize, (int) drawableBottom);
            drawable.draw(canvas);
        }
        if (text != null) {
            paint.setTextAlign(textX < 0 ? Paint.Align.CENTER : Paint.Align.LEFT);
            canvas.drawText(text, textX < 0 ? getWidth() / 2f : textX, textY, paint);
        }
    }
}
