/*
 * Shows the photo frames as a scrolling row of image buttons and reports the tapped frame's
 * drawable to a PhotoFrameListener. init must be called before any tap; it builds the row with
 * MirrorBarView's shared helpers and marks the first frame in the theme's emphasis colour.
 * onDestory clears the row and listener only when the whole editor ends.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talsabex.camera.image.photoframe.PhotoFrameListener;
import com.talsabex.camera.theme.CustomThemeActivity;
import com.ygy.mini.photo.R;

public class FrameBarView extends HorizontalScrollView implements View.OnClickListener {
	/**
	 * Row position equals index here, so onClick can look up the tapped frame by its child index.
	 */
	private static final int[] FRAMES = { R.drawable.frame_m, R.drawable.collage_frame_1, R.drawable.collage_frame_2, R.drawable.collage_frame_3 };
	private PhotoFrameListener mListener;
	private LinearLayout mRow;
	private int mSelColor;

	public FrameBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(PhotoFrameListener listener) {
		mListener = listener;
		// The hosting context must be a CustomThemeActivity, or this cast fails.
		mSelColor = ((CustomThemeActivity) getContext()).getEmphasisColor();
		mRow = MirrorBarView.addRow(this);
		for (int frame : FRAMES) {
			ImageView item = new ImageView(getContext());
			item.setImageResource(frame);
			MirrorBarView.addItem(mRow, item, this);
		}
		// the editor shows frame_m first
		MirrorBarView.select(mRow, 0, mSelColor);
	}

	@Override
	public void onClick(View v) {
		int index = mRow.indexOfChild(v);
		// Moves the highlight before notifying, so the mark and the frame shown agree.
		MirrorBarView.select(mRow, index, mSelColor);
		mListener.onFrameSelected(getResources().getDrawable(FRAMES[index]));
	}

	// the chosen frame stays on the frame view between openings, and so does its mark here;
	// all is true when the editor ends
	public void onDestory(boolean all) {
		if (all) {
			mRow.removeAllViews();
			mListener = null;
		}
	}
}
