/*
 * Receives the file a share image was written to.
 */
package com.jb.zcamera.image.shareimage;

import java.io.File;

public interface ShareImageCallback {
	void onResult(File file);
}
