/*
 * Callback that gets the number of edit steps in history after each change.
 */
package com.talsabex.camera.image.beauty;

public interface OperationListener {
	void onOperationChanged(int history);
}
