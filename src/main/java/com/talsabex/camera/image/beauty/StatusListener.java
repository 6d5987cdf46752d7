package com.talsabex.camera.image.beauty;

// true while a finger is on the image
public interface StatusListener {
	void onStatusChanged(boolean touching);
}
