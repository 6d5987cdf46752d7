/*
 * Reads each purchase flag from PrefsStore under its SkuResolver key. A key never written reads as
 * false, so nothing counts as owned until it has been stored.
 */
package com.talsabex.camera.camera;

import com.talsabex.camera.common.PrefsStore;
import com.talsabex.camera.vip.SkuResolver;

// What is owned, as InappPurchaser stored it.
public class VipStatus {

    public static boolean isVip() {
        return PrefsStore.getBoolean(SkuResolver.NORMAL);
    }

    public static boolean isFilterOwned() {
        return PrefsStore.getBoolean(SkuResolver.FILTER);
    }

    public static boolean isSaleOwned() {
        return PrefsStore.getBoolean(SkuResolver.SALE);
    }

    public static boolean isAdsOwned() {
        return PrefsStore.getBoolean(SkuResolver.ADS);
    }
}
