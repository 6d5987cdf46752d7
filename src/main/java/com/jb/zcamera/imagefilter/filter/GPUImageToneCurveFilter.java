package com.jb.zcamera.imagefilter.filter;

public class GPUImageToneCurveFilter extends GPUImageFilter {
	private float mCurve;

	// -1 darkens most, 0 leaves the image as it is, 1 brightens most
	public void setCurve(float curve) {
		mCurve = curve;
	}

	@Override
	protected void apply(int[] p, int w, int h) {
		curve(p, mCurve);
	}

	// maps each channel through y = x + a x (1 - x): black and white stay, the mid-tones move
	static void curve(int[] p, float a) {
		int[] lut = new int[256];
		for (int i = 0; i < 256; i++) {
			float x = i / 255f;
			lut[i] = Math.round(255 * (x + a * x * (1 - x)));
		}
		for (int i = 0; i < p.length; i++) {
			int c = p[i];
			p[i] = c & 0xff000000 | lut[c >> 16 & 255] << 16 | lut[c >> 8 & 255] << 8 | lut[c & 255];
		}
	}
}
