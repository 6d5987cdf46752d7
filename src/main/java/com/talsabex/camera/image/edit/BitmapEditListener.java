/*
 * Callback pair telling a listener that an edit was cancelled or confirmed.
 */
package com.talsabex.camera.image.edit;

public interface BitmapEditListener {
	void onCancel();

	void onConfirm();
}
