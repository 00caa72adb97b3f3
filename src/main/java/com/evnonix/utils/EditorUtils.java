package com.evnonix.utils;

import android.content.SharedPreferences;

public final class EditorUtils {

    /**
     * Writes in the background.
     */
    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    /**
     * Writes at once, on the calling thread.
     */
    public static boolean commit(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}
