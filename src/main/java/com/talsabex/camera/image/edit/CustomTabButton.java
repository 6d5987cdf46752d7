/*
 * Builds its icon and label in code, stacked vertically and centred. The colour and image setters
 * both key on the pressed state, so the label and icon change together while pressed.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

// A tab of an icon over a label; the label is android:text.
public class CustomTabButton extends LinearLayout {
	private static final int[] PRESSED = { android.R.attr.state_pressed };
	private final ImageView mImage;
	private final TextView mText;

	public CustomTabButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		mImage = new ImageView(context);
		mText = new TextView(context);
		// Only android:text is read; with no text attribute the label stays empty.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		mText.setText(a.getText(0));
		a.recycle();
		mText.setGravity(Gravity.CENTER);
		addView(mImage);
		addView(mText);
	}

	// secondColor, when not 0, is the colour while pressed
	public void setTextColor(int color, int secondColor) {
		// The first matching state wins, and the empty set matches anything, so pressed must come
		// before it.
		mText.setTextColor(secondColor == 0 ? ColorStateList.valueOf(color)
				: new ColorStateList(new int[][] { PRESSED, {} }, new int[] { secondColor, color }));
	}

	// secondRes, when not -1, is the image while pressed
	public void setThemeImageRes(int drawableRes, int secondRes) {
		Drawable d = getResources().getDrawable(drawableRes);
		if (secondRes != -1) {
			StateListDrawable s = new StateListDrawable();
			s.addState(PRESSED, getResources().getDrawable(secondRes));
			// The default image is added after the pressed one for the same first-match reason.
			s.addState(new int[0], d);
			d = s;
		}
		mImage.setImageDrawable(d);
	}
}
