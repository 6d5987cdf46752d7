/*
 * Tests the filter, adjust and tilt-shift tools of ImageEditActivity on tiny generated images.
 * Previews are read through AdjustGPUImageView.getCurrentBitmap and results through getSrcBitmap.
 * slide moves the sliders with real touch events. Analytics are checked by searching the logs
 * under the EventLogger tag in ShadowLog. Each test applies with rl or cancels with i1 and checks
 * what that does to the source bitmap.
 */
package com.talsabex.camera.image.edit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talsabex.camera.TestUtil;
import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.ui.AdjustGPUImageView;
import com.ygy.mini.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FilterToolsTest {
	/**
	 * Mid grey, so a shift in any one channel moves it off 0x80.
	 */
	private static final int GRAY = 0xff808080;
	private ImageEditActivity a;

	// columns alternately black and white
	private static Bitmap stripes(int w, int h) {
		int[] p = new int[w * h];
		for (int i = 0; i < p.length; i++) {
			// i % w is the column, so even columns are black and odd ones white on every row; blur
			// shows as column 0 no longer being pure black.
			p[i] = i % w % 2 == 0 ? Color.BLACK : Color.WHITE;
		}
		return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
	}

	private void open(Bitmap b) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class).setData(Uri.fromFile(f));
		a = Robolectric.buildActivity(ImageEditActivity.class, i).setup().get();
		// Waits for zo to get a click listener before any tap.
		TestUtil.waitFor(() -> a.findViewById(R.id.zo).hasOnClickListeners());
	}

	private void tap(View v) {
		v.performClick();
		TestUtil.idle();
	}

	private AdjustGPUImageView gpu() {
		return (AdjustGPUImageView) a.findViewById(R.id.hx);
	}

	private int shown(int x, int y) {
		return gpu().getCurrentBitmap().getPixel(x, y);
	}

	// moves the inside bar's slider as a user would
	private void slide(int progress) {
		View s = a.findViewById(R.id.ec_seek);
		// Treats a sixth of the slider's height as an inset at each end and maps progress linearly
		// between them. For a 600x60 slider r is 10, and progress 50 lands at x = 10 + 580 * 0.5 =
		// 300.
		float r = s.getHeight() / 6f;
		float x = r + (s.getWidth() - 2 * r) * progress / 100f;
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
		// A down and an up at the same spot, with no move, are enough to set the value.
		s.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
		TestUtil.idle();
	}

	private void touch(View v, int action, float x, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
		TestUtil.idle();
	}

	private boolean logged(String text) {
		// Matches any EventLogger message that contains the text, so fragments such as
		// lib_tt_linear are enough.
		return ShadowLog.getLogsForTag("EventLogger").stream().anyMatch(l -> l.msg.contains(text));
	}

	@Test
	public void filterTabPreviewsSetsStrengthAppliesAndSelectsFromStore() throws Exception {
		open(Bitmap.createBitmap(new int[] { GRAY, GRAY, GRAY, GRAY }, 2, 2, Bitmap.Config.ARGB_8888));
		ViewGroup row = (ViewGroup) a.findViewById(R.id.ft_row);
		assertEquals("Original", a.getCurrentFilterName());
		tap(row.getChildAt(2));
		assertEquals("Warm", a.getCurrentFilterName());
		// Child 2 of ft_row selects Warm, which lifts red above 128 and drops blue below 128 on
		// the grey.
		assertTrue(Color.red(shown(0, 0)) > 128 && Color.blue(shown(0, 0)) < 128);
		// Pressing the preview shows the original grey, and releasing brings the filter back.
		touch(gpu(), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(GRAY, shown(0, 0));
		touch(gpu(), MotionEvent.ACTION_UP, 1, 1);
		int warm = shown(0, 0);
		assertNotEquals(GRAY, warm);
		slide(50);
		int half = shown(0, 0);
		// At half strength red lies between the grey's 128 and the full Warm value.
		assertTrue(Color.red(half) > 128 && Color.red(half) < Color.red(warm));
		tap(a.findViewById(R.id.rl));
		// Apply writes the half-strength colour into the source, and the preview shows the same
		// colour.
		assertEquals(half, a.getSrcBitmap().getPixel(1, 1));
		assertEquals(half, shown(1, 1));
		assertTrue(logged("lib_cli_filter_save Warm"));

		// The last child of the row starts an activity for result with request code 1006. Sending
		// back a result whose extra_name is Cool switches the filter without any tap in the row.
		tap(row.getChildAt(row.getChildCount() - 1));
		ShadowActivity.IntentForResult store = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(1006, store.requestCode);
		shadowOf(a).receiveResult(store.intent, 123, new Intent().putExtra("extra_name", "Cool"));
		TestUtil.idle();
		assertEquals("Cool", a.getCurrentFilterName());
		assertTrue(Color.blue(shown(0, 0)) > Color.red(shown(0, 0)));
		// Cancel drops Cool and returns to the applied half-strength Warm, with the preview
		// showing the source object itself.
		tap(a.findViewById(R.id.i1));
		assertEquals(half, shown(0, 0));
		assertSame(a.getSrcBitmap(), gpu().getCurrentBitmap());
	}

	@Test
	public void adjustTabSetsBrightnessAndTemperature() throws Exception {
		open(Bitmap.createBitmap(new int[] { GRAY, GRAY, GRAY, GRAY }, 2, 2, Bitmap.Config.ARGB_8888));
		tap(a.findViewById(R.id.a03));
		// Brightness at full lifts green above 0x90; temperature at 0 then turns the pixel blue
		// while keeping that brightness.
		tap(a.findViewById(R.id.ad_bright));
		slide(100);
		assertTrue(Color.green(shown(0, 0)) > 0x90);
		tap(a.findViewById(R.id.ad_temp));
		slide(0);
		int c = shown(0, 0);
		assertTrue(Color.blue(c) > Color.red(c) && Color.green(c) > 0x90);
		// Cancel drops both changes at once, back to grey.
		tap(a.findViewById(R.id.i1));
		assertEquals(GRAY, shown(0, 0));
		tap(a.findViewById(R.id.ad_bright));
		slide(0);
		tap(a.findViewById(R.id.rl));
		// Brightness at 0 followed by apply darkens the source below 0x70, and the preview then
		// shows the source object.
		assertTrue(Color.green(a.getSrcBitmap().getPixel(0, 0)) < 0x70);
		assertSame(a.getSrcBitmap(), gpu().getCurrentBitmap());
	}

	@Test
	public void tiltShiftBlursAroundTheTouchedAreaAndLogsItsKind() throws Exception {
		open(stripes(40, 80));
		tap(a.findViewById(R.id.a04));
		tap(a.findViewById(R.id.a89));
		tap(a.findViewById(R.id.ts_linear));
		slide(100);
		// At full strength the linear band sits in the middle: row 40 keeps its black column 0,
		// and row 2 is blurred.
		assertEquals(Color.BLACK, shown(0, 40));
		assertNotEquals(Color.BLACK, shown(0, 2));
		AdjustGPUImageView v = gpu();
		// Touching at (0, 0) moves the band to the top, so row 2 turns sharp and row 40 blurs.
		touch(v, MotionEvent.ACTION_DOWN, 0, 0);
		touch(v, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(Color.BLACK, shown(0, 2));
		assertNotEquals(Color.BLACK, shown(0, 40));
		tap(a.findViewById(R.id.rl));
		assertTrue(logged("lib_tt_linear"));
		assertNotEquals(Color.BLACK, a.getSrcBitmap().getPixel(0, 40));

		Bitmap src = a.getSrcBitmap();
		tap(a.findViewById(R.id.a89));
		tap(a.findViewById(R.id.ts_radial));
		tap(a.findViewById(R.id.i1));
		assertSame(src, a.getSrcBitmap());
		// Cancel leaves the source object and logs nothing for radial; the radial event appears
		// only once apply is tapped.
		assertFalse(logged("lib_tt_radial"));
		tap(a.findViewById(R.id.a89));
		tap(a.findViewById(R.id.ts_radial));
		tap(a.findViewById(R.id.rl));
		assertTrue(logged("lib_tt_radial"));
	}
}
