/*
 * Adds nothing to View: its one constructor passes the context and layout attributes straight to
 * the superclass.
 */
package com.talsabex.camera.image.collage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CollagePathView extends View {

	public CollagePathView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
