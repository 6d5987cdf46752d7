/*
 * PipProcessView reports start, saved page or cancel through it.
 */
package com.talsabex.camera.pip.activity.pip.view;

import android.graphics.Bitmap;

public interface PipProcessListener {
	void onProcessDone(Bitmap result);

	void onProcessCancel();

	void onProcessStart();
}
