/*
 * Shows a screen whose whole content is one text view holding the home_gallery string.
 */
package com.talsabex.camera.gallery.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ygy.mini.photo.R;

public class GalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.home_gallery);
        setContentView(title);
    }
}
