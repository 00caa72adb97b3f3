/*
 * Lazily created singleton that connects a log cache to a REST log service. It registers itself as
 * the cache's read listener, so entities read from the cache are passed on to upload. It also
 * builds upload file paths from the current time, the logged-in user and a running counter.
 */
package com.evnonix.log;

import com.evnonix.app.AppContainer;
import com.evnonix.log.cache.TTLogCache;
import com.evnonix.log.cache.TTLogEntity;
import com.evnonix.log.service.LogService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LogManager implements ICacheListener {
    /**
     * volatile is required so the double-checked locking in getInstance publishes a fully
     * constructed instance to other threads.
     */
    private volatile static LogManager logManager;
    private TTLogCache logCache;
    private LogService logService;
    /**
     * Appended to every generated name so two names made in the same second still differ. It only
     * grows while the manager lives.
     */
    private int time = 0;

    private LogManager() {
        logCache = new TTLogCache((AppContainer.getInstance().getContext()));
        logService = AppContainer.getInstance().getRestAdapter().create(LogService.class);
        logCache.setiCacheListener(this);
    }

    public static LogManager getInstance() {
        if (logManager == null) {
            synchronized (LogManager.class) {
                if (logManager == null) {
                    logManager = new LogManager();
                }
            }
        }
        return logManager;
    }

    private String getLogFileName() {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String user;
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            // The space between date and time becomes the user segment: for user id 42 and the
            // third call, the result is android/log/yyyy-MM-dd/42/HH:mm:ss3.
            user = date.replace(" ", "/" + AppContainer.getInstance().getAccountManager().getAccount().user.id + "/");
        } else {
            user = date.replace(" ", "/unknown_user/");
        }
        time++;
        return "android/log/" + user + time;
    }

    public void cacheLog(String tag, String content) {
    }

    public synchronized void checkUpload() {
    }

    private synchronized void upload(List<TTLogEntity> logEntities) {
    }

    private synchronized void checkAndUpload(String tag, List<TTLogEntity> logEntities) {
    }

    @Override
    public void onRead(List<TTLogEntity> logEntities) {
        upload(logEntities);

    }
}
