/*
 * Eager singleton; each lookup resolves against the given context's theme.
 */
package com.talsabex.camera.theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.ygy.mini.photo.R;

/** The app ships its default theme only: every lookup reads the app's own resources. */
public class ThemeManager {

    private static final ThemeManager sInstance = new ThemeManager();

    public static ThemeManager getInstance() {
        return sInstance;
    }

    public boolean isDefaultTheme() {
        return true;
    }

    public Drawable getThemeDrawable(Context context, int drawableRes) {
        // This Resources.getDrawable overload needs API level 21.
        return context.getResources().getDrawable(drawableRes, context.getTheme());
    }

    public int getThemeColor(Context context, int colorRes) {
        // This Resources.getColor overload needs API level 23.
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    public int getPrimaryColor(Context context) {
        // The primary and emphasis colours come straight from fixed colour resources.
        return getThemeColor(context, R.color.primary_color);
    }

    public int getEmphasisColor(Context context) {
        return getThemeColor(context, R.color.emphasis_color);
    }
}
