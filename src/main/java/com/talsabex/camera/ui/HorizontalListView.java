/*
 * Lays its children out in one sideways row: each is a square as tall as the inner height, with a
 * quarter-item gap between items and at both ends. Every adapter change rebuilds all children
 * through fill. Scrolling only changes mOffset and asks for a new layout, and onLayout then clamps
 * the offset. Drags become offset changes, and short taps become item clicks.
 */
package com.talsabex.camera.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

// A row of square items as tall as the view, scrolled sideways by dragging; a tap clicks an item.
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Pixels scrolled from the start; touch handling may push it out of range, and onLayout pulls
	 * it back.
	 */
	private int mOffset;
	private float mDownX;
	private float mLastX;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The new adapter must not be null, since it is registered here and read in fill.
		adapter.registerDataSetObserver(mObserver);
		fill();
	}

	private void fill() {
		// Nothing is recycled: all old children are dropped, and getView gets null for
		// convertView.
		removeAllViewsInLayout();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			addViewInLayout(mAdapter.getView(i, null, this), -1, generateDefaultLayoutParams(), true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private int itemSize() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int size = itemSize();
		int gap = size / 4;
		// For example, height 100 with no padding and 5 items gives size 100, gap 25 and content
		// 5*125+25 = 650, so in a 400-wide view the offset stays within 0..250; it is 0 when all
		// items fit.
		int max = Math.max(0, getChildCount() * (size + gap) + gap - getWidth());
		mOffset = Math.min(Math.max(mOffset, 0), max);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int x = gap + i * (size + gap) - mOffset;
			child.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
			child.layout(x, getPaddingTop(), x + size, getPaddingTop() + size);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = x;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Dragging left raises the offset, moving the content left; mLastX is also set on
			// down, so the first move is measured from the down point.
			mOffset += (int) (mLastX - x);
			requestLayout();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				&& Math.abs(x - mDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			// An up within touch slop of the down counts as a tap, and the child under x is
			// clicked with its index as the position.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (x >= child.getLeft() && x < child.getRight()) {
					performItemClick(child, i, mAdapter.getItemId(i));
				}
			}
		}
		mLastX = x;
		return true;
	}
}
