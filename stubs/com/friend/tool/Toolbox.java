// Stand-in for the maker's cross-promotion toolbox: nothing is shown or opened.
package com.friend.tool;

import android.app.Activity;
import android.util.Log;

public class Toolbox {

    public static void jump2ColorPopShow(Activity activity) {
        Log.i("Toolbox", "jump2ColorPopShow");
    }

    public static void jump2ColorPopClick(Activity activity) {
        Log.i("Toolbox", "jump2ColorPopClick");
    }

    public static void jump2GP(Activity activity) {
        Log.i("Toolbox", "jump2GP");
    }
}
