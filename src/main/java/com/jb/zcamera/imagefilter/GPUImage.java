package com.jb.zcamera.imagefilter;

import android.graphics.Bitmap;

import com.jb.zcamera.imagefilter.filter.GPUImageFilter;

// Holds the image and the filter that AdjustGPUImageView renders.
public class GPUImage {
	private Bitmap mImage;
	private GPUImageFilter mFilter = new GPUImageFilter();

	public void setImage(Bitmap image) {
		mImage = image;
	}

	public void clearImage() {
		mImage = null;
	}

	public void setFilter(GPUImageFilter filter) {
		mFilter = filter;
	}

	public GPUImageFilter getFilter() {
		return mFilter;
	}

	// the image with the filter applied, at full size
	public Bitmap getBitmapWithFilterApplied() {
		return mImage == null ? null : mFilter.filter(mImage);
	}
}
