package com.talsabex.camera.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.image.rotate.RotationImageView;

// The rotate tool, one child per turn: left 90, right 90, flip horizontally, flip vertically.
public class RotateBarView extends OptionRowView {
	private static final int[][] TURNS = { { 0, 1, -1, 0 }, { 0, -1, 1, 0 }, { -1, 0, 0, 1 }, { 1, 0, 0, -1 } };
	private RotationImageView mView;

	public RotateBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRotationImageView(RotationImageView view) {
		mView = view;
	}

	public void init() {
		listen();
	}

	@Override
	public void onClick(View v) {
		mView.turn(TURNS[indexOfChild(v)]);
		// apply is offered only while the image differs from the current one
		((ImageEditActivity) mActivity).setConfirmEnable(mView.isChanged());
	}

	public void restore() {
		mView.restore();
	}
}
