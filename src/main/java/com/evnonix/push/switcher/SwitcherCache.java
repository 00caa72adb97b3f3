/*
 * Persists the push switch settings in a private SharedPreferences file, with one key per setting.
 * Each call fetches the preferences through the application context from AppProxy. The write
 * methods put a single value and hand the editor to EditorUtils.commit, while the read methods
 * return the stored value or a fixed default when the key is absent.
 */
package com.evnonix.push.switcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnonix.app.AppProxy;
import com.evnonix.utils.EditorUtils;

public class SwitcherCache {
    /**
     * The file name and keys; changing any of them leaves values already saved under the old names
     * unread.
     */
    private static final String Switcher_Cache_Sp = "switcher_cache";
    private static final String Switcher_Go = "go";
    private static final String Switcher_Order = "order";
    private static final String Switcher_Time = "time";
    private static final String Switcher_Work = "work";

    /**
     * Stores the go flag under its key; the other cache methods follow the same one-key write
     * pattern.
     */
    public void cacheGo(boolean isGoOpen) {
        SharedPreferences.Editor editor = AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Switcher_Go, isGoOpen);
        EditorUtils.commit(editor);
    }

    public void cacheOrderLever(int level) {
        SharedPreferences.Editor editor = AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).edit();
        editor.putInt(Switcher_Order, level);
        EditorUtils.commit(editor);
    }

    public void cacheTimeLever(int level) {
        SharedPreferences.Editor editor = AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).edit();
        editor.putInt(Switcher_Time, level);
        EditorUtils.commit(editor);
    }

    public void cacheWork(boolean isWorkOpen) {
        SharedPreferences.Editor editor = AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Switcher_Work, isWorkOpen);
        EditorUtils.commit(editor);
    }

    /**
     * Defaults to false, so go stays off until set.
     */
    public boolean isGoOpen() {
        return AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).getBoolean(Switcher_Go, false);
    }

    /**
     * Unlike go, work defaults to true when it was never saved.
     */
    public boolean isWorkOpen() {
        return AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).getBoolean(Switcher_Work, true);
    }

    /**
     * Both levels read 1 when nothing has been stored.
     */
    public int loadOrderLever() {
        return AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).getInt(Switcher_Order, 1);
    }

    public int loadTimeLever() {
        return AppProxy.getInstance().getContext().getSharedPreferences(Switcher_Cache_Sp, Context.MODE_PRIVATE).getInt(Switcher_Time, 1);
    }
}
