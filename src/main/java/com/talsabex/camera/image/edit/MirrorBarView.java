/*
 * Builds the collage options bar: three rows side by side for templets, width-to-height ratios and
 * backgrounds, with each tap reported to the CollageListener. init must run first; it fills the
 * rows and calls reset, which marks the defaults and sends all three to the listener.
 * setBaseBitmap later draws each templet over the base bitmap into its button. The static addRow,
 * addItem and select helpers are shared with FrameBarView, which builds its row the same way.
 */
package com.talsabex.camera.image.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talsabex.camera.image.collage.templet.CollageTemplet;
import com.talsabex.camera.image.collage.util.CollageBackground;
import com.talsabex.camera.image.collage.util.CollageListener;
import com.talsabex.camera.image.collage.util.CollageTypes.CollageRatio;
import com.talsabex.camera.image.collage.util.DrawableBackground;
import com.talsabex.camera.image.collage.util.ResourceBackground;
import com.talsabex.camera.theme.CustomThemeActivity;
import com.talsabex.camera.theme.ThemeAware;
import com.ygy.mini.photo.R;

import java.util.List;

// one scrolling row of three groups: templets (previewed on the base bitmap), ratios and backgrounds
public class MirrorBarView extends HorizontalScrollView implements ThemeAware, View.OnClickListener {
	private List<CollageTemplet> mTemplets;
	private CollageRatio mRatio;
	private CollageListener mListener;
	private Bitmap mBaseBitmap;
	private CollageBackground[] mBgs;
	/**
	 * The one direct child of this scroll view, since a HorizontalScrollView takes a single child;
	 * the three rows sit inside it.
	 */
	private final LinearLayout mGroups;
	private LinearLayout mTempletRow, mRatioRow, mBgRow;
	/**
	 * Highlight colour for the selected item of each row; doColorUIChange replaces it on theme
	 * changes.
	 */
	private int mSelColor;

	public MirrorBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGroups = new LinearLayout(context);
		addView(mGroups);
	}

	public void init(List<CollageTemplet> templets, CollageRatio ratio, CollageListener listener) {
		mTemplets = templets;
		mRatio = ratio;
		mListener = listener;
		mSelColor = ((CustomThemeActivity) getContext()).getEmphasisColor();
		mTempletRow = addRow(mGroups);
		mRatioRow = addRow(mGroups);
		mBgRow = addRow(mGroups);
		for (int i = 0; i < templets.size(); i++) {
			// Templet buttons start empty and get their pictures only in setBaseBitmap.
			addItem(mTempletRow, new ImageView(getContext()), this);
		}
		// Labels are added in the enum's declaration order, so a child index maps back through
		// CollageRatio.values() and mRatio.ordinal() finds the right label.
		for (CollageRatio r : CollageRatio.values()) {
			TextView text = new TextView(getContext());
			text.setText(r.w + ":" + r.h);
			text.setGravity(Gravity.CENTER);
			addItem(mRatioRow, text, this);
		}
		// The same array backs both the icons and onClick's lookup, so icon i always sends
		// mBgs[i].
		mBgs = new CollageBackground[] { new DrawableBackground(new ColorDrawable(Color.WHITE)), new DrawableBackground(new ColorDrawable(Color.BLACK)),
				new ResourceBackground(R.color.primary_color), new ResourceBackground(R.color.emphasis_color) };
		for (CollageBackground bg : mBgs) {
			ImageView item = new ImageView(getContext());
			// the icon gets its own copy: the collage view sets the bounds of the drawable it draws
			item.setImageDrawable(bg instanceof DrawableBackground ? ((DrawableBackground) bg).getDrawable().getConstantState().newDrawable()
					: getResources().getDrawable(((ResourceBackground) bg).getResourceId()));
			addItem(mBgRow, item, this);
		}
		// Needs the listener and at least one templet, since reset reads templet 0 and notifies at
		// once.
		reset();
	}

	static LinearLayout addRow(ViewGroup parent) {
		LinearLayout row = new LinearLayout(parent.getContext());
		// The right padding of 12 dp puts a gap between neighbouring groups.
		row.setPadding(0, 0, (int) (12 * parent.getResources().getDisplayMetrics().density), 0);
		parent.addView(row);
		return row;
	}

	static void addItem(LinearLayout row, View item, View.OnClickListener listener) {
		float dp = row.getResources().getDisplayMetrics().density;
		// Every item is a 48 dp square with 2 dp margins and 3 dp inner padding; at density 3 that
		// is 144 px, 6 px and 9 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (48 * dp), (int) (48 * dp));
		params.setMargins((int) (2 * dp), (int) (2 * dp), (int) (2 * dp), (int) (2 * dp));
		item.setPadding((int) (3 * dp), (int) (3 * dp), (int) (3 * dp), (int) (3 * dp));
		item.setOnClickListener(listener);
		row.addView(item, params);
	}

	static void select(ViewGroup row, int index, int color) {
		for (int i = 0; i < row.getChildCount(); i++) {
			row.getChildAt(i).setSelected(i == index);
			// Unselected items get colour 0, a fully transparent background, so only the chosen
			// one shows the highlight.
			row.getChildAt(i).setBackgroundColor(i == index ? color : 0);
		}
	}

	@Override
	public void onClick(View v) {
		// The row is found from the tapped view's parent, so one listener serves all three groups.
		ViewGroup row = (ViewGroup) v.getParent();
		int index = row.indexOfChild(v);
		select(row, index, mSelColor);
		if (row == mTempletRow) {
			mListener.onTempletChanged(mTemplets.get(index));
		} else if (row == mRatioRow) {
			mListener.onRatioChanged(CollageRatio.values()[index]);
		} else {
			mListener.onBackgroundChanged(mBgs[index]);
		}
	}

	public void setBaseBitmap(Bitmap bitmap) {
		mBaseBitmap = bitmap;
		// Thumbnails take the size of the buttons' layout width, 48 dp, so this needs init to have
		// added at least one templet button.
		int size = mTempletRow.getChildAt(0).getLayoutParams().width;
		for (int i = 0; i < mTemplets.size(); i++) {
			Bitmap thumb = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			// Each templet draws the base bitmap into a square the size of its button.
			mTemplets.get(i).draw(new Canvas(thumb), bitmap, new RectF(0, 0, size, size), 0);
			((ImageView) mTempletRow.getChildAt(i)).setImageBitmap(thumb);
		}
	}

	public Bitmap getBaseBitmap() {
		return mBaseBitmap;
	}

	// back to the first templet, the starting ratio and the first background
	public void reset() {
		select(mTempletRow, 0, mSelColor);
		// The ratio row starts at the ratio passed to init, not at its first entry.
		select(mRatioRow, mRatio.ordinal(), mSelColor);
		select(mBgRow, 0, mSelColor);
		mListener.onTempletChanged(mTemplets.get(0));
		mListener.onRatioChanged(mRatio);
		mListener.onBackgroundChanged(mBgs[0]);
	}

	@Override
	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mSelColor = emphasisColor;
		// Only selected items are recoloured; unselected ones keep the transparent background, and
		// later selects use the new mSelColor.
		for (ViewGroup row : new ViewGroup[] { mTempletRow, mRatioRow, mBgRow }) {
			for (int i = 0; i < row.getChildCount(); i++) {
				if (row.getChildAt(i).isSelected()) {
					row.getChildAt(i).setBackgroundColor(emphasisColor);
				}
			}
		}
	}

	@Override
	public void doThemeChanged(int primaryColor, int emphasisColor) {
		doColorUIChange(primaryColor, emphasisColor);
	}
}
