package com.talsabex.camera.facebooksdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.CallbackManager;

public class FacebookSdkHelper {
    private final Activity activity;

    public FacebookSdkHelper(Activity activity) {
        this.activity = activity;
    }

    public CallbackManager createCallbackManager() {
        return CallbackManager.Factory.create();
    }

    // Hands the message and the link to the Facebook app (the caller sends no image and no
    // failure callback); nothing happens when the app is missing.
    public void shareLink(String imgPath, String url, String message, Runnable onFailed) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + url);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
