/*
 * Builds the tools tab as one horizontal row of text buttons, each given its tool's view id so a
 * single click listener can tell them apart by id. Two buttons can pulse to mark something new, as
 * AppSettings decides, until the stop methods clear their animation. setOnClickListener is passed
 * to the buttons rather than kept by the scroll view.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsabex.camera.utils.AppSettings;
import com.ygy.mini.photo.R;

// The tools tab: one labelled button per tool, each carrying the tool's id.
public class OtherBarView extends HorizontalScrollView {
	/**
	 * IDS and NAMES pair by index, so both must list the same eleven tools in the same order.
	 */
	private static final int[] IDS = { R.id.a84, R.id.zm, R.id.a85, R.id.a88, R.id.a89, R.id.a8_, R.id.a86, R.id.zn, R.id.a8a, R.id.a8b, R.id.a8c };
	private static final int[] NAMES = { R.string.kc, R.string.kr, R.string.ku, R.string.ke, R.string.k4, R.string.kz, R.string.ka, R.string.kp, R.string.kq, R.string.ko, R.string.x4 };
	private final TextView[] mButtons = new TextView[IDS.length];

	public OtherBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout row = new LinearLayout(context);
		// All buttons share one fixed width from a dimension resource and fill the row's height.
		int width = getResources().getDimensionPixelSize(R.dimen.le);
		for (int i = 0; i < IDS.length; i++) {
			TextView button = new TextView(context);
			button.setId(IDS[i]);
			button.setText(NAMES[i]);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(getResources().getColor(R.color.white));
			row.addView(button, width, LinearLayout.LayoutParams.MATCH_PARENT);
			mButtons[i] = button;
		}
		addView(row, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		if (AppSettings.isBeautyNew()) {
			// findViewById works here because the buttons already carry their ids from the loop
			// above.
			blink(findViewById(R.id.a86));
		}
		if (AppSettings.isMagazineNew()) {
			blink(findViewById(R.id.a8c));
		}
	}

	private void blink(View view) {
		// Fades from full to 30% opacity over 600 ms and back again, repeating for as long as the
		// view keeps the animation.
		Animation anim = new AlphaAnimation(1f, 0.3f);
		anim.setDuration(600);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		view.startAnimation(anim);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Each button gets the listener itself, so taps are told apart by the tapped view's id;
		// the scroll view does not keep it.
		for (TextView button : mButtons) {
			button.setOnClickListener(l);
		}
	}

	public void stopBeautyAnimation() {
		findViewById(R.id.a86).clearAnimation();
	}

	public void stopMagazineAnimation() {
		findViewById(R.id.a8c).clearAnimation();
	}

	public void doThemeChanged(int primaryColor, int emphasisColor) {
		for (TextView button : mButtons) {
			// Buttons start white from the constructor and take the emphasis colour only once this
			// is called.
			button.setTextColor(emphasisColor);
		}
	}
}
