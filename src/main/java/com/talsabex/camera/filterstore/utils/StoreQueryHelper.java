/*
 * Each public method passes an action word and its arguments to StoreServer.request on the
 * AsyncTask pool. The result comes back as a message posted to the given handler, so it arrives on
 * the handler's thread.
 */
package com.talsabex.camera.filterstore.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.talsabex.camera.gallery.util.AsyncTask;

// Asks the store server off the UI thread; the reply is a Message (what = code, arg1 = 1 on success).
public class StoreQueryHelper {

    public static void activateCode(Activity activity, String code, String account, Handler handler, int what) {
        ask(handler, what, "activate", code, account);
    }

    public static void queryItems(Activity activity, String[] accounts, Handler handler, int what) {
        // The accounts array itself becomes the varargs list.
        ask(handler, what, "items", accounts);
    }

    public static void queryRestore(Activity activity, String[] accounts, Handler handler, int what) {
        ask(handler, what, "restore", accounts);
    }

    private static void ask(final Handler handler, final int what, final String action, final String... args) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok = StoreServer.request(action, args);
                // arg2 is always 0; a failed request gives arg1 = 0.
                Message.obtain(handler, what, ok ? 1 : 0, 0).sendToTarget();
            }
        });
    }
}
