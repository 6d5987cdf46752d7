/*
 * Shows the one-photo magazine templets as a single row of thumbnails and passes a click on to the
 * listener. The constructor fixes the grid height. init must run before any click: it reads that
 * height, builds each thumbnail by laying a 1x1 grey bitmap into its templet, and attaches the
 * adapter, which tints the selected cell with the emphasis colour. onDestory with all set drops
 * the adapter and recycles the thumbnails.
 */
package com.talsabex.camera.image.magazine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.image.collage.templet.CollageTempletInfo;
import com.talsabex.camera.image.collage.templet.CollageTempletMap;
import com.talsabex.camera.image.collage.util.MagazineListener;

import java.util.ArrayList;

// one row of the one-photo magazine templets, each previewed with a grey photo
public class EditMagazineTempletBar extends FrameLayout implements AdapterView.OnItemClickListener {
	public GridView mListView;
	private final ArrayList<CollageTempletInfo> mTemplets = CollageTempletMap.TEMPLETS.get(1);
	private Bitmap[] mThumbs;
	private EditMagazineCollageRelativeLayout mMagazineView;
	private MagazineListener mListener;
	private BaseAdapter mAdapter;
	/**
	 * -1 means no cell is highlighted until a click.
	 */
	private int mSelected = -1, mSelColor;

	public EditMagazineTempletBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mListView = new GridView(context);
		// Giving the grid as many columns as there are templets keeps them all in one row.
		mListView.setNumColumns(mTemplets.size());
		// 64 dp high, for example 192 px at density 3; init reuses this height as the thumbnail
		// size.
		addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (64 * getResources().getDisplayMetrics().density)));
	}

	public void setMagazineView(EditMagazineCollageRelativeLayout view) {
		mMagazineView = view;
	}

	public void init(MagazineListener listener) {
		mListener = listener;
		mSelColor = ((ImageEditActivity) getContext()).getEmphasisColor();
		final int size = mListView.getLayoutParams().height;
		Bitmap photo = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GRAY);
		mThumbs = new Bitmap[mTemplets.size()];
		for (int i = 0; i < mThumbs.length; i++) {
			// All thumbnails are made once, here, at the row height.
			mThumbs[i] = mTemplets.get(i).makePage(photo, size);
		}
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mThumbs.length;
			}

			@Override
			public Object getItem(int position) {
				return mTemplets.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView item = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				// Layout params are set on each call so reused cells also keep the row height.
				item.setLayoutParams(new AdapterView.LayoutParams(LayoutParams.MATCH_PARENT, size));
				item.setImageBitmap(mThumbs[position]);
				item.setBackgroundColor(position == mSelected ? mSelColor : 0);
				return item;
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageEditActivity activity = (ImageEditActivity) getContext();
		// a page still being made takes no other templet
		if (activity.isLoadingMagazineProgressShowing()) {
			return;
		}
		mSelected = position;
		// Redraws the row so the highlight moves to the clicked cell.
		mAdapter.notifyDataSetChanged();
		// The listener gets the activity's current source bitmap, the position and that templet's
		// ratio.
		mListener.onTempletSelected(activity.getSrcBitmap(), position, mTemplets.get(position).ratio);
	}

	// the selected templet stays for the next opening; all is true when the editor ends
	public void onDestory(boolean all) {
		if (all) {
			// The adapter is dropped first so the grid no longer draws thumbnails that are about
			// to be recycled.
			mListView.setAdapter(null);
			for (Bitmap thumb : mThumbs) {
				thumb.recycle();
			}
		}
	}
}
