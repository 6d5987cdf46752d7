package com.jb.zcamera.imagefilter.filter;

// Blurs the image outside a sharp horizontal band (linear) or a sharp circle (radial).
public class GPUImageTiltShiftFilter extends GPUImageFilter {
	private boolean mRadial;
	private float mX = 0.5f, mY = 0.5f;
	private float mBlur = 0.5f;

	public void setRadial(boolean radial) {
		mRadial = radial;
	}

	public boolean isRadial() {
		return mRadial;
	}

	// the centre of the sharp area, as fractions of the width and height
	public void setCenter(float x, float y) {
		mX = x;
		mY = y;
	}

	// 0 no blur, 1 a blur radius of a twentieth of the longer side
	public void setBlur(float blur) {
		mBlur = blur;
	}

	@Override
	protected void apply(int[] p, int w, int h) {
		int r = Math.round(mBlur * Math.max(w, h) / 20);
		if (r < 1) {
			return;
		}
		int[] t = new int[p.length], b = new int[p.length];
		box(p, t, w, h, 1, w, r);
		box(t, b, h, w, w, 1, r);
		float s = Math.min(w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				float d = mRadial ? (float) Math.hypot(x - mX * w, y - mY * h) / s : Math.abs(y - mY * h) / h;
				// sharp up to 0.15 from the centre, fully blurred from 0.3
				float m = Math.max(0, Math.min(1, (d - 0.15f) / 0.15f));
				int i = y * w + x;
				p[i] = mix(p[i], b[i], m);
			}
		}
	}

	// box blur of radius r along lines of len pixels: pixel i of line l is at l * lineStep + i * step
	private static void box(int[] s, int[] d, int len, int lines, int step, int lineStep, int r) {
		for (int l = 0; l < lines; l++) {
			int o = l * lineStep, n = 0, sr = 0, sg = 0, sb = 0;
			for (int i = -r; i < len; i++) {
				if (i + r < len) {
					int c = s[o + (i + r) * step];
					sr += c >> 16 & 255;
					sg += c >> 8 & 255;
					sb += c & 255;
					n++;
				}
				if (i - r - 1 >= 0) {
					int c = s[o + (i - r - 1) * step];
					sr -= c >> 16 & 255;
					sg -= c >> 8 & 255;
					sb -= c & 255;
					n--;
				}
				if (i >= 0) {
					d[o + i * step] = s[o + i * step] & 0xff000000 | sr / n << 16 | sg / n << 8 | sb / n;
				}
			}
		}
	}
}
