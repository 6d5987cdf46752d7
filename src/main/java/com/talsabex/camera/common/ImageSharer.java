/*
 * shareImage decodes the picture at the content URI into an ImageView and shows it in a full-width
 * popup centred over root. A tap closes the popup and sends the URI, plus the text when given, to
 * the chooser. The popup is kept in a field so handleBackKey can close it.
 */
package com.talsabex.camera.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.IOException;
import java.io.InputStream;

// Shows the image to share over the screen; a tap on it opens the Android share chooser.
public class ImageSharer {
    private final Activity activity;
    /**
     * Refers to the latest popup; each shareImage call replaces it.
     */
    private PopupWindow popup;

    public ImageSharer(Activity activity) {
        this.activity = activity;
    }

    public void shareImage(View root, final Uri uri, final String text) {
        ImageView preview = new ImageView(activity);
        try {
            // A URI that can't be opened throws a FileNotFoundException, an IOException, so no
            // popup is shown.
            InputStream in = activity.getContentResolver().openInputStream(uri);
            try {
                // If decoding fails the bitmap is null and the popup shows an empty view.
                preview.setImageBitmap(BitmapFactory.decodeStream(in));
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (IOException e) {
            return;
        }
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                Intent send = new Intent(Intent.ACTION_SEND);
                // The type is always image/png, whatever the URI holds.
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                if (text != null) {
                    send.putExtra(Intent.EXTRA_TEXT, text);
                }
                // With a null title the chooser uses the system's default.
                activity.startActivity(Intent.createChooser(send, null));
            }
        });
        popup = new PopupWindow(preview, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.showAtLocation(root, Gravity.CENTER, 0, 0);
    }

    // Back closes the image if it is open.
    public boolean handleBackKey() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            return true;
        }
        return false;
    }
}
