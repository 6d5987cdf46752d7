/*
 * Builds a share picture on a white canvas as wide as the image: the image sits at the top, with
 * text rows and an icon below it. Every gap and size below the image derives from a unit line of
 * one fourteenth of the width.
 */
package com.jb.zcamera.image.shareimage;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class ShareImageComposer {

    // The image on top, then the tips and the code, then the app icon with the name and slogan.
    public static Bitmap compose(Activity activity, Bitmap image, String tips, String code,
                                 int iconRes, String appName, String slogan) {
        int w = image.getWidth();
        float line = w / 14f;
        int icon = (int) (line * 2);
        // With a width of 700 the line is 50 and the icon 100, so the height is the image's height
        // plus 150 + 100 + 50.
        int h = image.getHeight() + (int) (line * 3) + icon + (int) line;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(line * 0.7f);
        // The first baseline sits one line below the image; the code line goes one line further
        // down.
        float y = image.getHeight() + line;
        drawFitted(canvas, paint, tips, line / 2, y, w - line / 2);
        drawFitted(canvas, paint, code, line / 2, y + line, w - line / 2);
        int top = (int) (y + line * 2);
        Bitmap iconBmp = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        // decodeResource returns null when the resource can't be decoded; the icon is then left
        // out and the text keeps its place.
        if (iconBmp != null) {
            int l = (int) (line / 2);
            canvas.drawBitmap(iconBmp, null, new Rect(l, top, l + icon, top + icon), null);
        }
        float x = line + icon;
        drawFitted(canvas, paint, appName, x, top + line * 0.8f, w - line / 2);
        drawFitted(canvas, paint, slogan, x, top + line * 1.8f, w - line / 2);
        return out;
    }

    // One line of text, its size shrunk until the line ends before right.
    private static void drawFitted(Canvas canvas, Paint paint, String text, float x, float y, float right) {
        float size = paint.getTextSize();
        // The text shrinks by 5% per pass until it ends before right.
        while (x + paint.measureText(text) > right) {
            paint.setTextSize(paint.getTextSize() * 0.95f);
        }
        canvas.drawText(text, x, y, paint);
        // The size is restored because the same paint serves every call.
        paint.setTextSize(size);
    }
}
