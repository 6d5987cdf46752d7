package com.talsabex.camera.user;

import com.talsabex.camera.camera.VipStatus;
import com.talsabex.camera.vip.SaleConfig;

public class UserState {

    private static final UserState sInstance = new UserState();

    public static UserState getInstance() {
        return sInstance;
    }

    /** A sale is on and the user has not bought the sale item yet. */
    public boolean isSaleAvailable() {
        return SaleConfig.isSale() && !VipStatus.isSaleOwned();
    }
}
