/*
 * Wraps a GPUImage that holds the source bitmap and the current filter, and shows the filtered
 * result in a child ImageView that fills the layout. Setting the image, setting the filter and
 * lifting a finger while a tilt-shift filter is set all go through requestRender, which filters
 * the whole bitmap again and keeps the result as the current one. The tilt-shift filter serves two
 * modes, told apart by its radial flag: linear for tilt-shift and radial for selective blur.
 */
package com.talsabex.camera.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jb.zcamera.imagefilter.GPUImage;
import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageTiltShiftFilter;
import com.jb.zcamera.imagefilter.util.ScaleType;

// Shows the image through its filter, computed on the CPU; the surface is an ImageView.
public class AdjustGPUImageView extends RelativeLayout {
	private final GPUImage mGPUImage = new GPUImage();
	private final ImageView mSurface;
	/**
	 * Last filtered result, returned by getCurrentBitmap; it stays null until requestRender first
	 * runs.
	 */
	private Bitmap mCurrent;

	public AdjustGPUImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSurface = new ImageView(context);
		// The parent check in resetSurfaceView keeps the surface from being added twice after
		// removeSurfaceView has taken it out.
		resetSurfaceView();
	}

	// CENTER_INSIDE: the whole image fitted in the view
	public void setScaleType(ScaleType scaleType) {
		mSurface.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public GPUImage getGPUImage() {
		return mGPUImage;
	}

	public void setImage(Bitmap bitmap) {
		mGPUImage.setImage(bitmap);
		requestRender();
	}

	public void setFilter(GPUImageFilter filter) {
		mGPUImage.setFilter(filter);
		requestRender();
	}

	public void requestRender() {
		// Each call filters the full image again, so rendering costs one whole pass over the
		// bitmap.
		mCurrent = mGPUImage.getBitmapWithFilterApplied();
		mSurface.setImageBitmap(mCurrent);
	}

	public Bitmap getCurrentBitmap() {
		return mCurrent;
	}

	/**
	 * Uses only its arguments: the image and filter held by this view, and mCurrent, are left
	 * untouched.
	 */
	public Bitmap getCurrentBitmap(Bitmap src, GPUImageFilter filter) {
		return filter.filter(src);
	}

	public boolean isTiltShiftEnable() {
		return mGPUImage.getFilter() instanceof GPUImageTiltShiftFilter && !((GPUImageTiltShiftFilter) mGPUImage.getFilter()).isRadial();
	}

	public boolean isSelectiveBlurEnable() {
		return mGPUImage.getFilter() instanceof GPUImageTiltShiftFilter && ((GPUImageTiltShiftFilter) mGPUImage.getFilter()).isRadial();
	}

	public void removeSurfaceView() {
		removeView(mSurface);
	}

	public void resetSurfaceView() {
		if (mSurface.getParent() == null) {
			addView(mSurface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	// With tilt-shift on, a touch moves the sharp area; the image is drawn again when the finger lifts.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!(mGPUImage.getFilter() instanceof GPUImageTiltShiftFilter)) {
			return super.onTouchEvent(event);
		}
		((GPUImageTiltShiftFilter) mGPUImage.getFilter()).setCenter(event.getX() / getWidth(), event.getY() / getHeight());
		// Moves only update the centre; the costly full render waits for the lift.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			requestRender();
		}
		// Consumes every event so that the later move and up events of the gesture keep arriving
		// here.
		return true;
	}
}
