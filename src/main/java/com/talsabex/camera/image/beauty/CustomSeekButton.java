/*
 * A LinearLayout of equal-width TextViews built from a Builder's strings. A click on an item that
 * is not selected goes through setCurSelectIndex to the listener. Only a choice the listener
 * accepts moves the index and recolours the items. The theme callbacks replace the selected colour
 * and recolour the row.
 */
package com.talsabex.camera.image.beauty;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsabex.camera.theme.ThemeAware;
import com.ygy.mini.photo.R;

import java.util.ArrayList;

// A row of choices of which one is selected; the selected one shows in the emphasis colour.
public class CustomSeekButton extends LinearLayout implements ThemeAware {
	/**
	 * Starts at 0 and is not reset by create, so a rebuilt row keeps the old index.
	 */
	private int mIndex;
	private int mTextColor = Color.GRAY;
	private int mSelectedColor;
	private OnSelectedListener mListener;

	public CustomSeekButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSelectedColor = getResources().getColor(R.color.emphasis_color);
	}

	public void create(Builder builder) {
		// Rebuilding removes earlier items, and an empty builder leaves the row empty.
		removeAllViews();
		for (int i = 0; i < builder.mItems.size(); i++) {
			TextView item = new TextView(getContext());
			item.setText(builder.mItems.get(i));
			item.setGravity(Gravity.CENTER);
			final int position = i;
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A click on the selected item does nothing and never reaches the listener.
					if (position != mIndex) {
						setCurSelectIndex(position, true);
					}
				}
			});
			// Width 0 with weight 1 shares the row equally among the items.
			addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		refresh();
	}

	// fromUser is passed to the listener, which may refuse the change
	public void setCurSelectIndex(int index, boolean fromUser) {
		// With no listener, every change is accepted. A call from code skips the same-index check
		// that clicks have, and the index is not checked against the item count.
		if (mListener == null || mListener.onSelected(fromUser, index)) {
			mIndex = index;
			refresh();
		}
	}

	public int getCurSelectIndex() {
		return mIndex;
	}

	public void setSelectedListener(OnSelectedListener listener) {
		mListener = listener;
	}

	private void refresh() {
		// Runs after every index or colour change, since text colour is the only thing that shows
		// the selection.
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == mIndex ? mSelectedColor : mTextColor);
		}
	}

	@Override
	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mSelectedColor = emphasisColor;
		refresh();
	}

	@Override
	public void doThemeChanged(int primaryColor, int emphasisColor) {
		doColorUIChange(primaryColor, emphasisColor);
	}

	public static class Builder {
		private final ArrayList<String> mItems = new ArrayList<String>();

		public Builder addItem(String item) {
			mItems.add(item);
			return this;
		}
	}

	public interface OnSelectedListener {
		// true accepts the new index
		boolean onSelected(boolean fromUser, int position);
	}
}
