/*
 * Runs the tilt-shift tool: the first option gives a sharp band and the second a circle. One
 * filter is built on the first tap and reused, so switching shape keeps the blur. The slider sets
 * the blur, and cancel drops the filter and restores the default.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageTiltShiftFilter;
import com.talsabex.camera.ui.AdjustGPUImageView;

// Tilt-shift: a sharp band (linear) or circle (radial); the image view moves it, the slider sets the blur.
public class TileShiftBarView extends OptionRowView {
	private AdjustGPUImageView mView;
	private GPUImageTiltShiftFilter mFilter;
	/**
	 * Blur as a percentage; the filter gets progress / 100, so the default 50 gives 0.5.
	 */
	private int mBlur = 50;

	public TileShiftBarView(Context context, AttributeSet attrs) {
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
		int i = indexOfChild(v);
		select(i);
		if (mFilter == null) {
			mFilter = new GPUImageTiltShiftFilter();
			// Made once and kept, so later taps only change the shape and the blur chosen so far
			// carries over.
			mFilter.setBlur(mBlur / 100f);
		}
		mFilter.setRadial(i == 1);
		mView.setFilter(mFilter);
		showSlider(mBlur);
	}

	public void onProgressChange(int progress) {
		mBlur = progress;
		// Changes the filter already set on the view, so only a render request is needed.
		mFilter.setBlur(progress / 100f);
		mView.requestRender();
	}

	public void cancel() {
		mFilter = null;
		mBlur = 50;
		// -1 marks no option, so the next tap builds a fresh filter at blur 50.
		select(-1);
		mView.setFilter(new GPUImageFilter());
	}
}
