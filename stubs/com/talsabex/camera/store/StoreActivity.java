// Stand-in for the maker's filter and sticker store screen (its content comes from the maker's server).
package com.talsabex.camera.store;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.ygy.mini.photo.R;

public class StoreActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.home_store);
        setContentView(title);
    }
}
