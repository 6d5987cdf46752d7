package com.jb.gosms.ui.graffito;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

// Fades its edges where more content can be scrolled in.
public class IndicativeHorizontalScrollView extends HorizontalScrollView {

	public IndicativeHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalFadingEdgeEnabled(true);
	}
}
