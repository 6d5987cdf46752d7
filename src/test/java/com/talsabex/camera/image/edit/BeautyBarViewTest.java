/*
 * Exercises the beauty tabs of ImageEditActivity on a 40x40 grey checkerboard. Each test loads the
 * board from a PNG, opens a tab through a04 and a86, drives its controls with synthetic touches,
 * and checks both the preview and the bitmap left after applyAll. step advances the main looper by
 * 100 ms, and every click and touch helper calls it, so posted and short delayed work runs before
 * the assertions. waitRun polls until hz is gone; the one-key and smooth tests call it after each
 * change before reading the preview. The guide flag in AppSettings carries across reopened tabs
 * within a test.
 */
package com.talsabex.camera.image.edit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsabex.camera.TestUtil;
import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.image.beauty.CustomSeekButton;
import com.talsabex.camera.image.lip.LipColorData;
import com.talsabex.camera.image.lip.LipColorItem;
import com.talsabex.camera.ui.AdjustGPUImageView;
import com.talsabex.camera.utils.AppSettings;
import com.ygy.mini.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BeautyBarViewTest {
	/**
	 * Both greys have red equal to blue, so any tint shows as red differing from blue; A's
	 * channels are 0x70 and B's are 0x90.
	 */
	private static final int A = 0xff707070, B = 0xff909090;
	private ImageEditActivity a;

	// a 40x40 checkerboard of two greys
	private static Bitmap board() {
		Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 1600; i++) {
			// i % 40 is x and i / 40 is y, and i + y = 41y + x has the parity of x + y. So A sits
			// where x + y is even: (0, 0) and (20, 20) are A, and (21, 20) is B.
			b.setPixel(i % 40, i / 40, (i + i / 40) % 2 == 0 ? A : B);
		}
		return b;
	}

	private void start(Intent intent) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			board().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		intent.setData(Uri.fromFile(f));
		a = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
		// Waits for zo to get a click listener before any test clicks through to a tab.
		TestUtil.waitFor(() -> a.findViewById(R.id.zo).hasOnClickListeners());
	}

	// opens the beauty tool and one of its tabs
	private void open(int tab) throws Exception {
		start(new Intent(Intent.ACTION_EDIT));
		click(R.id.a04);
		click(R.id.a86);
		click(tab);
	}

	private View v(int id) {
		return a.findViewById(id);
	}

	private void click(int id) {
		v(id).performClick();
		step();
	}

	private static void step() {
		// Runs main-looper tasks due within the next 100 ms of the paused clock, moving time
		// forward so delayed posts fire too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static void touch(View view, int action, float fx, float fy) {
		// The fractions place the event relative to the view's size, so 0.5 is the centre at any
		// layout size; down time and event time are both 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() * fx, view.getHeight() * fy, 0));
		step();
	}

	// a tap where the view shows in the window, so it reaches whatever lies on top there
	private void tap(View view) {
		int[] p = new int[2];
		view.getLocationInWindow(p);
		View root = a.getWindow().getDecorView();
		// Turns the view's window position into fractions of the decor view. For a 100 px wide
		// view at window x 300 in a 1000 px root, fx = (300 + 50) / 1000 = 0.35.
		float fx = (p[0] + view.getWidth() / 2f) / root.getWidth(), fy = (p[1] + view.getHeight() / 2f) / root.getHeight();
		touch(root, MotionEvent.ACTION_DOWN, fx, fy);
		touch(root, MotionEvent.ACTION_UP, fx, fy);
	}

	private static void swipe(View view) {
		// A horizontal stroke across the middle row from 30% to 70% of the width, which covers the
		// centre pixel (20, 20) that the paint tests read.
		touch(view, MotionEvent.ACTION_DOWN, 0.3f, 0.5f);
		touch(view, MotionEvent.ACTION_MOVE, 0.7f, 0.5f);
		touch(view, MotionEvent.ACTION_UP, 0.7f, 0.5f);
	}

	private static void slide(View bar, float to) {
		// A down and an up at the same fraction move the bar straight to that spot with no move
		// event; 0 and 1 reach its two ends.
		touch(bar, MotionEvent.ACTION_DOWN, to, 0.5f);
		touch(bar, MotionEvent.ACTION_UP, to, 0.5f);
	}

	private static Bitmap shown(View view) {
		// Reads the bitmap an ImageView shows; tests compare it by identity with getSrcBitmap to
		// tell the source itself from an edited copy.
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	private Bitmap preview() {
		// Reads what hx currently renders, which is the tab's preview before any apply.
		return ((AdjustGPUImageView) v(R.id.hx)).getCurrentBitmap();
	}

	// the tab's apply, then the editor's apply
	private Bitmap applyAll() {
		click(R.id.rl);
		click(R.id.rl);
		return a.getSrcBitmap();
	}

	private void waitRun() {
		// Steps inside each poll so that posted work gets a chance to run and hide hz between
		// checks.
		TestUtil.waitFor(() -> {
			step();
			return v(R.id.hz).getVisibility() == View.GONE;
		});
	}

	@Test
	public void oneKeyRunsAtTheChosenLevel() throws Exception {
		open(R.id.a1t);
		ViewGroup levels = (ViewGroup) v(R.id.hs);
		levels.getChildAt(2).performClick();
		// Clicking child 2 of the level control yields select index 1, so child positions and
		// level indexes differ here.
		assertEquals(1, ((CustomSeekButton) levels).getCurSelectIndex());
		waitRun();
		int m = preview().getPixel(0, 0);
		// The first run changes (0, 0) away from A but keeps it neutral, with red equal to blue; a
		// second click on the same child turns it warm, with red above 0x70 and above blue.
		assertTrue(m != A && Color.red(m) == Color.blue(m));
		levels.getChildAt(2).performClick();
		waitRun();
		int p = preview().getPixel(0, 0);
		assertTrue(Color.red(p) > 0x70 && Color.red(p) > Color.blue(p));
		assertEquals(p, applyAll().getPixel(0, 0));
	}

	@Test
	public void smoothOnRelease() throws Exception {
		open(R.id.a1u);
		waitRun();
		slide(v(R.id.hg), 0f);
		waitRun();
		assertTrue(preview().sameAs(board()));
		slide(v(R.id.hg), 1f);
		waitRun();
		// Level 0 must return the board exactly. Full strength narrows the 0x20 red gap between B
		// at (21, 20) and A at (20, 20) to between 1 and 7.
		int d = Color.red(preview().getPixel(21, 20)) - Color.red(preview().getPixel(20, 20));
		assertTrue(d > 0 && d < 8);
		assertEquals(preview().getPixel(20, 20), applyAll().getPixel(20, 20));
	}

	@Test
	public void whitenBrightens() throws Exception {
		open(R.id.a1v);
		assertEquals(A, preview().getPixel(0, 0));
		slide(v(R.id.hg), 1f);
		// A's green is 0x70, so more than 0x78 at a full slide shows real brightening, and apply
		// must keep the previewed value.
		assertTrue(Color.green(preview().getPixel(0, 0)) > 0x78);
		assertEquals(preview().getPixel(0, 0), applyAll().getPixel(0, 0));
	}

	@Test
	public void skinToneWarms() throws Exception {
		open(R.id.a1w);
		slide(v(R.id.hg), 1f);
		int p = preview().getPixel(0, 0);
		// The source pixel is neutral grey, so red above blue on its own shows the tone moved
		// warm.
		assertTrue(Color.red(p) > Color.blue(p));
		assertEquals(p, applyAll().getPixel(0, 0));
	}

	@Test
	public void hairColorPaintEraseUndoCompare() throws Exception {
		open(R.id.a1x);
		View paint = v(R.id.a0a);
		swipe(paint);
		// A stroke makes a2_ visible; the end of this test uses it to undo.
		assertEquals(View.VISIBLE, v(R.id.a2_).getVisibility());
		int first = shown(paint).getPixel(20, 20);
		click(R.id.a0z);
		// with undo and compare showing, the colour list is still on screen to tap
		tap(((ViewGroup) v(R.id.hm)).getChildAt(3));
		int dyed = shown(paint).getPixel(20, 20);
		assertNotEquals(first, dyed);
		// The dyed pixel must differ both from the first stroke's colour and from the source, so
		// tapping a colour repaints the stroke already made.
		assertNotEquals(a.getSrcBitmap().getPixel(20, 20), dyed);
		touch(v(R.id.a2a), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		// While a2a is pressed the view shows the source object itself; releasing goes back to the
		// edit.
		assertSame(a.getSrcBitmap(), shown(paint));
		touch(v(R.id.a2a), MotionEvent.ACTION_UP, 0.5f, 0.5f);
		click(R.id.hl);
		// Clicking hl leaves it checked and hj unchecked, and the next stroke puts the source
		// pixel back.
		assertTrue(((CheckableImageView) v(R.id.hl)).isChecked() && !((CheckableImageView) v(R.id.hj)).isChecked());
		swipe(paint);
		assertEquals(a.getSrcBitmap().getPixel(20, 20), shown(paint).getPixel(20, 20));
		click(R.id.a2_);
		// Undo through a2_ removes that second stroke and brings back the dyed pixel, which apply
		// then keeps.
		assertEquals(dyed, shown(paint).getPixel(20, 20));
		assertEquals(dyed, applyAll().getPixel(20, 20));
	}

	@Test
	public void lipColorWithAlpha() throws Exception {
		open(R.id.a1y);
		swipe(v(R.id.a0f));
		click(R.id.a0z);
		tap(((ViewGroup) v(R.id.hr)).getChildAt(1));
		LipColorItem item = (LipColorItem) LipColorData.getColors()[1];
		int src = a.getSrcBitmap().getPixel(20, 20), al = item.getAlpha();
		// The expected red is an integer alpha blend of the source red and the colour's red by the
		// item's alpha. At (20, 20) the source is A with red 0x70 = 112, so alpha 0 would keep 112
		// and alpha 255 would give the colour's red exactly.
		int red = (Color.red(src) * (255 - al) + Color.red(item.getColor()) * al) / 255;
		assertEquals(red, Color.red(applyAll().getPixel(20, 20)));
	}

	@Test
	public void bigEyesTapUndoCompare() throws Exception {
		open(R.id.a1z);
		// Opening the tab shows this toast before anything is tapped.
		assertEquals("Tap an eye to enlarge it", ShadowToast.getTextOfLatestToast());
		View eyes = v(R.id.a0d);
		Bitmap src = shown(eyes);
		touch(eyes, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		touch(eyes, MotionEvent.ACTION_UP, 0.5f, 0.5f);
		Bitmap big = shown(eyes);
		assertFalse(big.sameAs(src));
		touch(v(R.id.a2a), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		assertSame(src, shown(eyes));
		touch(v(R.id.a2a), MotionEvent.ACTION_UP, 0.5f, 0.5f);
		click(R.id.a2_);
		// Undo returns to the source object and hides a2_ again, so one undo empties the history.
		assertSame(src, shown(eyes));
		assertEquals(View.GONE, v(R.id.a2_).getVisibility());
		touch(eyes, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		touch(eyes, MotionEvent.ACTION_UP, 0.5f, 0.5f);
		// Tapping the same spot after the undo repeats the earlier result exactly, and apply keeps
		// it.
		assertTrue(applyAll().sameAs(big));
	}

	@Test
	public void tallerWithinLimits() throws Exception {
		open(R.id.a20);
		View bar = v(R.id.hg);
		slide(bar, 1f);
		assertEquals("This is the tallest", ShadowToast.getTextOfLatestToast());
		// Progress stops at 80 at the top and at 20 at the bottom, with a toast each time. The
		// asserted heights fit 40 + (progress - 50) / 5: 80 gives 46, 20 gives 34, and the 44
		// after sliding to 0.7 fits progress 70.
		assertEquals(80, ((CustomNumSeekBar) bar).getProgress());
		assertEquals(46, shown(v(R.id.a0e)).getHeight());
		slide(bar, 0f);
		assertEquals("This is the shortest", ShadowToast.getTextOfLatestToast());
		assertEquals(20, ((CustomNumSeekBar) bar).getProgress());
		assertEquals(34, shown(v(R.id.a0e)).getHeight());
		// Clicking hw brings the shown image back to the source's 40 rows.
		click(R.id.hw);
		assertEquals(40, shown(v(R.id.a0e)).getHeight());
		slide(bar, 0.7f);
		assertEquals(44, applyAll().getHeight());
	}

	@Test
	public void guideShowsUntilTappedOrBack() throws Exception {
		open(R.id.a1x);
		View guide = v(R.id.a0z);
		assertEquals(View.VISIBLE, guide.getVisibility());
		click(R.id.a0z);
		// Tapping the guide clears the stored flag, so reopening a tab through i1 and a1y leaves
		// the guide hidden.
		assertFalse(AppSettings.needShowBeautyGuide());
		click(R.id.i1);
		click(R.id.a1y);
		assertEquals(View.GONE, guide.getVisibility());
		// Setting the flag again makes the guide show on reopening; the back key then both hides
		// it and clears the flag.
		AppSettings.setNeedShowBeautyGuide(true);
		click(R.id.i1);
		click(R.id.a1y);
		assertEquals(View.VISIBLE, guide.getVisibility());
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, guide.getVisibility());
		assertFalse(AppSettings.needShowBeautyGuide());
	}

	@Test
	public void launchActionOpensTab() throws Exception {
		Intent i = new Intent("com.talsabex.camera.action.PICK_TO_FUNCTION_EDIT");
		// The launch intent carries only an action and a function id extra; right after setup,
		// with no clicks, a0d must be visible and a1r gone.
		start(i.putExtra("com.jb.zcamera.extra.FUNCTION_ID", 28));
		assertEquals(View.VISIBLE, v(R.id.a0d).getVisibility());
		assertEquals(View.GONE, v(R.id.a1r).getVisibility());
	}
}
