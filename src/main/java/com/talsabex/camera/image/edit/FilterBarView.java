/*
 * Builds a row of preset filters plus a store entry, and drives the editor's GPU preview from it.
 * Each preset is a pair of tone-curve and white-balance settings that newFilter turns into a
 * filter of the matching kind. Choosing a preset applies it through the activity at full strength
 * and opens the slider, whose progress then rescales that same filter object. The chosen index and
 * strength are kept so newCurrentFilter can build a fresh copy, and setBaseBitmap paints each
 * preset's look onto a small thumbnail above its name.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageToneCurveFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageWhiteBalanceAndToneCurveFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageWhiteBalanceFilter;
import com.talsabex.camera.activity.BeutyActivity;
import com.talsabex.camera.store.util.StoreLauncher;
import com.ygy.mini.photo.R;

// The filter tab: a row of filters, each with a thumbnail and its name, then the store entry.
public class FilterBarView extends OptionRowView {
	/**
	 * Index i of NAMES, TONE and BALANCE describes one preset. The row's children follow the same
	 * order, with the store item after them at index NAMES.length, so all three arrays must stay
	 * the same length.
	 */
	private static final int[] NAMES = { R.string.flt_original, R.string.flt_bright, R.string.flt_warm, R.string.flt_cool, R.string.flt_sunny };
	// tone curve and white balance progress of each filter (50 leaves the image as it is)
	private static final int[] TONE = { 50, 75, 50, 50, 65 };
	private static final int[] BALANCE = { 50, 50, 80, 20, 70 };
	/**
	 * The bitmap last given to setBaseBitmap. It is only held here for getBaseBitmap and is
	 * dropped in onDestory.
	 */
	private Bitmap mBase;
	/**
	 * Index of the chosen preset. reset leaves it alone, so getCurrentFilterName and
	 * newCurrentFilter still refer to the last choice.
	 */
	private int mIndex;
	/**
	 * Strength as a percentage; it becomes the filter intensity after division by 100, so 100 is
	 * the full effect.
	 */
	private int mStrength = 100;
	/**
	 * The filter now shown in the preview. onProgressChange changes its intensity in place instead
	 * of building a new one.
	 */
	private GPUImageFilter mFilter = new GPUImageFilter();

	public FilterBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.edit_filter_bar, this);
		mRow = (ViewGroup) findViewById(R.id.ft_row);
		for (int name : NAMES) {
			addItem(name);
		}
		addItem(R.string.flt_store);
		// Runs after every item is added, because listen only wires the children present at that
		// moment; select(0) then marks the original.
		listen();
		select(0);
	}

	private void addItem(int name) {
		TextView item = new TextView(getContext());
		item.setText(name);
		item.setGravity(Gravity.CENTER);
		item.setPadding(16, 8, 16, 8);
		mRow.addView(item);
	}

	private static GPUImageFilter newFilter(int i) {
		// Only the settings that differ from the neutral 50 pick a richer class. For example,
		// index 1 (tone 75, balance 50) gives a tone-curve filter, index 2 (50, 80) a
		// white-balance filter, index 4 (65, 70) the combined one, and index 0 a plain filter.
		GPUImageFilter f = TONE[i] == 50 ? (BALANCE[i] == 50 ? new GPUImageFilter() : new GPUImageWhiteBalanceFilter())
				: (BALANCE[i] == 50 ? new GPUImageToneCurveFilter() : new GPUImageWhiteBalanceAndToneCurveFilter());
		BeutyActivity.FilterAdjuster adjuster = new BeutyActivity.FilterAdjuster(f);
		adjuster.adjustToneCurve(TONE[i]);
		adjuster.adjustWhiteBalance(BALANCE[i]);
		return f;
	}

	@Override
	public void onClick(View v) {
		// Child position equals preset index; the position one past the last preset is the store
		// item.
		int i = mRow.indexOfChild(v);
		if (i == NAMES.length) {
			StoreLauncher.launchStore(mActivity, 1006, 1, 2);
		} else {
			choose(i);
		}
	}

	// previews filter i at full strength and shows the strength slider
	private void choose(int i) {
		mIndex = i;
		// A new choice always starts at full strength, whatever the slider showed for the previous
		// preset.
		mStrength = 100;
		select(i);
		mFilter = newCurrentFilter();
		mActivity.applyGPUFilter(mFilter);
		showSlider(mStrength);
	}

	public void onProgressChange(int progress) {
		mStrength = progress;
		// Rescales the filter already on screen, so only a render request is needed and nothing is
		// reapplied.
		mFilter.setIntensity(progress / 100f);
		mActivity.requestGPURender();
	}

	public GPUImageFilter newCurrentFilter() {
		GPUImageFilter f = newFilter(mIndex);
		// For example, preset 2 with strength 40 yields a new white-balance filter at intensity
		// 0.4, separate from the preview's object.
		f.setIntensity(mStrength / 100f);
		return f;
	}

	public String getCurrentFilterName() {
		return getResources().getString(NAMES[mIndex]);
	}

	// drops the preview; the chosen filter keeps its name
	public void reset() {
		// A plain filter shows the image unchanged; mIndex and mStrength are kept.
		mFilter = new GPUImageFilter();
		mActivity.applyGPUFilter(mFilter);
	}

	// the original shows while the preview is pressed
	public void dealOnTouch(View v, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// While the finger is down a plain filter replaces the preview, and mFilter is left
			// untouched so it can be put back.
			mActivity.applyGPUFilter(new GPUImageFilter());
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Cancel restores as well, so an interrupted press does not leave the original on
			// screen.
			mActivity.applyGPUFilter(mFilter);
		}
	}

	public void setBaseBitmap(Bitmap bitmap) {
		mBase = bitmap;
		// Thumbnail side is 48 dp in pixels; at density 2 that is 96 px, square whatever the
		// bitmap's shape.
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, size, size, true);
		// Stops at NAMES.length, so the store item gets no thumbnail.
		for (int i = 0; i < NAMES.length; i++) {
			BitmapDrawable d = new BitmapDrawable(getResources(), newFilter(i).filter(thumb));
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set
			// first.
			d.setBounds(0, 0, size, size);
			((TextView) mRow.getChildAt(i)).setCompoundDrawables(null, d, null, null);
		}
	}

	public Bitmap getBaseBitmap() {
		return mBase;
	}

	// a store result names the filter to select
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Matches the returned name against each preset's displayed text; a name that matches none
		// changes nothing.
		String name = data.getStringExtra("extra_name");
		for (int i = 0; i < NAMES.length; i++) {
			if (getResources().getString(NAMES[i]).equals(name)) {
				choose(i);
			}
		}
	}

	// the row holds only the built-in filters: nothing to reload
	public void onRefreshActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestory() {
		mBase = null;
	}
}
