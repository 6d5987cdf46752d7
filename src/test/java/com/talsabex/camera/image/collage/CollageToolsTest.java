/*
 * Drives the collage tools of ImageEditActivity end to end under Robolectric. The test names call
 * them mirror, frame, magazine and picture-in-picture. Each test writes a generated PNG, opens the
 * editor on it through start, reaches a tool with open, works the tool's panel or view, then reads
 * the bitmap that apply() leaves as the source. start must run before any other helper because it
 * sets the activity field, which each call replaces. click idles the main looper through
 * TestUtil.idle, so queued UI work has run before the next assertion.
 */
package com.talsabex.camera.image.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talsabex.camera.TestUtil;
import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.image.edit.FrameBarView;
import com.talsabex.camera.image.edit.MirrorBarView;
import com.talsabex.camera.image.magazine.EditMagazineTempletBar;
import com.ygy.mini.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CollageToolsTest {
	private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN;
	private ImageEditActivity activity;

	// left half red, right half blue
	private void start(int w, int h) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(BLUE);
		Paint p = new Paint();
		p.setColor(RED);
		// drawRect's right edge is exclusive, so for w = 40 columns 0..19 are red and 20..39 stay
		// blue, the layout the mirror checks at x 10 and x 30 rely on.
		new Canvas(b).drawRect(0, 0, w / 2, h, p);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two.png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// A lossless PNG keeps the exact colours, so after the editor decodes the file Uri the
		// pixel checks can use plain equality.
		start(Uri.fromFile(f));
	}

	private void start(Uri uri) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEditActivity.class).setData(uri);
		activity = Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get();
		// Waits until a04 has a click listener, so the click that open sends to it has a listener
		// to reach.
		TestUtil.waitFor(() -> activity.findViewById(R.id.a04).hasOnClickListeners());
	}

	/**
	 * Clicks a04 and then the given tool id, so every tool is reached through the same two clicks.
	 */
	private void open(int tool) {
		click(activity.findViewById(R.id.a04));
		click(activity.findViewById(tool));
	}

	private void click(View v) {
		v.performClick();
		TestUtil.idle();
	}

	/**
	 * Clicks rl and returns what the activity now holds as its source bitmap; tests compare it
	 * with one taken earlier to see whether a tool changed it.
	 */
	private Bitmap apply() {
		click(activity.findViewById(R.id.rl));
		return activity.getSrcBitmap();
	}

	/**
	 * Compares hex strings rather than ints, so a failure prints readable ARGB such as ffff0000
	 * against ff0000ff.
	 */
	private void assertColor(int color, Bitmap b, int x, int y) {
		assertEquals(Integer.toHexString(color), Integer.toHexString(b.getPixel(x, y)));
	}

	/**
	 * Returns the first direct child of za of the given type and fails with the type's name when
	 * none is there; deeper descendants are not searched.
	 */
	private <T> T panel(Class<T> type) {
		ViewGroup za = activity.findViewById(R.id.za);
		for (int i = 0; i < za.getChildCount(); i++) {
			if (type.isInstance(za.getChildAt(i))) {
				return type.cast(za.getChildAt(i));
			}
		}
		throw new AssertionError(type.getName());
	}

	// the view at the given child indexes below v
	private View child(View v, int... path) {
		for (int i : path) {
			v = ((ViewGroup) v).getChildAt(i);
		}
		return v;
	}

	@Test
	public void mirrorShowsLeftHalfOnTheRightAndApplyKeepsIt() throws Exception {
		start(40, 20);
		open(R.id.zn);
		View collage = activity.findViewById(R.id.a0_);
		assertEquals(View.VISIBLE, collage.getVisibility());
		// Renders the collage view into a bitmap of its own size so its pixels can be read before
		// apply; at 3/4 of the width the right half must already show red copied from the left.
		Bitmap shown = Bitmap.createBitmap(collage.getWidth(), collage.getHeight(), Bitmap.Config.ARGB_8888);
		collage.draw(new Canvas(shown));
		assertColor(RED, shown, collage.getWidth() * 3 / 4, collage.getHeight() / 2);
		Bitmap b = apply();
		// The 40x20 source comes back 40x40, and red at both x 10 and x 30 on row 20 shows the
		// left half repeated on the right.
		assertEquals(40, b.getWidth());
		assertEquals(40, b.getHeight());
		assertColor(RED, b, 10, 20);
		assertColor(RED, b, 30, 20);
	}

	@Test
	public void frameShowsFrameMFirstAndApplyDrawsTheImageInsideTheChosenFrame() throws Exception {
		start(TestUtil.writePng(RuntimeEnvironment.getApplication(), "g.png", 40, 30, GREEN));
		open(R.id.a8b);
		View frameView = activity.findViewById(R.id.a0b);
		assertEquals(View.VISIBLE, frameView.getVisibility());
		assertNotNull(frameView.getBackground());
		// Clicks the third child of the FrameBarView's first child to choose a frame; apply keeps
		// the source's 40x30 size with green in the centre and the brown rgb(120, 72, 40) at the
		// corner pixel (1, 1).
		click(child(panel(FrameBarView.class), 0, 2));
		Bitmap b = apply();
		assertEquals(40, b.getWidth());
		assertEquals(30, b.getHeight());
		assertColor(GREEN, b, 20, 15);
		assertColor(Color.rgb(120, 72, 40), b, 1, 1);
	}

	@Test
	public void magazineLaysTheImageIntoTheFirstTempletWithProgress() throws Exception {
		start(TestUtil.writePng(RuntimeEnvironment.getApplication(), "g.png", 40, 30, GREEN));
		click(activity.findViewById(R.id.a04));
		// Calls performClick directly, without the idle that click adds, so the progress view is
		// still seen visible before queued work hides it.
		activity.findViewById(R.id.a8c).performClick();
		View progress = activity.findViewById(R.id.z_);
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestUtil.waitFor(() -> progress.getVisibility() == View.GONE);
		Bitmap b = apply();
		// The 40x30 landscape source comes back 30x40 with green in the middle, so the first
		// template sets the result's size, not the source.
		assertEquals(30, b.getWidth());
		assertEquals(40, b.getHeight());
		assertColor(0xff222222, b, 9, 2);
		assertColor(GREEN, b, 15, 20);
		assertColor(Color.WHITE, b, 0, 39);
	}

	@Test
	public void pipDragMovesTheImageInsideTheFrameOverItsBlurredCopy() throws Exception {
		start(100, 60);
		View pip = openPip();
		// touch always uses y 10, and an x of 1000 lies far past the view, so the move runs into
		// the limit that the frame sets.
		touch(pip, MotionEvent.ACTION_MOVE, 1000);
		touch(pip, MotionEvent.ACTION_UP, 1000);
		Bitmap b = apply();
		assertEquals(100, b.getWidth());
		assertEquals(60, b.getHeight());
		// the frame spans x 15..85; the image moved right to its limit, 15
		assertColor(RED, b, 60, 30);
		// Outside the frame the blurred copy keeps the source layout: reddish at x 5 on the left,
		// bluish at x 95 on the right.
		assertTrue(Color.red(b.getPixel(5, 30)) > Color.blue(b.getPixel(5, 30)));
		assertTrue(Color.blue(b.getPixel(95, 30)) > Color.red(b.getPixel(95, 30)));
		// After apply, a0x holds no children, so whatever the tool placed there has been removed.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.a0x)).getChildCount());
	}

	private View openPip() {
		open(R.id.a8a);
		View pip = activity.findViewById(R.id.a93);
		// Retries an ACTION_DOWN at x 0 until the view reports it handled, so the move that
		// follows continues a touch the view accepted.
		TestUtil.waitFor(() -> touch(pip, MotionEvent.ACTION_DOWN, 0));
		return pip;
	}

	/**
	 * Sends one event at (x, 10) with both down time and event time set to now, idles the looper,
	 * and returns whether the view handled it; openPip uses this as its wait condition.
	 */
	private boolean touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		boolean handled = v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
		TestUtil.idle();
		return handled;
	}

	@Test
	public void mirrorBarChoicesReachThePageAndCancelOrReopenStartsOver() throws Exception {
		start(40, 20);
		Bitmap src = activity.getSrcBitmap();
		open(R.id.zn);
		// The bar is looked up once and clicked again after reopening, so the test relies on the
		// same panel instance being shown the second time.
		MirrorBarView bar = panel(MirrorBarView.class);
		click(child(bar, 0, 0, 1));
		click(child(bar, 0, 1, 1));
		click(child(bar, 0, 2, 1));
		click(activity.findViewById(R.id.i1));
		// After cancelling with i1 the source is the very same object, so three choices made and
		// then cancelled left nothing behind.
		assertSame(src, activity.getSrcBitmap());
		open(R.id.zn);
		click(child(bar, 0, 0, 1));
		click(child(bar, 0, 1, 1));
		click(child(bar, 0, 2, 1));
		Bitmap b = apply();
		assertEquals(30, b.getWidth());
		assertEquals(40, b.getHeight());
		assertColor(BLUE, b, 8, 20);
		assertColor(BLUE, b, 22, 20);
		assertColor(Color.BLACK, b, 0, 0);
		// Reopening and applying at once gives a white corner where the earlier choices gave
		// black, so choices do not carry over into the next opening.
		open(R.id.zn);
		b = apply();
		assertEquals(40, b.getHeight());
		assertColor(BLUE, b, 8, 15);
		assertColor(Color.WHITE, b, 0, 0);
	}

	@Test
	public void magazineOtherTempletAndCancel() throws Exception {
		start(TestUtil.writePng(RuntimeEnvironment.getApplication(), "g.png", 40, 30, GREEN));
		Bitmap src = activity.getSrcBitmap();
		open(R.id.a8c);
		EditMagazineTempletBar bar = panel(EditMagazineTempletBar.class);
		TestUtil.waitFor(() -> activity.findViewById(R.id.z_).getVisibility() == View.GONE);
		click(activity.findViewById(R.id.i1));
		assertSame(src, activity.getSrcBitmap());
		open(R.id.a8c);
		// Selects position 1 of the template list with id 1 and no item view; the wait below lets
		// the new layout finish before apply.
		bar.mListView.performItemClick(null, 1, 1);
		TestUtil.waitFor(() -> activity.findViewById(R.id.z_).getVisibility() == View.GONE);
		Bitmap b = apply();
		assertEquals(40, b.getWidth());
		assertEquals(40, b.getHeight());
		assertColor(GREEN, b, 20, 15);
		assertColor(Color.WHITE, b, 20, 32);
		assertColor(Color.BLACK, b, 20, 38);
	}

	@Test
	public void pipCancelKeepsTheImageAndApplyIsAtMost1000() throws Exception {
		start(1200, 300);
		Bitmap src = activity.getSrcBitmap();
		openPip();
		// Cancelling leaves the source object untouched and a0x empty, the same state apply
		// leaves, before the tool is opened again.
		click(activity.findViewById(R.id.i1));
		assertSame(src, activity.getSrcBitmap());
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.a0x)).getChildCount());
		openPip();
		Bitmap b = apply();
		// 1200x300 comes back 1000x250: the longer side is capped at 1000 and the other side
		// scales by the same 5/6, so 300 * 1000 / 1200 = 250.
		assertEquals(1000, b.getWidth());
		assertEquals(250, b.getHeight());
	}
}
