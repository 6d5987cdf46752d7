/*
 * The clicked child's index selects a ratio from RATIOS, which is passed to the crop view. init
 * starts on index 0.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talsabex.camera.ui.AnimationCropImageView;

// The crop tool's ratios, one per child: free, 1:1, 4:3, 3:4.
public class CropBarView extends OptionRowView {
	/**
	 * Values are width over height, in child order, with 0 standing for the free crop.
	 */
	private static final float[] RATIOS = { 0, 1, 4f / 3, 3f / 4 };
	private AnimationCropImageView mView;

	public CropBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimationCropImageView(AnimationCropImageView view) {
		mView = view;
	}

	public void init() {
		listen();
		select(0);
	}

	@Override
	public void onClick(View v) {
		int i = indexOfChild(v);
		select(i);
		mView.setRatio(RATIOS[i]);
	}
}
