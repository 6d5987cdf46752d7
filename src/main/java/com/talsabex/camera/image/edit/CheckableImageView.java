/*
 * Rebuilds its whole look in refresh from the checked flag and the images, backgrounds and colours
 * the setters stored, so setters may be called in any order. A click always checks the view; it
 * can only be unchecked through setChecked.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

// An image button with a normal and a checked look; android:checked sets the first state.
public class CheckableImageView extends ImageView {
	private boolean mChecked;
	private Drawable mImage, mCheckedImage, mBg, mCheckedBg;
	private int mBgColor, mCheckedColor;

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.checked });
		// The first state comes from android:checked and is false when that attribute is absent.
		mChecked = a.getBoolean(0, false);
		a.recycle();
	}

	@Override
	public boolean performClick() {
		// Checking before super.performClick means the click listener already sees the view as
		// checked.
		setChecked(true);
		return super.performClick();
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		refresh();
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setThemeImageDrawable(Drawable normal, Drawable checked) {
		mImage = normal;
		mCheckedImage = checked;
		refresh();
	}

	public void setThemeBackgroundDrawable(Drawable normal, Drawable checked) {
		mBg = normal;
		mCheckedBg = checked;
		refresh();
	}

	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mBgColor = primaryColor;
		doColorUIChangeWithoutBg(primaryColor, emphasisColor);
	}

	public void doColorUIChangeWithoutBg(int primaryColor, int emphasisColor) {
		mCheckedColor = emphasisColor;
		refresh();
	}

	private void refresh() {
		Drawable image = mChecked ? mCheckedImage : mImage;
		// When no image is stored for the current state, the image already shown is left in place.
		if (image != null) {
			setImageDrawable(image);
		}
		Drawable bg = mChecked ? mCheckedBg : mBg;
		if (bg != null) {
			setBackgroundDrawable(bg);
		} else if (mBgColor != 0) {
			setBackgroundColor(mBgColor);
		}
		// The emphasis colour tints the image only while checked. SRC_IN keeps the image's shape
		// and fills it with that colour.
		if (mChecked && mCheckedColor != 0) {
			setColorFilter(mCheckedColor, PorterDuff.Mode.SRC_IN);
		} else {
			clearColorFilter();
		}
		// The selected state mirrors checked so that selector drawables follow it too.
		setSelected(mChecked);
	}
}
