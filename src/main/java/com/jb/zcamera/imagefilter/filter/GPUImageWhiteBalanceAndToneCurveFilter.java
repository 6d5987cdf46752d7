/*
 * Applies the inherited white balance first, then the shared tone curve, to the same pixels;
 * filter() mixes the result by intensity.
 */
package com.jb.zcamera.imagefilter.filter;

public class GPUImageWhiteBalanceAndToneCurveFilter extends GPUImageWhiteBalanceFilter {
	private float mCurve;

	// as GPUImageToneCurveFilter.setCurve
	public void setCurve(float curve) {
		mCurve = curve;
	}

	@Override
	protected void apply(int[] p, int w, int h) {
		super.apply(p, w, h);
		GPUImageToneCurveFilter.curve(p, mCurve);
	}
}
