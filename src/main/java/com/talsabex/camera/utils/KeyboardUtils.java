/*
 * Hides or shows the soft keyboard for an EditText through the activity's InputMethodManager.
 */
package com.talsabex.camera.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {

    private static InputMethodManager imm(Activity activity) {
        return (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Activity activity, EditText editText) {
        // Hiding goes by the field's window token, so the field has to be attached to a window.
        imm(activity).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        imm(activity).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
