// Stand-in for Dexposed (runtime method hooking): this runtime cannot hook, so hot patches are
// never applied.
package com.taobao.android.dexposed;

import android.content.Context;

public class DexposedBridge {

    public static boolean canDexposed(Context context) {
        return false;
    }
}
