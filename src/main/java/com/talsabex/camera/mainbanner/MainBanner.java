/*
 * Builds a flipper of three image slides inside a container and starts, stops or clears its timed
 * flipping.
 */
package com.talsabex.camera.mainbanner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.ygy.mini.photo.R;

/** The home page banner: the app's own features, one slide every 4 s. */
public class MainBanner {

    private static final int[] SLIDES = {R.drawable.homepage_edit, R.drawable.homepage_collage,
            R.drawable.home_page_icon_pip};

    private final Activity activity;
    private ViewFlipper flipper;

    public MainBanner(Activity activity) {
        this.activity = activity;
    }

    /**
     * Must run before the other methods, which all use the flipper made here; the container must
     * be a ViewGroup.
     */
    public void initBanner(View container) {
        flipper = new ViewFlipper(activity);
        flipper.setFlipInterval(4000);
        for (int res : SLIDES) {
            ImageView slide = new ImageView(activity);
            slide.setImageResource(res);
            flipper.addView(slide);
        }
        ((ViewGroup) container).addView(flipper, -1, -1);
    }

    /**
     * Flips until stopBanner or doOnDestroy is called.
     */
    public void startBanner() {
        flipper.startFlipping();
    }

    public void stopBanner() {
        flipper.stopFlipping();
    }

    public void doOnDestroy() {
        // Leaves the flipper idle and empty; only a new initBanner call builds slides again.
        flipper.stopFlipping();
        flipper.removeAllViews();
    }
}
