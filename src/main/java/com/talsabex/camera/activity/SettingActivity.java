/*
 * Shows a screen whose whole content is one text view holding the home_setting string.
 */
package com.talsabex.camera.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ygy.mini.photo.R;

public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.home_setting);
        setContentView(title);
    }
}
