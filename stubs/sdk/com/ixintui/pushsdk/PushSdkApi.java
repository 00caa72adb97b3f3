// Stand-in for the iXinTui push SDK's PushSdkApi. There is no push service: register only
// records its arguments; a test delivers iXinTui broadcasts to the app's receiver itself.
package com.ixintui.pushsdk;

import android.content.Context;

public class PushSdkApi {

    private static volatile int sAppKey;

    public static void register(Context context, int appKey, String channel, String version) {
        sAppKey = appKey;
    }

    /** The app key of the last register call, 0 before any. */
    public static int getRegisteredAppKey() {
        return sAppKey;
    }
}
