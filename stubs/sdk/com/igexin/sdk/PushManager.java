// Stand-in for the GeTui push SDK's PushManager. There is no push service: initialize only
// records that it was called; a test delivers GeTui broadcasts to the app's receiver itself.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private volatile boolean mInitialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }
}
