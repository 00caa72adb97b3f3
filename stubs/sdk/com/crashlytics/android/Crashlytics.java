// Stand-in for the Crashlytics SDK: nothing is sent anywhere; log lines go to logcat and are
// kept (the last 200) with the user identifier, as a crash report would carry them.
package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {

    private static final int MAX_LINES = 200;
    private static final List<String> sLog = new ArrayList<>();
    private static String sUserIdentifier = "";

    public static synchronized void log(String msg) {
        Log.d("Crashlytics", String.valueOf(msg));
        sLog.add(msg);
        if (sLog.size() > MAX_LINES) {
            sLog.remove(0);
        }
    }

    public static synchronized void setUserIdentifier(String identifier) {
        sUserIdentifier = identifier;
    }

    public static synchronized String getUserIdentifier() {
        return sUserIdentifier;
    }

    /** The kept log lines, oldest first. */
    public static synchronized List<String> getLog() {
        return new ArrayList<>(sLog);
    }
}
