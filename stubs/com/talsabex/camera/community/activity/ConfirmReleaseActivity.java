// Stand-in for the maker's community publish screen: shows the path it was given.
package com.talsabex.camera.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

public class ConfirmReleaseActivity extends Activity {

    public static void startConfirmReleaseActivity(Activity activity, String filePath, int topicId, boolean edited) {
        Intent intent = new Intent(activity, ConfirmReleaseActivity.class);
        intent.putExtra("path", filePath);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("edited", edited);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("path"));
        setContentView(text);
    }
}
