/*
 * Base for pages: it records whether onPageShown was called and leaves clickedButton to
 * subclasses. Theme drawable and colour lookups are passed on to the hosting activity.
 */
package com.talsabex.camera.camera.fragment;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talsabex.camera.theme.CustomThemeActivity;

public abstract class BaseFragment extends Fragment {

    private boolean pageShown;

    public void refreshUi() {
    }

    public void onPageShown() {
        // Nothing in this class resets the flag.
        pageShown = true;
    }

    public boolean isPageShown() {
        return pageShown;
    }

    public abstract void clickedButton(View v);

    /**
     * The theme methods need the fragment attached to a CustomThemeActivity; for any other
     * activity the cast throws.
     */
    private CustomThemeActivity themeActivity() {
        return (CustomThemeActivity) getActivity();
    }

    public Drawable getThemeDrawable(int drawableRes) {
        return themeActivity().getThemeDrawable(drawableRes);
    }

    public Drawable getThemeDrawableWithDefault(int drawableRes, int defaultRes) {
        return themeActivity().getThemeDrawable(drawableRes, defaultRes);
    }

    public int getThemeColor(int colorRes) {
        return themeActivity().getThemeColor(colorRes);
    }

    public int getThemeColorWithDefault(int colorRes, int defaultRes) {
        return themeActivity().getThemeColor(colorRes, defaultRes);
    }
}
