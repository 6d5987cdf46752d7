package com.talsabex.camera.background.account;

import android.accounts.AccountManager;
import android.app.Activity;

public class GoogleAccountLoader {

    // android.accounts.Account declares the field "name" the callers read.
    public static Object[] loadAccounts(Activity activity) {
        return AccountManager.get(activity).getAccountsByType("com.google");
    }
}
