/*
 * Both public loaders ignore the activity and share one path. A hit in the static map answers at
 * once; otherwise an AsyncTask decodes in the background and posts the result. Decoded bitmaps are
 * kept by their source string until clearCache. Failures are not cached, so a later call tries
 * again, and two calls for the same uncached source both decode.
 */
package com.talsabex.camera.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.talsabex.camera.gallery.util.AsyncTask;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Loads a banner image from a file path or an http(s) URL off the UI thread. */
public class ImageLoader {

    public interface ImageLoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }

    /**
     * Entries are removed only by clearCache.
     */
    private static final Map<String, Bitmap> cache = new HashMap<>();

    public static void loadStoreImage(Activity activity, String src, ImageLoadCallback callback) {
        load(src, callback);
    }

    public static void loadCommunityImage(Activity activity, String src, ImageLoadCallback callback) {
        load(src, callback);
    }

    private static void load(final String src, final ImageLoadCallback callback) {
        Bitmap cached = cache.get(src);
        if (cached != null) {
            // A cache hit calls back before load returns, while a miss calls back later.
            callback.onLoaded(cached);
            return;
        }
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                try {
                    return decode(src);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    callback.onFailed();
                } else {
                    cache.put(src, bitmap);
                    callback.onLoaded(bitmap);
                }
            }
        }.execute();
    }

    private static Bitmap decode(String src) throws Exception {
        HttpURLConnection conn = null;
        InputStream in;
        // Only these two prefixes go to the network; anything else is opened as a local file path.
        if (src.startsWith("http://") || src.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(src).openConnection();
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(src);
        }
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            // Closes the stream and disconnects even when decoding throws.
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Shows the loaded image together with its frame. */
    public static void applyFrame(ImageView image, ImageView frame) {
        image.setVisibility(View.VISIBLE);
        frame.setVisibility(View.VISIBLE);
    }

    public static void clearCache() {
        cache.clear();
    }
}
