package com.norravia.framework;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the norravia helpers. mContext is the application context that NetCheckUtil
 * reads; the app's Application sets it in onCreate. mAppName names the helpers' preference file and
 * cache folders.
 */
public class BaseApplication extends Application {
    public static Context mContext;
    public static String mAppName;
}
