/*
 * Base activity that forwards every theme lookup to the ThemeManager singleton, with itself as the
 * context. The two-argument variants drop their default and call the one-argument form.
 */
package com.talsabex.camera.theme;

import android.app.Activity;
import android.graphics.drawable.Drawable;

public class CustomThemeActivity extends Activity {

    public Drawable getThemeDrawable(int drawableRes) {
        return ThemeManager.getInstance().getThemeDrawable(this, drawableRes);
    }

    /** The default theme holds every resource, so the fallback is not needed. */
    public Drawable getThemeDrawable(int drawableRes, int defaultDrawableRes) {
        return getThemeDrawable(drawableRes);
    }

    public int getThemeColor(int colorRes) {
        return ThemeManager.getInstance().getThemeColor(this, colorRes);
    }

    /**
     * The default colour is ignored, as it is for drawables.
     */
    public int getThemeColor(int colorRes, int defaultColorRes) {
        return getThemeColor(colorRes);
    }

    public int getPrimaryColor() {
        return ThemeManager.getInstance().getPrimaryColor(this);
    }

    public int getEmphasisColor() {
        return ThemeManager.getInstance().getEmphasisColor(this);
    }

    public boolean isDefaultTheme() {
        return ThemeManager.getInstance().isDefaultTheme();
    }

    /**
     * Empty hooks for subclasses to override when the colours or the theme change.
     */
    public void onColorChanged() {
    }

    public void onThemeChanged() {
    }
}
