package com.talsabex.camera.facebooksdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;

import java.io.File;

public class FacebookSdkHelper {
    private final Activity activity;

    public FacebookSdkHelper(Activity activity) {
        this.activity = activity;
    }

    public CallbackManager createCallbackManager() {
        return CallbackManager.Factory.create();
    }

    // Hands the link, the message and the image (if a path is given) to the Facebook app;
    // onFailed runs when it cannot be opened.
    public void shareLink(String imgPath, String url, String message, Runnable onFailed) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage("com.facebook.katana");
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + url);
        if (!TextUtils.isEmpty(imgPath)) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            if (onFailed != null) {
                onFailed.run();
            }
        }
    }
}
