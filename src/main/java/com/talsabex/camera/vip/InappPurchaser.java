/*
 * Each operation calls BillingService at once on the calling thread, then posts the listener call
 * to the main looper through reply, so callbacks arrive on the main thread after the method
 * returns. dispose sets a flag that drops any reply not yet run; it does not stop service calls
 * already made. Purchases and restores write each owned SKU to PrefsStore as a true flag keyed by
 * the SKU. setSku must come before purchase, and setSkuList before querySkuDetails.
 */
package com.talsabex.camera.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talsabex.camera.common.PrefsStore;

import java.util.ArrayList;
import java.util.List;

// Talks to the billing service; every owned SKU it is told of is stored, which VipStatus reads.
public class InappPurchaser {

    public interface PurchaseListener {
        void onResult(boolean success);
    }

    public interface SetupListener {
        void onSetupFinished(boolean success);
    }

    public interface SkuDetailsListener {
        void onSkuDetailsLoaded(ArrayList<PurchaseItem> items);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String sku;
    /**
     * Starts empty, so querySkuDetails reports an empty list until setSkuList is called.
     */
    private ArrayList<String> skuList = new ArrayList<>();
    private boolean disposed;

    public InappPurchaser(Activity activity) {
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setSkuList(ArrayList<String> skuList) {
        this.skuList = skuList;
    }

    public void startSetup(final SetupListener listener) {
        final boolean ok = BillingService.connect();
        reply(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(ok);
            }
        });
    }

    public void querySkuDetails(final SkuDetailsListener listener) {
        final ArrayList<PurchaseItem> items = new ArrayList<>();
        for (String s : skuList) {
            String price = BillingService.getPrice(s);
            // SKUs without a price are left out, so the list can be shorter than skuList.
            if (price != null) {
                items.add(new PurchaseItem(s, price));
            }
        }
        reply(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsLoaded(items);
            }
        });
    }

    // Stores what the service reports owned; success when it reports anything.
    public void restorePurchases(boolean subs, final PurchaseListener listener) {
        final List<String> owned = BillingService.getPurchases(subs);
        for (String s : owned) {
            // Flags are only ever set to true here; nothing in this class clears one.
            PrefsStore.putValue(s, true);
        }
        reply(new Runnable() {
            @Override
            public void run() {
                // Success means the service reported at least one purchase, whichever SKU it was.
                listener.onResult(!owned.isEmpty());
            }
        });
    }

    public void purchase(final PurchaseListener listener) {
        final boolean ok = BillingService.buy(sku);
        // Only a successful buy is stored; a failure leaves the stored flag as it was.
        if (ok) {
            PrefsStore.putValue(sku, true);
        }
        reply(new Runnable() {
            @Override
            public void run() {
                listener.onResult(ok);
            }
        });
    }

    // The service answers purchases itself, so no billing screen result comes back here.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
    }

    private void reply(final Runnable r) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the posted runnable runs, so a dispose between posting and running
                // still stops the callback.
                if (!disposed) {
                    r.run();
                }
            }
        });
    }
}
