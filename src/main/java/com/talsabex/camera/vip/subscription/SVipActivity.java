/*
 * Starts the SVIP screen through a static helper that stores the entry type and a from-main flag
 * as the "enter_type" and "from_main" extras. Its onCreate builds a screen holding a single
 * TextView set to the SVIP title string.
 */
package com.talsabex.camera.vip.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.ygy.mini.photo.R;

public class SVipActivity extends Activity {

    public static void startSVipActivity(Context context, int enterType, boolean fromMain) {
        Intent intent = new Intent(context, SVipActivity.class);
        intent.putExtra("enter_type", enterType);
        intent.putExtra("from_main", fromMain);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.v_svip);
        setContentView(title);
    }
}
