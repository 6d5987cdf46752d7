/*
 * Runs doInBackground on an executor thread and hands its result to onPostExecute, or to
 * onCancelled, on the main looper through a Handler made with each task. onPreExecute runs
 * synchronously on the calling thread before the work is queued. Cancelling only sets a flag. A
 * flag set before the pool thread starts skips doInBackground, and the flag's state on the main
 * thread picks which callback runs.
 */
package com.talsabex.camera.gallery.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/** The project's copy of the framework AsyncTask: work on a pool thread, results on the main thread. */
public abstract class AsyncTask<Params, Progress, Result> {

    /**
     * A cached pool hands each queued task an idle thread or a new one, so tasks started with
     * execute run side by side, not one after another.
     */
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final AtomicBoolean mCancelled = new AtomicBoolean();

    public AsyncTask() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                // A task cancelled before this point skips the work and posts null.
                final Result result = mCancelled.get() ? null : doInBackground(params);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread, so a cancel that arrives while
                        // doInBackground runs still keeps onPostExecute from running.
                        if (isCancelled()) {
                            onCancelled();
                        } else {
                            onPostExecute(result);
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * mayInterruptIfRunning is not used. Only the first call, the one that sets the flag, returns
     * true.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mCancelled.compareAndSet(false, true);
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }
}
