/*
 * Clears every notification this app is showing through TTYCApplication.mContext, and prints and
 * ignores any exception.
 */
package com.evnonix.push;

import android.app.NotificationManager;
import android.content.Context;

import com.evnonix.TTYCApplication;

public class PushRemover {
    public static void removeAll() {
        try {
            ((NotificationManager) TTYCApplication.mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
