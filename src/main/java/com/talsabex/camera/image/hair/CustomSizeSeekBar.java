package com.talsabex.camera.image.hair;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

// The brush size slider (0 to 100) of the hair and lip tools.
public class CustomSizeSeekBar extends SeekBar {

	public CustomSizeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
