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
        int h = image.getHeight() + (int) (line * 3) + icon + (int) line;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(image, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(line * 0.7f);
        float y = image.getHeight() + line;
        canvas.drawText(tips, line / 2, y, paint);
        canvas.drawText(code, line / 2, y + line, paint);
        int top = (int) (y + line * 2);
        Bitmap iconBmp = BitmapFactory.decodeResource(activity.getResources(), iconRes);
        if (iconBmp != null) {
            int l = (int) (line / 2);
            canvas.drawBitmap(iconBmp, null, new Rect(l, top, l + icon, top + icon), null);
        }
        float x = line + icon;
        canvas.drawText(appName, x, top + line * 0.8f, paint);
        canvas.drawText(slogan, x, top + line * 1.8f, paint);
        return out;
    }
}
