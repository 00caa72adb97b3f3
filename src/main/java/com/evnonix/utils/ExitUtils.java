package com.evnonix.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * Leaving the app with the back key from a start screen: the first press only shows a hint, a
 * second press within two seconds finishes the screen.
 */
public final class ExitUtils {
    private static final long WINDOW_MILLIS = 2000;
    private static long lastPress;

    public static void exit(Activity activity) {
        long now = System.currentTimeMillis();
        if (now - lastPress > WINDOW_MILLIS) {
            lastPress = now;
            Toast.makeText(activity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        } else {
            lastPress = 0;
            activity.finish();
        }
    }
}
