/*
 * Shows an array of colour items as round swatches, one plain View per position whose background
 * is a newly built oval, with a ring on the selected position. setSelectedIndex and the two theme
 * callbacks change state and then call notifyDataSetChanged, so the list rebuilds every visible
 * swatch.
 */
package com.talsabex.camera.image.hair;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talsabex.camera.image.collage.util.CollageBackground;
import com.talsabex.camera.image.lip.LipColorItem;
import com.talsabex.camera.theme.ThemeAware;
import com.ygy.mini.photo.R;

// Round colour swatches; the selected one has a ring in the emphasis colour.
public class ColorListAdapter extends BaseAdapter implements ThemeAware {
	private final Context mContext;
	private final CollageBackground[] mItems;
	/**
	 * Starts at 0, so the first swatch is ringed until a selection is made.
	 */
	private int mSelected;
	private int mRingColor;

	public ColorListAdapter(Context context, CollageBackground[] items) {
		mContext = context;
		mItems = items;
		mRingColor = context.getResources().getColor(R.color.emphasis_color);
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public CollageBackground getColorItem(int position) {
		return mItems[position];
	}

	/**
	 * The view argument is not read; only the position counts.
	 */
	public void selectItem(int position, View view) {
		setSelectedIndex(position);
	}

	public void setSelectedIndex(int index) {
		mSelected = index;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : new View(mContext);
		CollageBackground item = mItems[position];
		GradientDrawable d = new GradientDrawable();
		d.setShape(GradientDrawable.OVAL);
		// Every item must be a HairColorItem or a LipColorItem; any other CollageBackground fails
		// the cast.
		d.setColor(item instanceof HairColorItem ? ((HairColorItem) item).getColor() : ((LipColorItem) item).getColor());
		if (position == mSelected) {
			// The ring is 3 dp wide, for example 6 px at density 2.
			d.setStroke((int) (3 * mContext.getResources().getDisplayMetrics().density), mRingColor);
		}
		v.setBackgroundDrawable(d);
		return v;
	}

	@Override
	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mRingColor = emphasisColor;
		notifyDataSetChanged();
	}

	@Override
	public void doThemeChanged(int primaryColor, int emphasisColor) {
		doColorUIChange(primaryColor, emphasisColor);
	}
}
