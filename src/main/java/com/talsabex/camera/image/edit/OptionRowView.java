/*
 * Shared base for bars made of text options that share one click handler and show the selected
 * option in the emphasis colour. Subclasses add their children, may point mRow at an inner row,
 * then call listen. select marks the chosen child, and showSlider opens the activity's slider.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ygy.mini.photo.R;

// A panel with a row of text options, one of them selected; base of the filter, adjust and tilt-shift bars.
abstract class OptionRowView extends LinearLayout implements View.OnClickListener {
	/**
	 * The hosting context must be an AbsMediaEditActivity, or the constructor's cast fails.
	 */
	final AbsMediaEditActivity mActivity;
	/**
	 * Defaults to the view itself; a subclass that wraps its options in an inner row sets this
	 * before calling listen.
	 */
	ViewGroup mRow = this;

	OptionRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (AbsMediaEditActivity) context;
	}

	void listen() {
		// Only the children present now get the listener, so this runs after the options are
		// added.
		for (int i = 0; i < mRow.getChildCount(); i++) {
			mRow.getChildAt(i).setOnClickListener(this);
		}
		doThemeChanged(mActivity.getPrimaryColor(), mActivity.getEmphasisColor());
	}

	// index -1 selects none
	void select(int index) {
		for (int i = 0; i < mRow.getChildCount(); i++) {
			mRow.getChildAt(i).setSelected(i == index);
		}
	}

	// shows the inside bar's slider at progress
	void showSlider(int progress) {
		mActivity.showInsideBottomBarWithProgress(progress, mActivity.getEmphasisColor());
	}

	public void doColorUIChange(int primaryColor, int emphasisColor) {
		// The selected state is listed first because the first matching state set wins; the empty
		// set matches every view and must come last.
		ColorStateList colors = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} }, new int[] { emphasisColor, Color.WHITE });
		for (int i = 0; i < mRow.getChildCount(); i++) {
			((TextView) mRow.getChildAt(i)).setTextColor(colors);
		}
	}

	public void doThemeChanged(int primaryColor, int emphasisColor) {
		setBackgroundDrawable(mActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
		doColorUIChange(primaryColor, emphasisColor);
	}
}
