package com.norravia.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.LinkedList;

/**
 * Application base of the norravia helpers. mContext is the application context that NetCheckUtil
 * reads; the app's Application sets it in onCreate. mAppName names the helpers' preference file and
 * cache folders.
 */
public class BaseApplication extends Application {
    public static Context mContext;
    public static String mAppName;

    private final ActivityStackManager mActivityManager = new ActivityStackManager();

    /** The running BaseActivityGroup screens: each pushes itself on resume and pops on destroy. */
    public ActivityStackManager getActivityManager() {
        return mActivityManager;
    }

    /** Activities in the order they last came to the front; the last one is on top. */
    public static class ActivityStackManager {
        private final LinkedList<Activity> mActivities = new LinkedList<>();

        public void pushActivity(Activity activity) {
            // a resumed activity moves to the top instead of being listed twice
            mActivities.remove(activity);
            mActivities.addLast(activity);
        }

        public void popActivity(Activity activity) {
            mActivities.remove(activity);
        }
    }
}
