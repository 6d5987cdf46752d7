/*
 * Starts editing by way of PickActivity, which opens the system picker for an image and passes the
 * chosen Uri on to ImageEditActivity. The function id travels as an intent extra. openEdit sends
 * none, so it reads as 0 and the plain editor opens, while openCollage sends 24, which takes the
 * function-edit route.
 */
package com.talsabex.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talsabex.camera.activity.ImageEditActivity;

public class CameraNavigator {

    private static final String EXTRA_FUNCTION = "function_id";

    public static void openEdit(Context context) {
        context.startActivity(new Intent(context, PickActivity.class));
    }

    public static void openCollage(Activity activity) {
        activity.startActivity(new Intent(activity, PickActivity.class).putExtra(EXTRA_FUNCTION, 24));
    }

    /** Lets the user pick an image, then opens the editor on it (on a tool when a function id is given). */
    public static class PickActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only on first creation: after recreation the picker request is already out and its
            // result still arrives.
            if (savedInstanceState == null) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
            }
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                int function = getIntent().getIntExtra(EXTRA_FUNCTION, 0);
                if (function == 0) {
                    ImageEditActivity.startImageEditActivity(this, data.getData(), 0,
                            "com.talsabex.camera.action.PICK_TO_EDIT", -1, false);
                } else {
                    ImageEditActivity.startImageEditActivityFunctionEdit(this, data.getData(), 0, false, function);
                }
            }
            // Finishes whether or not an image was picked, so cancelling the picker returns to the
            // caller.
            finish();
        }
    }
}
