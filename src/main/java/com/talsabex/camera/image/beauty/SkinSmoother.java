package com.talsabex.camera.image.beauty;

import android.graphics.Bitmap;

// Local-statistics smoothing: each channel moves toward the mean of its neighbourhood, the more so
// the flatter that neighbourhood is, so skin gets smooth and edges stay sharp.
public class SkinSmoother {

	// level 0 to 20; 0 returns the bitmap itself
	public static Bitmap smooth(Bitmap src, int level) {
		if (level <= 0) {
			return src;
		}
		int w = src.getWidth(), h = src.getHeight(), r = 1 + level / 4, W = w + 1;
		float noise = level * level * 3f;
		int[] px = new int[w * h];
		src.getPixels(px, 0, w, 0, 0, w, h);
		int[] out = new int[w * h];
		int[] sum = new int[W * (h + 1)];
		long[] sq = new long[W * (h + 1)];
		for (int i = 0; i < out.length; i++) {
			out[i] = px[i] & 0xff000000;
		}
		for (int s = 0; s < 24; s += 8) {
			// summed-area tables of the channel and of its square
			for (int y = 0; y < h; y++) {
				int rs = 0;
				long rq = 0;
				for (int x = 0; x < w; x++) {
					int v = px[y * w + x] >> s & 255;
					rs += v;
					rq += v * v;
					int i = (y + 1) * W + x + 1;
					sum[i] = sum[i - W] + rs;
					sq[i] = sq[i - W] + rq;
				}
			}
			for (int y = 0; y < h; y++) {
				int y0 = Math.max(0, y - r) * W, y1 = Math.min(h, y + r + 1) * W;
				int n0 = Math.min(h, y + r + 1) - Math.max(0, y - r);
				for (int x = 0; x < w; x++) {
					int x0 = Math.max(0, x - r), x1 = Math.min(w, x + r + 1), n = n0 * (x1 - x0);
					float mean = (sum[y1 + x1] - sum[y0 + x1] - sum[y1 + x0] + sum[y0 + x0]) / (float) n;
					float var = Math.max(0, (sq[y1 + x1] - sq[y0 + x1] - sq[y1 + x0] + sq[y0 + x0]) / (float) n - mean * mean);
					float k = var / (var + noise);
					int v = px[y * w + x] >> s & 255;
					out[y * w + x] |= Math.round(mean + k * (v - mean)) << s;
				}
			}
		}
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		result.setPixels(out, 0, w, 0, 0, w, h);
		return result;
	}
}
