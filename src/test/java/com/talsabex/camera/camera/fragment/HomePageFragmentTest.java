/*
 * Tests the home screen fragment that MainActivity holds under the tag "home". Banner state is
 * written to the store_state preferences before the activity starts. Banner images come from small
 * red PNGs, an in-process HTTP server or paths that do not exist. Taps are checked through the
 * intents the activity records, and calls into outside services are counted through their log
 * output. Some tests read state that earlier launches in the same test change, such as the
 * overlay, the guide tip and the exit prompt.
 */
package com.talsabex.camera.camera.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sun.net.httpserver.HttpServer;
import com.talsabex.camera.TestUtil;
import com.talsabex.camera.activity.ImageEditActivity;
import com.talsabex.camera.activity.SettingActivity;
import com.talsabex.camera.camera.MainActivity;
import com.talsabex.camera.exit.ExitPrompt;
import com.talsabex.camera.extra.util.StoreState;
import com.talsabex.camera.gallery.common.GalleryActivity;
import com.talsabex.camera.pip.activity.pip.PipRealTimeCameraActivity;
import com.talsabex.camera.store.StoreActivity;
import com.talsabex.camera.utils.AppSettings;
import com.talsabex.camera.utils.CameraNavigator;
import com.talsabex.camera.vip.SkuResolver;
import com.talsabex.camera.vip.VipMainActivity;
import com.talsabex.camera.vip.subscription.SVipActivity;
import com.ygy.mini.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomePageFragmentTest {

    private static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    private static String png(String name) {
        return TestUtil.writePng(ctx(), name, 8, 8, Color.RED).getPath();
    }

    /**
     * Writes both banner flags, both paths and store type 1 in one synchronous commit, so the next
     * MainActivity reads them when it is created.
     */
    private static void saveBanners(String store, String community) {
        ctx().getSharedPreferences("store_state", 0).edit().putBoolean("store_banner", true)
                .putString("store_banner_path", store).putInt("store_banner_type", 1)
                .putBoolean("community_banner", true).putString("community_banner_path", community).commit();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static HomePageFragment home(Activity a) {
        return (HomePageFragment) a.getFragmentManager().findFragmentByTag("home");
    }

    /**
     * Clicks the view and returns the next intent the activity recorded, or null when the click
     * started nothing.
     */
    private static Intent tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Sends a BACK down event straight to onKeyDown and returns whether the activity consumed it.
     */
    private static boolean back(Activity a) {
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Counts the log lines under tag whose message contains text.
     */
    private static long logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().filter(i -> i.msg.contains(text)).count();
    }

    @Test
    public void openShowsTilesBannerAndTouchOverlay() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        assertEquals(a.getString(R.string.app_name), ((TextView) a.findViewById(R.id.xs)).getText().toString());
        for (int id : new int[]{R.id.y2, R.id.ya, R.id.yd, R.id.yl, R.id.y8, R.id.yg}) {
            TextView label = a.findViewById(id);
            assertTrue(label.getText().length() > 0);
            // A label's height must equal its text layout's height, so no label is padded or cut
            // off.
            assertEquals(label.getLayout().getHeight(), label.getHeight());
        }
        for (int id : new int[]{R.id.xw, R.id.xz, R.id.y_, R.id.yc, R.id.yi, R.id.y7, R.id.yf}) {
            assertNotNull(((ImageView) a.findViewById(id)).getDrawable());
        }
        assertEquals(Color.WHITE, ((ColorDrawable) home(a).getView().getBackground()).getColor());
        // The banner flipper must run while the activity is shown and stop once it is paused and
        // stopped.
        ViewFlipper banner = (ViewFlipper) ((ViewGroup) a.findViewById(R.id.yp)).getChildAt(0);
        assertTrue(banner.isFlipping());
        c.pause().stop();
        assertFalse(banner.isFlipping());

        // The overlay hides on its first touch, and a second MainActivity has no overlay view at
        // all.
        View overlay = a.findViewById(R.id.home_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(start().findViewById(R.id.home_overlay));
    }

    @Test
    public void openShowsSavedBanners() {
        saveBanners(png("open_store.png"), png("open_comm.png"));
        MainActivity a = start();
        // Banners appear asynchronously, so the test waits until y0 and yj are visible; with a
        // store banner shown, xz is hidden and y1 shown.
        TestUtil.waitFor(() -> a.findViewById(R.id.y0).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.yj).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.xz).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.y1).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.yj)).getDrawable()).getBitmap());
    }

    @Test
    public void tilesOpenTheirScreens() {
        MainActivity a = start();
        assertEquals(SettingActivity.class.getName(), tap(a, R.id.xw).getComponent().getClassName());
        assertEquals(GalleryActivity.class.getName(), tap(a, R.id.y6).getComponent().getClassName());
        assertEquals(PipRealTimeCameraActivity.class.getName(), tap(a, R.id.ye).getComponent().getClassName());
    }

    @Test
    public void storeTileUsesUpTheBanner() {
        // The community path does not exist, so only the store banner loads.
        saveBanners(png("tile_store.png"), "/none.png");
        MainActivity a = start();
        TestUtil.waitFor(() -> a.findViewById(R.id.y0).getVisibility() == View.VISIBLE);
        // Opening the store from xy must use up the banner: its flag clears, xz returns, y0 hides
        // and new_filters in filter_helper becomes false. The class name and request code 1006 are
        // compared as one string.
        a.findViewById(R.id.xy).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName() + 1006, r.intent.getComponent().getClassName() + r.requestCode);
        assertFalse(StoreState.hasStoreBanner());
        assertEquals(View.VISIBLE, a.findViewById(R.id.xz).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.y0).getVisibility());
        assertFalse(ctx().getSharedPreferences("filter_helper", 0).getBoolean("new_filters", true));
    }

    /**
     * Builds the picker, answers its ACTION_GET_CONTENT request with image and returns what the
     * picker starts after finishing.
     */
    private static Intent pick(Intent pickerIntent, Uri image) {
        Activity p = Robolectric.buildActivity(CameraNavigator.PickActivity.class, pickerIntent).setup().get();
        ShadowActivity.IntentForResult r = shadowOf(p).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, r.intent.getAction());
        shadowOf(p).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertTrue(p.isFinishing());
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void editAndCollagePickAnImageIntoTheEditor() {
        MainActivity a = start();
        Uri image = TestUtil.writePng(ctx(), "pick.png", 8, 8, Color.BLUE);
        // yb leads to the editor with the pick-to-edit action; y9 uses the function-edit action
        // with function id 24; both carry the picked Uri.
        Intent edit = pick(tap(a, R.id.yb), image);
        assertEquals(ImageEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("com.talsabex.camera.action.PICK_TO_EDIT", edit.getAction());
        assertEquals(image, edit.getData());
        Intent collage = pick(tap(a, R.id.y9), image);
        assertEquals("com.talsabex.camera.action.PICK_TO_FUNCTION_EDIT", collage.getAction());
        assertEquals(24, collage.getIntExtra("com.jb.zcamera.extra.FUNCTION_ID", 0));
        assertEquals(image, collage.getData());
    }

    @Test
    public void cancelledPickOpensNothing() {
        Activity p = Robolectric.buildActivity(CameraNavigator.PickActivity.class).setup().get();
        Intent picker = shadowOf(p).getNextStartedActivity();
        // A cancelled result with no data must finish the picker without starting anything.
        shadowOf(p).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(p.isFinishing());
        assertNull(shadowOf(p).getNextStartedActivity());
    }

    @Test
    public void communityTileAndToolbox() {
        // Only the community banner exists here; tapping yh clears it and shows yi again, with one
        // "show" log line expected, and xu must log one "jump2GP" line.
        saveBanners("/none.png", png("tile_comm.png"));
        MainActivity a = start();
        a.findViewById(R.id.yh).performClick();
        assertFalse(StoreState.hasCommunityBanner());
        assertEquals(View.VISIBLE, a.findViewById(R.id.yi).getVisibility());
        assertEquals(1L, logged("AppLovin", "show"));
        a.findViewById(R.id.xu).performClick();
        assertEquals(1L, logged("Toolbox", "jump2GP"));
    }

    @Test
    public void vipTileOpensVipOnlyForOwners() {
        MainActivity a = start();
        // With nothing owned the tile opens SVipActivity; once restore records ADS as owned, the
        // same tile opens VipMainActivity.
        assertEquals(SVipActivity.class.getName(), tap(a, R.id.y3).getComponent().getClassName());
        TestUtil.restore(SkuResolver.ADS);
        assertEquals(VipMainActivity.class.getName(), tap(a, R.id.y3).getComponent().getClassName());
    }

    @Test
    public void backClosesTipThenShowsExitPromptOnce() {
        MainActivity a = start();
        View tip = a.findViewById(R.id.home_tip);
        // The guide tip shows on first launch; BACK closes it, reports the key consumed and turns
        // the home guide setting off.
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(back(a));
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(AppSettings.isHomeGuideEnabled());

        // With the tip closed and no exit prompt pending, the fragment leaves BACK unhandled.
        // After trigger, BACK shows the exit dialog once, and a further BACK is not handled again.
        // The dialog's positive button finishes the activity.
        assertFalse(home(a).handleBackKey(KeyEvent.KEYCODE_BACK, null));
        ExitPrompt.trigger();
        assertTrue(back(a));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(ExitPrompt.hasShown());
        assertFalse(home(a).handleBackKey(KeyEvent.KEYCODE_BACK, null));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestUtil.idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void guideTipOpensStore() {
        MainActivity a = start();
        View tip = a.findViewById(R.id.home_tip);
        View store = a.findViewById(R.id.xy);
        // The store tile's window coordinates are used as pixel coordinates in the tip's bitmap.
        // The tip must draw a dim overlay with a clear hole exactly over the tile: its corner
        // pixels are 0 and one pixel past each edge is the dim colour.
        int[] at = new int[2];
        store.getLocationInWindow(at);
        int x0 = at[0], y0 = at[1], x1 = x0 + store.getWidth() - 1, y1 = y0 + store.getHeight() - 1;
        Bitmap shot = Bitmap.createBitmap(tip.getWidth(), tip.getHeight(), Bitmap.Config.ARGB_8888);
        tip.draw(new Canvas(shot));
        int dim = a.getResources().getColor(R.color.homepage_guide_overlayout);
        assertEquals(0, shot.getPixel(x0, y0));
        assertEquals(0, shot.getPixel(x1, y1));
        assertEquals(dim, shot.getPixel(x0 - 1, y0));
        assertEquals(dim, shot.getPixel(x0, y0 - 1));
        assertEquals(dim, shot.getPixel(x1 + 1, y1));
        assertEquals(dim, shot.getPixel(x1, y1 + 1));
        // top is the first row of the guide image, which ends g5 pixels above the hole's bottom
        // edge; for example with y1 499, g5 20 and an image height of 100, top is 380. The row
        // above it must be dim, and some white pixel must lie above it.
        int top = y1 + 1 - a.getResources().getDimensionPixelSize(R.dimen.g5)
                - a.getResources().getDrawable(R.drawable.homepage_guide_image).getIntrinsicHeight();
        assertEquals(dim, shot.getPixel(shot.getWidth() / 2, top - 1));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        assertTrue(Arrays.stream(pixels, 0, top * shot.getWidth()).anyMatch(p -> p == Color.WHITE));
        // Tapping the tip opens StoreActivity for 1006, hides the tip and turns the guide off, so
        // a new MainActivity has no tip.
        tip.performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(StoreActivity.class.getName() + 1006, r.intent.getComponent().getClassName() + r.requestCode);
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(AppSettings.isHomeGuideEnabled());
        assertNull(start().findViewById(R.id.home_tip));
    }

    @Test
    public void loadBannersFromFileUrlOrFailure() throws Exception {
        MainActivity a = start();
        HomePageFragment home = home(a);
        byte[] bytes = Files.readAllBytes(new File(png("http.png")).toPath());
        // Port 0 lets the system pick a free port; the handler sends the PNG with its exact length
        // and then closes the exchange.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/b.png", ex -> {
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        try {
            // The server is stopped in finally so a failed wait cannot leave it bound; a loaded
            // URL banner shows y0.
            home.loadStoreBanner(0, "http://127.0.0.1:" + server.getAddress().getPort() + "/b.png");
            TestUtil.waitFor(() -> a.findViewById(R.id.y0).getVisibility() == View.VISIBLE);
        } finally {
            server.stop(0);
        }
        // A path that does not exist must bring xz back.
        home.loadStoreBanner(0, "/missing.png");
        TestUtil.waitFor(() -> a.findViewById(R.id.xz).getVisibility() == View.VISIBLE);

        // A file banner shows yk and hides yi; loopback port 1 is expected to refuse the
        // connection, so that load fails and yi shows again.
        home.loadCommunityBanner(png("file_comm.png"));
        TestUtil.waitFor(() -> a.findViewById(R.id.yk).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.yi).getVisibility());
        home.loadCommunityBanner("http://127.0.0.1:1/none.png");
        TestUtil.waitFor(() -> a.findViewById(R.id.yi).getVisibility() == View.VISIBLE);
    }

    @Test
    public void entranceIsLoggedOnce() {
        // A pause and resume plus an explicit onPageShown must still log home_entrance only once.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.pause().resume();
        home(c.get()).onPageShown();
        assertEquals(1L, logged("EventLogger", "home_entrance"));
    }
}
