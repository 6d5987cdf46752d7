/*
 * Gives the tests a way to pump Robolectric's paused main looper until asynchronous results
 * arrive. It also puts the app into an owned-purchase state by driving the VIP screen as a user
 * would, and writes solid-colour PNG inputs into the cache directory.
 */
package com.talsabex.camera;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;

import com.talsabex.camera.vip.BillingService;
import com.talsabex.camera.vip.VipMainActivity;
import com.ygy.mini.photo.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

public class TestUtil {

    /**
     * Runs the tasks already queued on the paused main looper without moving its clock forward.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until cond holds; background work runs on real threads meanwhile. */
    public static void waitFor(BooleanSupplier cond) {
        // The 10 s deadline is wall-clock time because background threads run in real time; every
        // miss sleeps 10 ms and drains the looper again so results they posted are delivered
        // before the next check.
        long end = System.currentTimeMillis() + 10000;
        idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    /** Owns sku as a user does: billing reports it and the VIP screen's recover restores it; billing then starts unpaid again. */
    public static void restore(String sku) {
        // An account exists before the VIP screen is built, so one is present when its recovery
        // runs.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("r@gmail.com", "com.google"));
        BillingService.setOwned(sku);
        VipMainActivity vip = Robolectric.buildActivity(VipMainActivity.class).setup().get();
        ((CheckBox) vip.findViewById(R.id.aci)).setChecked(true);
        vip.findViewById(R.id.ah2).performClick();
        // Billing is reset only after the clicked view is clickable again, so the owned SKU is
        // still reported for as long as recovery is waited on.
        waitFor(() -> vip.findViewById(R.id.ah2).isClickable());
        BillingService.reset();
    }

    /**
     * Writes a w by h bitmap of one colour into the cache directory under name, replacing any file
     * of that name, and returns its file Uri; any write error is rethrown unchecked.
     */
    public static Uri writePng(Context c, String name, int w, int h, int color) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(c.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return Uri.fromFile(file);
    }
}
