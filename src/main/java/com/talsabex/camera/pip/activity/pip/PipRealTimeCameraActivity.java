/*
 * Shows a single TextView holding the home_pip string as its entire content.
 */
package com.talsabex.camera.pip.activity.pip;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ygy.mini.photo.R;

public class PipRealTimeCameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.home_pip);
        // Setting a bare view as the content fills the window with that title.
        setContentView(title);
    }
}
