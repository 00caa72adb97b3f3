/*
 * Tracks whether the app is in the foreground and broadcasts an intent when that changes.
 * isAppInForeground polls ActivityManager. onAppResumed and onAppStopped compare that result with
 * foregroundNotified, which records the last direction broadcast. As a result, each foreground
 * broadcast is sent once per transition, and a background broadcast, which also triggers an event
 * report, only follows a foreground one.
 */
package com.evnonix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.evnonix.TTYCApplication;
import com.evnonix.log.EventReportFacade;

import java.util.List;

public final class AppForegroundMonitor {
    
    /**
     * Eagerly created singleton; the two flags below live on this instance.
     */
    private static AppForegroundMonitor INSTANCE = new AppForegroundMonitor();
    /**
     * Result of the most recent foreground poll.
     */
    private boolean inForeground;
    /**
     * True once the foreground broadcast has been sent and the background one has not yet followed
     * it.
     */
    private boolean foregroundNotified = false;
    
    private AppForegroundMonitor () {}
    
    public static AppForegroundMonitor getInstance() {
        return INSTANCE;
    }
    
    /**
     * 判断程序是否在前台运行
     */
    public static boolean isAppInForeground() {
        // Returns true only when a process named after the package has IMPORTANCE_FOREGROUND and
        // the top activity of the newest task also belongs to the package. A null process list, an
        // empty task list or any mismatch gives false.
        final ActivityManager activityManager = (ActivityManager)TTYCApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        if (procInfos != null) {
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);

            String pkgName = TTYCApplication.getInstance().getPackageName();

            ActivityManager.RunningAppProcessInfo appProcess = procInfos.get(0);
            for (ActivityManager.RunningAppProcessInfo appProcessInfo : procInfos) {
                if (appProcessInfo.processName.equals(pkgName)
                        && appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    if (runningTaskInfo.size() > 0) {
                        // 判断应用是否在最前面运行
                        if (pkgName.equals(runningTaskInfo.get(0).topActivity.getPackageName())) {
                            return true;
                        }
                    }
                }
            }

            return false;
        }

        return false;
    }
    
    private void updateBackgroundState() {
        inForeground = isAppInForeground();
        // Sends the broadcast only on a foreground-to-background transition, which needs
        // foregroundNotified to be true. Clearing the flag stops repeated stops or resumes from
        // re-sending it.
        if (!inForeground && inForeground != foregroundNotified) {
            // 广播通知应用进入后台
            foregroundNotified = false;
            Intent intent = new Intent("APP_ENTER_BACKGROUND_BROADCAST");
            TTYCApplication.getInstance().sendBroadcast(intent);
            EventReportFacade.report();
        }
    }

    public final void onAppStopped() {
        // Don't care about whether app is in foreground or background if it
        // never been into foreground.
        updateBackgroundState();
    }

    public final void onAppResumed() {
        // The flag is updated only after the first notification of this foreground period, so
        // calling this twice in a row broadcasts once.
        boolean isForeground = isAppInForeground();
        if (isForeground) {
            inForeground = isForeground;
            if (inForeground != foregroundNotified) {
                foregroundNotified = inForeground;
                // 广播通知应用进入前台
                Intent intent = new Intent("APP_ENTER_FOREGROUND_BROADCAST");
                TTYCApplication.getInstance().sendBroadcast(intent);
            }
        } else {
            // A resume that polls as not foreground is handled like a stop.
            updateBackgroundState();
        }
    }

}
