package com.talsabex.camera.ad;

import com.talsabex.camera.camera.VipStatus;

public class AdHelper {

    /** Ads are on unless the user bought them away or is a VIP. */
    public static boolean isAdEnabled() {
        return !VipStatus.isAdsOwned() && !VipStatus.isVip();
    }
}
