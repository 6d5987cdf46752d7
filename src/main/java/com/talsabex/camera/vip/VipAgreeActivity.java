/*
 * Builds the agreement screen in code rather than from a layout: the agreement string goes into a
 * TextView inside a ScrollView, so text taller than the screen can be scrolled.
 */
package com.talsabex.camera.vip;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ygy.mini.photo.R;

// Shows the VIP agreement.
public class VipAgreeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.v_agreement);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
