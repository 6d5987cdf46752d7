/*
 * Runs ImageEditActivity under Robolectric on a 180 by 180 PNG filled with GRAY and checks the
 * edit tools by reading pixels back from the result. open starts the activity through one of its
 * static starters and catches the intent they send. It builds the activity from that intent and
 * keeps the controller, so a test can later send it new intents. Each test clicks to a tool, drags
 * in image pixel coordinates, applies, then reads the Bitmap shown in R.id.hy.
 */
package com.talsabex.camera.image.edit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.talsabex.camera.TestUtil;
import com.talsabex.camera.activity.ImageEditActivity;
import com.ygy.mini.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TextStickerToolTest {
	/**
	 * Pixels are compared as exact ARGB ints, so any blending or scaling at a checked point would
	 * fail the assertions.
	 */
	private static final int GRAY = 0xff808080, GREEN = 0xff28b43c;
	private ActivityController<ImageEditActivity> controller;

	/**
	 * With a null pkg, the edit is started with the given action; otherwise the go-to-emoji
	 * starter is used and action is ignored. Returning only after getLoadEmojiFinish means the
	 * sticker tabs and panels exist before a test touches them.
	 */
	private ImageEditActivity open(String action, String pkg) {
		Uri uri = TestUtil.writePng(RuntimeEnvironment.getApplication(), "t.png", 180, 180, GRAY);
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		if (pkg == null) {
			ImageEditActivity.startImageEditActivity(caller, uri, 0, action, 1, false);
		} else {
			ImageEditActivity.startImageEditActivityGoToAddEmoji(caller, uri, 0, false, pkg);
		}
		controller = Robolectric.buildActivity(ImageEditActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
		ImageEditActivity a = controller.get();
		TestUtil.waitFor(() -> a.getLoadEmojiFinish());
		return a;
	}

	/**
	 * Returns the Bitmap object itself, so blankTextLeavesImage can compare identity to prove that
	 * no new image was made.
	 */
	private static Bitmap image(Activity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.hy)).getDrawable()).getBitmap();
	}

	// Drags on the view between two points given in image pixels.
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// Before layout the width is 0, which would make s zero and send every point to the view's
		// origin.
		TestUtil.waitFor(() -> v.getWidth() > 0);
		// Assumes the square image is centred and fitted to the shorter side: on a 360 by 540
		// view, s = 2, ox = 0 and oy = 90, so image point (90,90) becomes (180,270).
		float s = Math.min(v.getWidth(), v.getHeight()) / 180f, ox = (v.getWidth() - 180 * s) / 2, oy = (v.getHeight() - 180 * s) / 2;
		// The gesture is one down, a single move to the end point and an up there, so a tool sees
		// the whole offset in one move.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, ox + x0 * s, oy + y0 * s, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, ox + x1 * s, oy + y1 * s, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, ox + x1 * s, oy + y1 * s, 0));
	}

	// Whether the white text shows in the columns x0 to x1 of the gray image.
	private static boolean white(Bitmap b, int x0, int x1) {
		// Columns run from x0 inclusive to x1 exclusive over all 180 rows. The low byte is blue,
		// which is 0x80 in GRAY, so only lighter pixels such as white text pass.
		for (int x = x0; x < x1; x++) {
			for (int y = 0; y < 180; y++) {
				if ((b.getPixel(x, y) & 0xff) > 0xc0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void textIsDrawnWhereDragged() {
		ImageEditActivity a = open("com.talsabex.camera.action.PICK_TO_EDIT", null);
		a.findViewById(R.id.a04).performClick();
		a.findViewById(R.id.a8_).performClick();
		((EditText) a.findViewById(R.id.tb_edit)).setText("HI");
		assertTrue(a.findViewById(R.id.rl).isEnabled());
		// Moves the text 50 image pixels to the right of the centre, so none of it may reach left
		// of column 110.
		drag(a.findViewById(R.id.a08), 90, 90, 140, 90);
		a.findViewById(R.id.rl).performClick();
		Bitmap b = image(a);
		assertEquals(180, b.getWidth());
		assertTrue(white(b, 110, 180));
		assertFalse(white(b, 0, 110));
	}

	@Test
	public void blankTextLeavesImage() {
		ImageEditActivity a = open("com.talsabex.camera.action.PICK_TO_EDIT", null);
		Bitmap before = image(a);
		a.findViewById(R.id.a04).performClick();
		a.findViewById(R.id.a8_).performClick();
		((EditText) a.findViewById(R.id.tb_edit)).setText("  ");
		assertFalse(a.findViewById(R.id.rl).isEnabled());
		a.findViewById(R.id.rl).performClick();
		assertSame(before, image(a));
	}

	@Test
	public void goToStickerTabThenMoveScaleTurnAndApply() {
		ImageEditActivity a = open(null, RuntimeEnvironment.getApplication().getPackageName() + ".sticker2");
		EmojiBarView bar = (EmojiBarView) a.getAddEmojiBarView();
		GridView panel = (GridView) bar.getEmojiPanelButNotInit();
		assertEquals(R.id.a85, a.getCurId());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals(GREEN, ((Bitmap) panel.getItemAtPosition(0)).getPixel(24, 24));
		panel.performItemClick(null, 0, 0);
		assertEquals(View.GONE, panel.getVisibility());
		View v = a.findViewById(R.id.ii);
		// The 60 px square moves from the middle to (100,90); its corner handle then doubles it
		// to 90 px and turns it by 45 degrees.
		drag(v, 90, 90, 100, 90);
		// After the first drag the 60 px square is centred at (100,90), so its corner is at
		// (130,120), at 42.43 px and 45 degrees from the centre. Dragging it to (100,153.64) gives
		// 63.64 px at 90 degrees. That is a 1.5x scale to 90 px and a 45 degree turn, so the
		// diamond's tips sit at 63.64 px from the centre.
		drag(v, 130, 120, 100, 90 + 63.64f);
		a.findViewById(R.id.rl).performClick();
		Bitmap b = image(a);
		assertEquals(180, b.getHeight());
		// (100,30) lies inside the top tip and (160,90) inside the right tip. At (135,125), |35| +
		// |35| = 70 > 63.64, so that point is outside the diamond.
		assertEquals(GREEN, b.getPixel(100, 30));
		assertEquals(GREEN, b.getPixel(160, 90));
		assertEquals(GRAY, b.getPixel(135, 125));
		assertEquals(GRAY, b.getPixel(10, 90));
	}

	@Test
	public void newIntentOpensNamedTabAndBackClosesPanelFirst() {
		ImageEditActivity a = open("com.talsabex.camera.action.PICK_TO_EDIT", null);
		// An unknown package still selects R.id.a85, but no panel is created, so
		// getEmojiPanelButNotInit gives null.
		ImageEditActivity.startImageEditActivityGoToAddEmojiNewIntent(a, "no.such.pkg");
		controller.newIntent(shadowOf(a).getNextStartedActivity());
		EmojiBarView bar = (EmojiBarView) a.getAddEmojiBarView();
		assertEquals(R.id.a85, a.getCurId());
		assertNull(bar.getEmojiPanelButNotInit());
		ImageEditActivity.startImageEditActivityGoToAddEmojiNewIntent(a, a.getPackageName() + ".sticker1");
		controller.newIntent(shadowOf(a).getNextStartedActivity());
		View panel = bar.getEmojiPanelButNotInit();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// With a panel open, back only hides it and the activity stays open.
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(a.isFinishing());
		// Installing a package reloads the stickers and makes the tabs anew.
		View tab = bar.getChildAt(0);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x")));
		// Waits both for a new first tab view and for loading to end, so the count is read after
		// the rebuild.
		TestUtil.waitFor(() -> bar.getChildAt(0) != tab && a.getLoadEmojiFinish());
		assertEquals(2, bar.getChildCount());
	}
}
