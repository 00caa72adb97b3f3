// Stand-in for the Xiaomi push SDK's MiPushClient. There is no push service: registerPush only
// records the app id; a test delivers messages to the app's PushMessageReceiver itself.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    private static volatile String sAppId;

    public static void registerPush(Context context, String appId, String appKey) {
        sAppId = appId;
    }

    /** The app id of the last registerPush call, null before any. */
    public static String getRegisteredAppId() {
        return sAppId;
    }
}
