// Stand-in for the Xiaomi push SDK's MiPushMessage: a pushed message. The SDK jar names the
// content getter d(). passThrough 1 = a pass-through (silent) message, 0 = a notification.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private final String mContent;
    private final int mPassThrough;

    public MiPushMessage(String content, int passThrough) {
        mContent = content;
        mPassThrough = passThrough;
    }

    public String d() {
        return mContent;
    }

    public int getPassThrough() {
        return mPassThrough;
    }
}
