/*
 * Finds its four children by id after inflation, so every setter needs onFinishInflate to have run
 * and the layout to hold those ids. Cancel and apply share one click listener, which tells them
 * apart by the view it receives. Slider events are passed on to a SeekBarListener under that
 * interface's own method names.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ygy.mini.photo.R;

// The bar shown while a tool is open: cancel (i1), apply (rl), and the tool's name (type 1) or a slider (type 2).
public class BottomInsideBarView extends RelativeLayout {
	private View mCancel, mApply;
	private TextView mName;
	private CustomNumSeekBar mSeekBar;

	public BottomInsideBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mCancel = findViewById(R.id.i1);
		mApply = findViewById(R.id.rl);
		mName = (TextView) findViewById(R.id.ec_name);
		mSeekBar = (CustomNumSeekBar) findViewById(R.id.ec_seek);
	}

	/**
	 * The listener is never set on the bar itself, only on the two buttons, so a tap elsewhere on
	 * the bar does nothing.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mCancel.setOnClickListener(l);
		mApply.setOnClickListener(l);
	}

	public void setConfirmEnable(boolean enable) {
		mApply.setEnabled(enable);
		// A disabled apply button is drawn at 40% opacity, so it reads as unavailable.
		mApply.setAlpha(enable ? 1f : 0.4f);
	}

	public void setType(int type) {
		// Any type other than 1 or 2 hides both the name and the slider.
		mName.setVisibility(type == 1 ? VISIBLE : GONE);
		mSeekBar.setVisibility(type == 2 ? VISIBLE : GONE);
	}

	public void setNameText(String name) {
		mName.setText(name);
	}

	public void setNameText(int resId) {
		mName.setText(resId);
	}

	public void setSeekBarColor(int color) {
		mSeekBar.setDefaultColorStyle(color);
	}

	public void setSeekBarDefaultColor() {
		mSeekBar.setDefaultColorStyle();
	}

	public void setProgress(int progress) {
		mSeekBar.setProgress(progress);
	}

	public int getProgress() {
		return mSeekBar.getProgress();
	}

	public void setOnProgressChangeListener(final SeekBarListener listener) {
		mSeekBar.setOnSeekBarChangeListener(new OnNumSeekBarChangeListener() {
			@Override
			public void onProgressChanged(CustomNumSeekBar seekBar, int progress, boolean fromUser) {
				listener.onProgressChanged(seekBar, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(CustomNumSeekBar seekBar) {
				listener.onSeekStart(seekBar);
			}

			@Override
			public void onStopTrackingTouch(CustomNumSeekBar seekBar) {
				listener.onSeekStop(seekBar);
			}
		});
	}

	/**
	 * A colour change only recolours the slider, while a theme change only sets the bar's
	 * background.
	 */
	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mSeekBar.setDefaultColorStyle(emphasisColor);
	}

	public void doThemeChanged(int primaryColor, int emphasisColor) {
		setBackgroundColor(primaryColor);
	}
}
