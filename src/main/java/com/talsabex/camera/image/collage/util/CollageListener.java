/*
 * Callbacks through which the collage editor reports changes of template, page ratio and
 * background.
 */
package com.talsabex.camera.image.collage.util;

import com.talsabex.camera.image.collage.templet.CollageTemplet;
import com.talsabex.camera.image.collage.util.CollageTypes.CollageRatio;

public interface CollageListener {
	void onTempletChanged(CollageTemplet templet);

	void onRatioChanged(CollageRatio ratio);

	void onBackgroundChanged(CollageBackground bg);
}
