package com.talsabex.camera.image.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.jb.gosms.ui.graffito.GraffitoView;
import com.talsabex.camera.activity.ImageEditActivity;
import com.ygy.mini.photo.R;

// The doodle tool: brush, eraser and mosaic (children of the row ta_pens, in the order of GraffitoView's pens),
// the brushes popup (colours and size) and the eraser popup (size).
public class DoodleBarView extends OptionRowView implements SeekBar.OnSeekBarChangeListener {
	// mosaic tiles along the image's longer side
	private static final int MOSAIC_TYPE = 32;
	private GraffitoView mView;
	private View mBrushes;
	private SeekBar mBrushSize, mEraserSize;
	private int mPen = GraffitoView.BRUSH, mColor = Color.RED;

	public DoodleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGraffitoView(GraffitoView view) {
		mView = view;
		// drawing closes the popups; a finished stroke can be applied
		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				setBrushesPopupView(GONE);
				setEraserPopupView(GONE);
				if (event.getAction() == MotionEvent.ACTION_UP) {
					((ImageEditActivity) mActivity).setConfirmEnable(true);
				}
				return false;
			}
		});
	}

	public void init() {
		mBrushes = findViewById(R.id.ta_brushes);
		mBrushSize = (SeekBar) findViewById(R.id.ta_brush_size);
		mEraserSize = (SeekBar) findViewById(R.id.ta_eraser_size);
		mBrushSize.setOnSeekBarChangeListener(this);
		mEraserSize.setOnSeekBarChangeListener(this);
		ViewGroup colors = (ViewGroup) findViewById(R.id.ta_colors);
		for (int i = 0; i < colors.getChildCount(); i++) {
			colors.getChildAt(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mColor = ((ColorDrawable) v.getBackground()).getColor();
					setPen();
				}
			});
		}
		mRow = (ViewGroup) findViewById(R.id.ta_pens);
		listen();
		select(mPen);
		setPen();
	}

	// a tap on brush or eraser also opens its popup, or closes it when open
	@Override
	public void onClick(View v) {
		mPen = mRow.indexOfChild(v);
		select(mPen);
		setBrushesPopupView(mPen == GraffitoView.BRUSH && mBrushes.getVisibility() != VISIBLE ? VISIBLE : GONE);
		setEraserPopupView(mPen == GraffitoView.ERASER && mEraserSize.getVisibility() != VISIBLE ? VISIBLE : GONE);
		setPen();
	}

	// sizes are in dp, at least 2
	private void setPen() {
		SeekBar size = mPen == GraffitoView.ERASER ? mEraserSize : mBrushSize;
		mView.setPen(mPen, mColor, (size.getProgress() + 2) * getResources().getDisplayMetrics().density);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		setPen();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public View getBrushesPopupView() {
		return mBrushes;
	}

	public View getEraserPopupView() {
		return mEraserSize;
	}

	public void setBrushesPopupView(int visibility) {
		mBrushes.setVisibility(visibility);
	}

	public void setEraserPopupView(int visibility) {
		mEraserSize.setVisibility(visibility);
	}

	public int getMosaicType() {
		return MOSAIC_TYPE;
	}
}
