package com.jb.zcamera.imagefilter.filter;

import android.graphics.Bitmap;

// The pass-through filter; subclasses change the pixels on the CPU in apply().
public class GPUImageFilter {
	private float mIntensity = 1f;

	public GPUImageFilter() {
	}

	// 0 keeps the source, 1 gives the full effect
	public void setIntensity(float intensity) {
		mIntensity = intensity;
	}

	// Returns a new bitmap with the effect; the pass-through filter returns src itself.
	public Bitmap filter(Bitmap src) {
		if (getClass() == GPUImageFilter.class) {
			return src;
		}
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		int[] o = p.clone();
		apply(p, w, h);
		for (int i = 0; i < p.length; i++) {
			p[i] = mix(o[i], p[i], mIntensity);
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}

	protected void apply(int[] p, int w, int h) {
	}

	// a blend of the colours a and b (t = 0 gives a), with the alpha of a
	protected static int mix(int a, int b, float t) {
		int c = a & 0xff000000;
		for (int s = 0; s < 24; s += 8) {
			c |= Math.round((a >> s & 255) * (1 - t) + (b >> s & 255) * t) << s;
		}
		return c;
	}
}
