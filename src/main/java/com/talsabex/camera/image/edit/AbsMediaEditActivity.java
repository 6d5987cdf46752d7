/*
 * Base for media edit screens. Subclasses supply the bottom bar, slider and GPU filter hooks. For
 * the activity's whole life it listens for packages being added or removed and passes each on,
 * with the package name, as a sticker install or uninstall. The receiver is registered in onCreate
 * and unregistered in onDestroy, so those two overrides must keep calling super.
 */
package com.talsabex.camera.image.edit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jb.zcamera.imagefilter.filter.GPUImageFilter;
import com.talsabex.camera.theme.CustomThemeActivity;

public abstract class AbsMediaEditActivity extends CustomThemeActivity {

	private final BroadcastReceiver mPackageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The data is a package URI whose scheme-specific part is the package name; it is null
			// when the intent has no data.
			String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
				onStickerInstalled(packageName, true);
			} else {
				onStickerUninstalled(packageName, true);
			}
		}
	};

	public abstract void showBottomBar(boolean isHide, int type);

	public abstract void showInsideBottomBarWithName(String name);

	public abstract void showInsideBottomBarWithProgress(int progress, int color);

	public abstract int getSeekBarProgress();

	protected abstract void applyGPUFilter(GPUImageFilter filter);

	protected abstract void requestGPURender();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(mPackageReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mPackageReceiver);
		super.onDestroy();
	}

	/**
	 * Both sticker hooks do nothing by default and are for subclasses to override.
	 */
	public void onStickerInstalled(String packageName, boolean isOk) {
	}

	public void onStickerUninstalled(String packageName, boolean isOk) {
	}
}
