package com.talsabex.camera.store.util;

import android.app.Activity;
import android.content.Intent;

import com.talsabex.camera.store.StoreActivity;

public class StoreLauncher {

    /** type: what the store opens on (1 filters); entrance: where it was opened from. */
    public static void launchStore(Activity activity, int requestCode, int type, int entrance) {
        Intent intent = new Intent(activity, StoreActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("entrance", entrance);
        activity.startActivityForResult(intent, requestCode);
    }
}
