/*
 * Tests crop, rotate and doodle in ImageEditActivity on a blue PNG with one red marker pixel at
 * (1, 1). Each test opens a tool, drives its bar and touches the image, then reads the bitmap that
 * hy shows after apply or cancel. A Matrix turns image coordinates into view coordinates so drags
 * hit exact pixels: crop uses the view's own image matrix, and doodle uses fit. Crop, rotate and
 * mosaic results are checked by where the red marker ends up.
 */
package com.talsabex.camera.image.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.jb.gosms.ui.graffito.GraffitoView;
import com.talsabex.camera.TestUtil;
import com.talsabex.camera.activity.ImageEditActivity;
import com.ygy.mini.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CropRotateDoodleTest {
	private ImageEditActivity a;

	// opens the editor on a w x h blue image with a red pixel at (1, 1), then the tool from the tools tab
	private void open(int tool, int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		b.setPixel(1, 1, Color.RED);
		// A fresh temp file on each call lets one test open the editor twice at different sizes.
		File f = File.createTempFile("img", ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		a = Robolectric.buildActivity(ImageEditActivity.class, new Intent(Intent.ACTION_EDIT, Uri.fromFile(f))).setup().get();
		// Waits until hy shows a drawable, the first point at which current() can read it.
		TestUtil.waitFor(() -> ((ImageView) a.findViewById(R.id.hy)).getDrawable() != null);
		click(R.id.a04);
		click(tool);
	}

	private void click(int id) {
		a.findViewById(id).performClick();
		TestUtil.idle();
	}

	private Bitmap current() {
		// Returns the bitmap behind hy's drawable; tests compare it by identity to tell an
		// untouched image from a new one.
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.hy)).getDrawable()).getBitmap();
	}

	private <T> T bar(Class<T> c) {
		ViewGroup za = a.findViewById(R.id.za);
		for (int i = 0;; i++) {
			if (c.isInstance(za.getChildAt(i))) {
				return c.cast(za.getChildAt(i));
			}
		}
	}

	// drags over v between image points, m mapping image to view
	private void drag(View v, Matrix m, float... xy) {
		// mapPoints rewrites xy in place, so from here on the array holds view coordinates. The
		// first pair is sent as a down, the rest as moves, and an up follows at the last pair, so
		// a single pair makes a tap.
		m.mapPoints(xy);
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xy[i], xy[i + 1], 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	private Matrix fit(View v, int w, int h) {
		// Scales the image by the smaller of the two ratios and centres it. A 200x300 view with a
		// 40x30 image gives s = min(5, 10) = 5 and a vertical offset of (300 - 150) / 2 = 75.
		float s = Math.min((float) v.getWidth() / w, (float) v.getHeight() / h);
		Matrix m = new Matrix();
		m.setScale(s, s);
		m.postTranslate((v.getWidth() - s * w) / 2, (v.getHeight() - s * h) / 2);
		return m;
	}

	@Test
	public void cropAtOneToOneKeepsTheFrame() throws Exception {
		open(R.id.a84, 40, 30);
		ImageView v = a.findViewById(R.id.hy);
		bar(CropBarView.class).getChildAt(1).performClick();
		// the 1:1 frame is 5..35 wide; its right edge goes 10 in, the height follows
		drag(v, v.getImageMatrix(), 35, 15, 25, 15);
		click(R.id.rl);
		assertEquals(20, current().getWidth());
		assertEquals(20, current().getHeight());
		// 41 wide, the frame is 5.5..35.5; its top left corner goes 10.7 in, and the kept image stays square
		open(R.id.a84, 41, 30);
		v = a.findViewById(R.id.hy);
		bar(CropBarView.class).getChildAt(1).performClick();
		drag(v, v.getImageMatrix(), 5.5f, 0, 16.2f, 10.7f);
		click(R.id.rl);
		assertEquals(19, current().getWidth());
		assertEquals(19, current().getHeight());
	}

	@Test
	public void freeCropCornerAndMoveStayInsideTheImage() throws Exception {
		open(R.id.a84, 40, 30);
		ImageView v = a.findViewById(R.id.hy);
		// Dragging the top left corner from (0, 0) to (10, 6) leaves a 30x24 frame over x 10..40
		// and y 6..30. The next drag moves the frame by (-20, -28), which is clamped at the image
		// edges. The frame ends at x 0..30 and y 0..24, and the red marker stays at (1, 1).
		drag(v, v.getImageMatrix(), 0, 0, 10, 6);
		drag(v, v.getImageMatrix(), 25, 18, 5, -10);
		click(R.id.rl);
		assertEquals(30, current().getWidth());
		assertEquals(24, current().getHeight());
		assertEquals(Color.RED, current().getPixel(1, 1));
	}

	@Test
	public void rotateAppliesAndReopensFromTheCurrentImage() throws Exception {
		open(R.id.zm, 40, 30);
		bar(RotateBarView.class).getChildAt(1).performClick();
		click(R.id.rl);
		// A quarter turn of the 40x30 image makes it 30 wide. The marker goes from (1, 1) to (28,
		// 1), as (x, y) maps to (h - 1 - y, x) = (30 - 1 - 1, 1).
		assertEquals(30, current().getWidth());
		assertEquals(Color.RED, current().getPixel(28, 1));
		// Reopening starts from the turned image. Child 2 maps (28, 1) through (y, w - 1 - x) =
		// (1, 30 - 1 - 28), so the marker returns to (1, 1).
		click(R.id.zm);
		bar(RotateBarView.class).getChildAt(2).performClick();
		click(R.id.rl);
		assertEquals(Color.RED, current().getPixel(1, 1));
	}

	@Test
	public void turningBackOrCancelLeavesTheImage() throws Exception {
		open(R.id.zm, 40, 30);
		Bitmap before = current();
		RotateBarView bar = bar(RotateBarView.class);
		// Child 0 and then child 1 cancel each other out, and apply then keeps the same bitmap
		// object rather than making a new one.
		bar.getChildAt(0).performClick();
		bar.getChildAt(1).performClick();
		click(R.id.rl);
		assertSame(before, current());
		click(R.id.zm);
		// Child 3 followed by cancelling with i1 also leaves the object untouched.
		bar.getChildAt(3).performClick();
		click(R.id.i1);
		assertSame(before, current());
	}

	@Test
	public void doodleDrawsErasesAndBackClosesThePopup() throws Exception {
		open(R.id.a88, 40, 30);
		View g = a.findViewById(R.id.a09);
		DoodleBarView bar = bar(DoodleBarView.class);
		// Child 0 of the row opens the brushes popup; index 2 of ta_colors gives the green that
		// the check at (10, 15) expects.
		bar.mRow.getChildAt(0).performClick();
		assertEquals(View.VISIBLE, bar.getBrushesPopupView().getVisibility());
		((ViewGroup) a.findViewById(R.id.ta_colors)).getChildAt(2).performClick();
		// The back key closes only the popup and must not finish the activity.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, bar.getBrushesPopupView().getVisibility());
		assertFalse(a.isFinishing());
		// Draws a line along row 15 from x 5 to 35. Child 1 then dabs at (20, 15), which the
		// checks show turns blue again, while (10, 5) off the line stays blue.
		drag(g, fit(g, 40, 30), 5.5f, 15.5f, 35.5f, 15.5f);
		bar.mRow.getChildAt(1).performClick();
		drag(g, fit(g, 40, 30), 20.5f, 15.5f);
		click(R.id.rl);
		assertEquals(Color.GREEN, current().getPixel(10, 15));
		assertEquals(Color.BLUE, current().getPixel(20, 15));
		assertEquals(Color.BLUE, current().getPixel(10, 5));
	}

	@Test
	public void brushSizeSetsTheDabAndCancelDropsTheDrawing() throws Exception {
		open(R.id.a88, 40, 30);
		View g = a.findViewById(R.id.a09);
		((SeekBar) a.findViewById(R.id.ta_brush_size)).setProgress(40);
		drag(g, fit(g, 40, 30), 20.5f, 15.5f);
		assertEquals(Color.RED, ((GraffitoView) g).getContentBitmap().getPixel(18, 15));
		Bitmap before = current();
		click(R.id.i1);
		click(R.id.a88);
		// After cancelling and reopening, the content bitmap is the very object shown before the
		// dab, so the drawing was dropped.
		assertSame(before, ((GraffitoView) g).getContentBitmap());
	}

	@Test
	public void mosaicTakesEachTileFromItsCentre() throws Exception {
		open(R.id.a88, 64, 64);
		View g = a.findViewById(R.id.a09);
		bar(DoodleBarView.class).mRow.getChildAt(2).performClick();
		// 64 / 32 gives tiles of 2, so the red (1, 1) fills its tile
		drag(g, fit(g, 64, 64), 0.5f, 0.5f, 3.5f, 3.5f);
		click(R.id.rl);
		assertEquals(Color.RED, current().getPixel(0, 0));
		// (2, 2) lies in the next 2-pixel tile, whose source pixels are all blue.
		assertEquals(Color.BLUE, current().getPixel(2, 2));
	}
}
