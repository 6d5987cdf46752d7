/*
 * Relies on the host being ImageEditActivity, cast in the constructor, and reads its sticker
 * manager and load flag. If stickers are still loading, init shows a cancellable waiting dialog
 * and dismissWaitingDailog later builds the tabs. The tabs are rebuilt from the package names each
 * time, and each tab's child index matches its position in mPkgs. The panel grid is made on first
 * use, added to the content view and reused, so setContentView must be called before it is shown.
 * Picking a sticker adds it to the emoji view, hides the panel, clears the tab highlight and
 * enables confirm.
 */
package com.talsabex.camera.image.edit;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.image.emoji.CanvasEditEmojiView;
import com.talsabex.camera.image.emoji.util.StickerManager;
import com.ygy.mini.photo.R;

import java.util.ArrayList;
import java.util.List;

// The sticker tool's bar: one tab per sticker package. A tab opens the panel of its stickers over
// the image; a tap there puts the sticker on the image.
public class EmojiBarView extends LinearLayout implements View.OnClickListener {
	private final ImageEditActivity mActivity;
	private CanvasEditEmojiView mEmojiView;
	private RelativeLayout mContentView;
	private GridView mPanel;
	private ProgressDialog mWaitingDialog;
	private List<String> mPkgs = new ArrayList<String>();
	/**
	 * -1 means no tab is highlighted.
	 */
	private int mTab = -1;
	private int mEmphasisColor;

	public EmojiBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mActivity = (ImageEditActivity) context;
	}

	public void setCanvasEditEmojiView(CanvasEditEmojiView emojiView) {
		mEmojiView = emojiView;
	}

	public void setContentView(RelativeLayout contentView) {
		mContentView = contentView;
	}

	public void init() {
		mEmphasisColor = mActivity.getEmphasisColor();
		doThemeChanged(mActivity.getPrimaryColor(), mEmphasisColor);
		if (mActivity.getLoadEmojiFinish()) {
			checkEmojiData();
		} else {
			// The last two flags make the dialog indeterminate and cancellable.
			mWaitingDialog = ProgressDialog.show(mActivity, null, mActivity.getString(R.string.eb_wait), true, true);
		}
	}

	// Called when the stickers have loaded.
	public void dismissWaitingDailog() {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		checkEmojiData();
	}

	// Makes the tabs from the loaded stickers, then opens the tab that a launch asked for.
	public void checkEmojiData() {
		if (!mActivity.getLoadEmojiFinish()) {
			return;
		}
		StickerManager manager = mActivity.mStickerManager;
		mPkgs = manager.getPkgNames();
		removeAllViews();
		for (String pkg : mPkgs) {
			ImageView tab = new ImageView(getContext());
			// Each tab's icon is its package's first sticker.
			tab.setImageBitmap(manager.getStickers(pkg).get(0));
			tab.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			tab.setOnClickListener(this);
			// Zero width with weight 1 makes the tabs share the bar's width equally.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// A rebuild drops the highlight and hides an existing panel without animation.
		mTab = -1;
		if (mPanel != null) {
			setEmojiPanelVisible(false, false);
		}
		// A launch may name a package, which is opened with its panel shown.
		if (mActivity.needGoToPkg()) {
			dealSelectEmojiTab(mActivity.getStickerPkgName(), true);
		}
	}

	@Override
	public void onClick(View v) {
		// The tab's child index finds its package, since the bar holds only tabs, added in mPkgs
		// order.
		dealSelectEmojiTab(mPkgs.get(indexOfChild(v)), true);
	}

	// Selects the tab of the package and fills the panel with its stickers; an unknown package
	// selects nothing.
	public void dealSelectEmojiTab(String pkgName, boolean showPanel) {
		// The requested package is cleared first, even when it is not found, so it is not reopened
		// on the next rebuild.
		mActivity.setCheckedStickerPkgNameNull();
		int index = mPkgs.indexOf(pkgName);
		if (index < 0) {
			return;
		}
		mTab = index;
		updateTabs();
		// The layout resource 0 is never inflated, because getView makes its own ImageViews.
		getPanel().setAdapter(new ArrayAdapter<Bitmap>(getContext(), 0, mActivity.mStickerManager.getStickers(pkgName)) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView view = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				view.setImageBitmap(getItem(position));
				// The minimum height equal to the column width makes each cell at least square.
				view.setMinimumHeight(mPanel.getColumnWidth());
				return view;
			}
		});
		if (showPanel) {
			setEmojiPanelVisible(true, true);
		}
	}

	private GridView getPanel() {
		if (mPanel == null) {
			mPanel = new GridView(getContext());
			// Five columns; the panel is 160 dp tall and aligned to the content view's bottom,
			// over the image, and starts hidden.
			mPanel.setNumColumns(5);
			mPanel.setBackgroundDrawable(mActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
			mPanel.setVisibility(GONE);
			mPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					mEmojiView.addEmoji((Bitmap) parent.getItemAtPosition(position));
					setEmojiPanelVisible(false, true);
					restore(true);
					mActivity.setConfirmEnable(true);
				}
			});
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					(int) (160 * getResources().getDisplayMetrics().density));
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mContentView.addView(mPanel, lp);
		}
		return mPanel;
	}

	// The panel, or null while no tab has been opened.
	public View getEmojiPanelButNotInit() {
		// Unlike getPanel, this never creates the panel.
		return mPanel;
	}

	public void setEmojiPanelVisible(boolean visible, boolean animate) {
		// getPanel creates the panel here if needed, so hiding it before any tab was opened still
		// builds it.
		View panel = getPanel();
		if (animate) {
			panel.startAnimation(visible ? mActivity.getBottomIn() : mActivity.getBottomOut());
		}
		panel.setVisibility(visible ? VISIBLE : GONE);
	}

	/**
	 * With false, nothing changes.
	 */
	public void restore(boolean clearTab) {
		if (clearTab) {
			mTab = -1;
			updateTabs();
		}
	}

	private void updateTabs() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setBackgroundColor(i == mTab ? mEmphasisColor : Color.TRANSPARENT);
		}
	}

	public boolean getEmojiIsNeedSave() {
		return mEmojiView.hasEmoji();
	}

	// No built-in sticker needs SVIP, so no SVIP dialog is ever open to take a result.
	public boolean onSVipDialogActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	// A pack may have been added meanwhile.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result refreshes the sticker manager.
		if (resultCode == Activity.RESULT_OK) {
			mActivity.mStickerManager.refresh();
		}
	}

	public void destory() {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
		if (mPanel != null) {
			// Removes the panel this bar added to the content view.
			mContentView.removeView(mPanel);
		}
	}

	/**
	 * A colour change only recolours the highlighted tab. A theme change resets the backgrounds of
	 * the bar and, once it exists, the panel.
	 */
	public void doColorUIChange(int primaryColor, int emphasisColor) {
		mEmphasisColor = emphasisColor;
		updateTabs();
	}

	public void doThemeChanged(int primaryColor, int emphasisColor) {
		setBackgroundDrawable(mActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
		if (mPanel != null) {
			mPanel.setBackgroundDrawable(mActivity.getThemeDrawable(R.drawable.image_edit_sencond_bg, R.drawable.main_bg_color));
		}
	}
}
