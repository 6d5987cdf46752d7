/*
 * Exercises the photo editor activity under Robolectric, using 400 by 200 green PNGs from the
 * cache directory and intents that the static start helpers record on a plain host activity. Small
 * helpers open an editor and wait until it is wired or finishing, tap views and drain the looper,
 * and read back panels, checked states, toasts and dialogs. Each test follows one flow through the
 * editor. The flows are opening, switching tabs and tools, the slider, watermarks, plain, private,
 * shared and published saves, leaving, launch actions, recreation and store results. Each test
 * checks the screen, the written files and the intents the editor starts.
 */
package com.talsabex.camera.activity;

import static com.talsabex.camera.activity.ImageEditActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.*;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.talsabex.camera.TestUtil;
import com.talsabex.camera.community.activity.ConfirmReleaseActivity;
import com.talsabex.camera.exit.ExitPrompt;
import com.talsabex.camera.gallery.encrypt.EncryptedImageSaver;
import com.talsabex.camera.gallery.view.PrivateModeHelper;
import com.talsabex.camera.image.*;
import com.talsabex.camera.image.edit.*;
import com.talsabex.camera.storage.SaveFileUtils;
import com.talsabex.camera.utils.FileUtils;
import com.ygy.mini.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ImageEditActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The static start helpers use this plain activity as the caller; Robolectric records each
	 * intent it would start, and next hands them back one by one.
	 */
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Every source image is 400 by 200 and solid green, so a width of 400 means it loaded unturned
	 * and the saved-pixel checks can test for green.
	 */
	private Uri png(String name) { return TestUtil.writePng(app, name, 400, 200, Color.GREEN); }
	private Intent edit(String action, Uri uri) { return new Intent(app, ImageEditActivity.class).setAction(action).setData(uri); }
	private Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }
	private String nextName(Activity a) { return next(a).getComponent().getClassName(); }
	/**
	 * open and bound wait until the editor either finishes or has a click listener on zo, so no
	 * test acts on a half-set-up screen, and an input the editor rejects ends the wait through the
	 * finishing branch instead of timing out.
	 */
	private ImageEditActivity open(Intent intent) { return bound(Robolectric.buildActivity(ImageEditActivity.class, intent).setup().get()); }
	private ImageEditActivity bound(ImageEditActivity a) {
		TestUtil.waitFor(() -> a.isFinishing() || a.findViewById(R.id.zo).hasOnClickListeners());
		return a;
	}

	private void tap(View v) {
		v.performClick();
		TestUtil.idle();
	}

	private void tap(Activity a, int... ids) {
		for (int id : ids) {
			tap(a.findViewById(id));
		}
	}

	/**
	 * Unlike waitFor alone, each poll also advances the paused looper's clock by a second, so
	 * delayed posts run as well as immediate ones.
	 */
	private void until(java.util.function.BooleanSupplier c) {
		TestUtil.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return c.getAsBoolean();
		});
	}

	/**
	 * Returns the class of the first visible child of za, or null when none is visible; tests
	 * compare it with the expected bar view class.
	 */
	private Class<?> panel(Activity a) {
		ViewGroup za = a.findViewById(R.id.za);
		for (int i = 0; i < za.getChildCount(); i++) {
			if (za.getChildAt(i).getVisibility() == View.VISIBLE) {
				return za.getChildAt(i).getClass();
			}
		}
		return null;
	}

	private boolean checked(Activity a, int id) { return ((CheckableImageView) a.findViewById(id)).isChecked(); }
	private Bitmap decode(File f) throws Exception {
		byte[] b = Files.readAllBytes(f.toPath());
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}
	private String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	private String str(int id) { return app.getString(id); }
	private String toast() { return ShadowToast.getTextOfLatestToast(); }
	private AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
	private String message(AlertDialog d) { return ((TextView) d.findViewById(android.R.id.message)).getText().toString(); }
	private android.graphics.drawable.Drawable img(Activity a, int id) { return ((ImageView) a.findViewById(id)).getDrawable(); }
	private int resOf(Activity a, int id) { return shadowOf(img(a, id)).getCreatedFromResId(); }

	@Test
	public void opensFromEveryStart() throws Exception {
		Uri uri = png("a.png");
		ImageEditActivity a = open(edit(Intent.ACTION_EDIT, uri));
		assertEquals(400, a.getSrcBitmap().getWidth());
		assertSame(a.getSrcBitmap(), ((BitmapDrawable) img(a, R.id.hy)).getBitmap());
		assertTrue(checked(a, R.id.zo));
		// ACTION_SEND carries the image in EXTRA_STREAM instead of the data Uri and must still
		// load the 400-pixel-wide bitmap.
		assertEquals(400, open(new Intent(app, ImageEditActivity.class).setAction(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uri)).getSrcBitmap().getWidth());
		// Each helper call below only records an intent on host, and every one passes 90. The loop
		// then opens each recorded intent and expects a width of 200, the source's height, which
		// shows the image turned a quarter.
		startImageEditActivity(host, uri, 90, null, 1, false);
		startImageEditActivity(host, uri, 90, 1, false);
		startImageEditActivity(host, uri, 90, "com.talsabex.camera.action.PICK_TO_EDIT", 1, false, 3);
		startImageEditActivityAndShare(host, uri, 90, false);
		startImageEditActivityAndPublish(host, uri, 90, false, 3);
		startImageEditActivityAndPublish(host, uri, 90, false, 3, 10);
		startImageEditActivityFunctionEdit(host, uri, 90, false, 10);
		startImageEditActivityGoToAddEmoji(host, uri, 90, false, "pkg");
		// Reads host's recorded intents until next returns null, so each start above is opened
		// exactly once.
		for (Intent i; (i = next(host)) != null;) {
			assertEquals(200, open(i).getSrcBitmap().getWidth());
		}
		// An empty file cannot be decoded as an image, so the editor must finish and show the kn
		// string as a toast.
		File bad = new File(app.getCacheDir(), "bad.png");
		bad.createNewFile();
		assertTrue(open(edit(Intent.ACTION_EDIT, Uri.fromFile(bad))).isFinishing());
		assertEquals(str(R.string.kn), toast());
		// With no action and no data the editor must finish right after setup.
		assertTrue(Robolectric.buildActivity(ImageEditActivity.class, edit(null, null)).setup().get().isFinishing());
	}

	@Test
	public void tabsAndTools() {
		ImageEditActivity a = open(edit(null, png("t.png")));
		// Opening starts on FilterBarView; tapping a03 and then a04 swaps the visible bar and
		// moves the checked state off zo.
		assertEquals(FilterBarView.class, panel(a));
		tap(a, R.id.a03);
		assertEquals(AdjustBarView.class, panel(a));
		assertTrue(checked(a, R.id.a03) && !checked(a, R.id.zo));
		tap(a, R.id.a04);
		assertEquals(OtherBarView.class, panel(a));
		// yw stays hidden until i1 is tapped, and tapping zn then rl puts the current id back to
		// a04.
		tap(a, R.id.a84);
		assertEquals(R.id.a84, a.getCurId());
		assertEquals("Crop", text(a, R.id.ec_name));
		assertEquals(View.GONE, a.findViewById(R.id.yw).getVisibility());
		tap(a, R.id.i1);
		assertEquals(View.VISIBLE, a.findViewById(R.id.yw).getVisibility());
		tap(a, R.id.zn, R.id.rl);
		assertEquals(R.id.a04, a.getCurId());
		tap(a, R.id.zo);
		assertEquals(FilterBarView.class, panel(a));
	}

	@Test
	public void insideSlider() {
		ImageEditActivity a = open(edit(null, png("d.png")));
		// The seek bar only has a width after layout, so the test waits for one before touching
		// its middle.
		a.showInsideBottomBarWithProgress(0);
		View seek = a.findViewById(R.id.ec_seek);
		until(() -> seek.getWidth() > 0);
		float x = seek.getWidth() / 2f;
		// Pressing at half the width gives progress 50 and hides za while the press lasts;
		// releasing shows it again.
		touch(seek, MotionEvent.ACTION_DOWN, x);
		assertEquals(View.GONE, a.findViewById(R.id.za).getVisibility());
		assertEquals("50", text(a, R.id.a0i));
		touch(seek, MotionEvent.ACTION_UP, x);
		assertEquals(View.VISIBLE, a.findViewById(R.id.za).getVisibility());
		// A disabled seek bar must ignore a press at x 0, so progress stays at the 50 set above.
		seek.setEnabled(false);
		touch(seek, MotionEvent.ACTION_DOWN, 0);
		assertEquals(50, a.getSeekBarProgress());
	}

	/**
	 * Builds a one-pointer event at x, centred vertically, with zero times and no meta state; only
	 * the action and x differ between calls.
	 */
	private void touch(View v, int action, float x) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, v.getHeight() / 2f, 0));
	}

	@Test
	public void watermark() {
		ImageEditActivity a = open(edit(null, png("w.png")));
		// The list must hold 8 entries, and entry 3 shows watermark_2; confirming with rl stores 3
		// under pref_watermark_id.
		tap(a, R.id.a0g);
		LinearLayout list = a.findViewById(R.id.a3_);
		assertEquals(8, list.getChildCount());
		tap(list.getChildAt(3));
		assertEquals(R.drawable.watermark_2, resOf(a, R.id.a0h));
		tap(a, R.id.rl);
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(a).getInt("pref_watermark_id", -1));
		// Picking entry 0 and leaving via i1 must keep watermark_2, while picking 0 and confirming
		// with rl disables i2.
		tap(a, R.id.a0g);
		tap(list.getChildAt(0));
		tap(a, R.id.i1);
		assertEquals(R.drawable.watermark_2, resOf(a, R.id.a0h));
		tap(a, R.id.a0g);
		tap(list.getChildAt(0));
		tap(a, R.id.rl);
		assertFalse(a.findViewById(R.id.i2).isEnabled());
	}

	@Test
	public void save() throws Exception {
		// Rotation 0 with the pick-to-edit action; saving must finish the editor with RESULT_OK
		// and the saved file's Uri as result data.
		startImageEditActivity(host, png("s.png"), 0, "com.talsabex.camera.action.PICK_TO_EDIT", 5, false);
		ImageEditActivity a = open(next(host));
		tap(a, R.id.i2);
		until(a::isFinishing);
		// Takes the first listed file, so the save directory must hold only this test's output.
		File f = new File(SaveFileUtils.getSaveDir()).listFiles()[0];
		assertTrue(f.getName().matches("zcamera-\\d{8}_\\d{6}\\.jpg"));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(Uri.fromFile(f), shadowOf(a).getResultIntent().getData());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(f.getPath()));
		assertEquals(str(R.string.kt), toast());
		assertTrue(ExitPrompt.isTriggered());
		Bitmap saved = decode(f);
		// Pixel (10,10) must stay source green, while (355,181), near the lower right of the 400
		// by 200 image, must carry a red component above 80, so something non-green was drawn over
		// that corner.
		assertTrue(Color.green(saved.getPixel(10, 10)) > 240 && Color.red(saved.getPixel(10, 10)) < 16);
		assertTrue(Color.red(saved.getPixel(355, 181)) > 80);
		// The editor also starts PictureViewActivity; building that and reading what it starts
		// yields a chooser whose wrapped intent must carry the saved Uri in EXTRA_STREAM.
		Intent view = next(a);
		assertEquals(PictureViewActivity.class.getName(), view.getComponent().getClassName());
		Intent chooser = next(Robolectric.buildActivity(PictureViewActivity.class, view).setup().get());
		assertEquals(Uri.fromFile(f), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void privateSave() throws Exception {
		// needVerify is static, so it is cleared first to open the image without a prompt; the
		// test later expects the prompt after going to the background and the flag cleared again
		// once it is confirmed.
		PrivateModeHelper.needVerify = false;
		File p = new File(png("p").getPath());
		// The PNG is overwritten with its crypt output, so it no longer decodes directly, and the
		// start helper gets true as its last argument where the other tests pass false.
		Files.write(p.toPath(), EncryptedImageSaver.crypt(Files.readAllBytes(p.toPath())));
		startImageEditActivity(host, Uri.fromFile(p), 0, 1, true);
		ActivityController<ImageEditActivity> c = Robolectric.buildActivity(ImageEditActivity.class, next(host)).setup();
		ImageEditActivity a = bound(c.get());
		assertEquals(400, a.getSrcBitmap().getWidth());
		// Reporting this process as IMPORTANCE_CACHED while the editor stops, then clearing the
		// list before it restarts, sets up the resume that must show the ec_verify dialog.
		ActivityManager am = app.getSystemService(ActivityManager.class);
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		info.pid = android.os.Process.myPid();
		info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(am).setProcesses(Collections.singletonList(info));
		c.pause().stop();
		shadowOf(am).setProcesses(Collections.emptyList());
		c.restart().resume();
		android.app.AlertDialog verify = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(str(R.string.ec_verify), shadowOf(verify).getMessage());
		tap(verify.getButton(Dialog.BUTTON_POSITIVE));
		assertFalse(PrivateModeHelper.needVerify);
		tap(a, R.id.i2);
		until(a::isFinishing);
		Uri out = shadowOf(a).getResultIntent().getData();
		// The saved output must not decode as a plain bitmap, yet both decodePrivateBitmap and
		// decryptImage must recover the 400-wide image from it.
		assertNull(decode(new File(out.getPath())));
		assertEquals(400, ImageUtils.decodePrivateBitmap(ImageUtils.getBitmapBean(a, out)).getWidth());
		File[] plain = new File[1];
		// decryptImage hands the plain file to its callback later, so the array slot carries it
		// out of the lambda and waitFor polls until it is set.
		a.decryptImage(out, f -> plain[0] = f, false);
		TestUtil.waitFor(() -> plain[0] != null);
		assertEquals(400, decode(plain[0]).getWidth());
	}

	@Test
	public void shareMode() {
		startImageEditActivityAndShare(host, png("h.png"), 0, false);
		// The same recorded intent is opened twice: first to leave through yx, then to go on
		// through i2.
		Intent intent = next(host);
		ImageEditActivity a = open(intent);
		tap(a, R.id.yx);
		assertTrue(a.isFinishing());
		assertEquals(ChristmasActivity.class.getName(), nextName(a));
		ImageEditActivity b = open(intent);
		// In this mode i2 shows share_icon; tapping it leads to an AlertDialog with the j4
		// message, and dismissing that must finish the editor and start ChristmasActivity, just as
		// leaving through yx does.
		assertEquals(R.drawable.share_icon, resOf(b, R.id.i2));
		tap(b, R.id.i2);
		until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		assertEquals(str(R.string.j4), message(dialog()));
		dialog().dismiss();
		TestUtil.idle();
		assertTrue(b.isFinishing());
		assertEquals(ChristmasActivity.class.getName(), nextName(b));
	}

	@Test
	public void publish() {
		// Topic 7 goes in; the editor must write temp_publish.jpg in the temp dir and pass its
		// path and topic 7 to ConfirmReleaseActivity.
		startImageEditActivityAndPublish(host, png("u.png"), 0, false, 7);
		ImageEditActivity a = open(next(host));
		tap(a, R.id.i2);
		until(a::isFinishing);
		Intent release = next(a);
		assertEquals(ConfirmReleaseActivity.class.getName(), release.getComponent().getClassName());
		File f = new File(SaveFileUtils.getTempDir(a), "temp_publish.jpg");
		assertTrue(f.exists() && f.getPath().equals(release.getStringExtra("path")));
		assertEquals(7, release.getIntExtra("topic_id", 0));
		// The lookup's default is true, so this passes only when the extra is present and false.
		assertFalse(release.getBooleanExtra("edited", true));
	}

	@Test
	public void leaveAsksWhenEdited() {
		ImageEditActivity a = open(edit(null, png("l.png")));
		// Without changes, leaving via yx finishes at once.
		tap(a, R.id.yx);
		assertTrue(a.isFinishing());
		a = open(edit(null, png("l.png")));
		// After a04, zn and rl the editor counts as changed, so BACK shows the kk prompt. Its
		// negative button keeps the editor open, and the positive one finishes it on the next
		// leave.
		tap(a, R.id.a04, R.id.zn, R.id.rl);
		a.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog d = dialog();
		assertEquals(str(R.string.kk), message(d));
		tap(d.getButton(Dialog.BUTTON_NEGATIVE));
		assertFalse(a.isFinishing());
		tap(a, R.id.yx);
		tap(d.getButton(Dialog.BUTTON_POSITIVE));
		assertTrue(a.isFinishing());
	}

	@Test
	public void launchActions() {
		Uri uri = png("f.png");
		// Each pair gives a function id for the start helper and the tool id that must be current
		// after opening; a04 must be checked for all of them except 11.
		int[][] cases = { { 11, R.id.a03 }, { 12, R.id.a84 }, { 21, R.id.zn }, { 23, R.id.a8b } };
		for (int[] c : cases) {
			startImageEditActivityFunctionEdit(host, uri, 0, false, c[0]);
			ImageEditActivity a = open(next(host));
			assertEquals(c[1], a.getCurId());
			assertEquals(c[0] != 11, checked(a, R.id.a04));
		}
		// The publish helper's extra 13 selects zm the same way.
		startImageEditActivityAndPublish(host, uri, 0, false, 1, 13);
		assertEquals(R.id.zm, open(next(host)).getCurId());
	}

	@Test
	public void recreation() {
		// After a03 is tapped and the activity recreated, the bitmap is loaded again but selection
		// returns to zo, so the chosen tab is not carried over.
		ActivityController<ImageEditActivity> c = Robolectric.buildActivity(ImageEditActivity.class, edit(null, png("r.png"))).setup();
		tap(bound(c.get()), R.id.a03);
		ImageEditActivity a = bound(c.recreate().get());
		assertEquals(400, a.getSrcBitmap().getWidth());
		assertEquals(R.id.zo, a.getCurId());
		assertTrue(checked(a, R.id.zo) && !checked(a, R.id.a03));
	}

	@Test
	public void storeFailure() {
		ImageEditActivity a = open(edit(null, png("o.png")));
		Intent store = new Intent("store");
		// Feeds back a cancelled result for request 1007 carrying fail_entrance 1008; the editor
		// must answer with the uf toast.
		a.startActivityForResult(store, 1007);
		shadowOf(a).receiveResult(store, Activity.RESULT_CANCELED, new Intent().putExtra("fail_entrance", 1008));
		assertEquals(str(R.string.uf), toast());
	}

	@Test
	public void savedPictureUnmarkedAndFailedSave() throws Exception {
		// A picture already in the save directory opens with add_watermark_selector and i2
		// disabled; with z.png present, buildFileName picks z_1.png.
		File saved = new File(SaveFileUtils.getSaveDir(), "z.png");
		new File(png("z.png").getPath()).renameTo(saved);
		assertEquals("z_1.png", FileUtils.buildFileName("z.png"));
		ImageEditActivity a = open(edit(null, Uri.fromFile(saved)));
		assertEquals(R.drawable.add_watermark_selector, resOf(a, R.id.a0h));
		assertFalse(a.findViewById(R.id.i2).isEnabled());
		a = open(edit(null, png("e.png")));
		// Replacing the save directory with a one-byte file makes the next save fail; the editor
		// must still finish and show the ks toast.
		saved.delete();
		saved.getParentFile().delete();
		Files.write(saved.getParentFile().toPath(), new byte[1]);
		tap(a, R.id.i2);
		until(a::isFinishing);
		assertEquals(str(R.string.ks), toast());
	}
}
