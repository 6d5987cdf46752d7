/*
 * One filter holds both adjustments. Each slider change reapplies both stored values, so moving
 * one keeps the other's setting. A child click picks which value the slider edits. Cancelling
 * returns both to 50 and puts a plain GPUImageFilter on the view.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageWhiteBalanceAndToneCurveFilter;
import com.talsabex.camera.activity.BeutyActivity;
import com.talsabex.camera.ui.AdjustGPUImageView;

// Brightness (tone curve) and temperature (white balance), each set with the inside bar's slider.
public class AdjustBarView extends OptionRowView {
	private AdjustGPUImageView mView;
	private final GPUImageWhiteBalanceAndToneCurveFilter mFilter = new GPUImageWhiteBalanceAndToneCurveFilter();
	private final BeutyActivity.FilterAdjuster mAdjuster = new BeutyActivity.FilterAdjuster(mFilter);
	// progress of brightness and temperature; 50 leaves the image as it is
	private final int[] mValues = { 50, 50 };
	/**
	 * Index of the last clicked child, which also indexes mValues, so child order must be
	 * brightness first, then temperature.
	 */
	private int mCurrent;

	public AdjustBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmAdjustGPUImageView(AdjustGPUImageView view) {
		mView = view;
	}

	public void init() {
		listen();
	}

	@Override
	public void onClick(View v) {
		mCurrent = indexOfChild(v);
		select(mCurrent);
		// The filter is set again on each click, so an earlier cancel that swapped in a plain
		// filter is undone.
		mView.setFilter(mFilter);
		showSlider(mValues[mCurrent]);
	}

	public void onProgressChange(int progress) {
		mValues[mCurrent] = progress;
		mAdjuster.adjustToneCurve(mValues[0]);
		mAdjuster.adjustWhiteBalance(mValues[1]);
		mView.requestRender();
	}

	public void cancelFilter() {
		// The values are reset before the filter is swapped out, so reopening the tool starts
		// neutral.
		mValues[0] = mValues[1] = 50;
		mAdjuster.adjustToneCurve(50);
		mAdjuster.adjustWhiteBalance(50);
		select(-1);
		mView.setFilter(new GPUImageFilter());
	}
}
