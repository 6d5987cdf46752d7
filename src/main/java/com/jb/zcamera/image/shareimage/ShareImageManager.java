package com.jb.zcamera.image.shareimage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.talsabex.camera.gallery.util.AsyncTask;

import java.util.List;

// Looks up, off the UI thread, the apps an image can be shared to.
public class ShareImageManager {
	private static final ShareImageManager INSTANCE = new ShareImageManager();
	/**
	 * Written on a pool thread and read from the caller's thread.
	 */
	private volatile List<ResolveInfo> mTargets;

	public static ShareImageManager getInstance() {
		return INSTANCE;
	}

	public void prepare(Activity activity, boolean reload) {
		// A call made before the first result arrives starts another query.
		if (mTargets != null && !reload) {
			return;
		}
		final PackageManager pm = activity.getPackageManager();
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				mTargets = pm.queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/*"), 0);
			}
		});
	}

	public boolean isReady() {
		return mTargets != null;
	}
}
