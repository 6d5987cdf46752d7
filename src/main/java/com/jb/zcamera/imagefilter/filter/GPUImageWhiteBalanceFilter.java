package com.jb.zcamera.imagefilter.filter;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
	private float mTemperature;

	// -1 coolest, 0 neutral, 1 warmest
	public void setTemperature(float temperature) {
		mTemperature = temperature;
	}

	// warmer raises red and lowers blue, cooler the reverse
	@Override
	protected void apply(int[] p, int w, int h) {
		float k = 0.3f * mTemperature;
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			int r = Math.min(255, Math.round((c >> 16 & 255) * (1 + k)));
			int b = Math.min(255, Math.round((c & 255) * (1 - k)));
			p[i] = c & 0xff00ff00 | r << 16 | b;
		}
	}
}
