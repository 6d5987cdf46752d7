package com.talsabex.camera.activity;

import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageToneCurveFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageWhiteBalanceAndToneCurveFilter;
import com.jb.zcamera.imagefilter.filter.GPUImageWhiteBalanceFilter;

// Only the holder of FilterAdjuster.
public class BeutyActivity {

	// Sets a filter from a progress of 0 to 100, where 50 leaves the image as it is.
	public static class FilterAdjuster {
		private final GPUImageFilter mFilter;

		public FilterAdjuster(GPUImageFilter filter) {
			mFilter = filter;
		}

		// higher brightens, lower darkens
		public void adjustToneCurve(int progress) {
			float curve = (progress - 50) / 50f;
			if (mFilter instanceof GPUImageToneCurveFilter) {
				((GPUImageToneCurveFilter) mFilter).setCurve(curve);
			} else if (mFilter instanceof GPUImageWhiteBalanceAndToneCurveFilter) {
				((GPUImageWhiteBalanceAndToneCurveFilter) mFilter).setCurve(curve);
			}
		}

		// higher warmer, lower cooler
		public void adjustWhiteBalance(int progress) {
			if (mFilter instanceof GPUImageWhiteBalanceFilter) {
				((GPUImageWhiteBalanceFilter) mFilter).setTemperature((progress - 50) / 50f);
			}
		}
	}
}
