/*
 * Callbacks a collage view uses to show, move and close a cover over a photo cell, with or without
 * changing its bitmap, and to open or close a pop view.
 */
package com.talsabex.camera.image.collage;

import com.talsabex.camera.image.collage.view.CollagePathView;
import com.talsabex.camera.image.collage.view.MagazineChildRectfView;

public interface CollageCoverListener {
	void showMoveCover(CollagePathView pathView, MagazineChildRectfView rectView, float x, float y, float offsetX, float offsetY);

	void closePopView();

	void showCollageCover(CollagePathView pathView, MagazineChildRectfView rectView, float x, float y);

	void moveCollageCover(float x, float y);

	void showPopView(CollagePathView pathView);

	void showPopView(MagazineChildRectfView rectView);

	void closeCollageCoverAndChangBitmap();

	void closeCollageCover();
}
