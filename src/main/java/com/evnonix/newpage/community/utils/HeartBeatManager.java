/*
 * Keeps the current group configuration in sync with the server. Once start() is called with a
 * user logged in, a main-thread timer fires at once and then every 10 seconds. Each tick fetches
 * groups only while the screen is on and the app is in the foreground. Each fetched result is
 * cached, held in memory and pushed to registered listeners. On creation the last cached result is
 * loaded, so getGroups() has an answer before the first beat. clear() stops the timer, drops the
 * data and bumps a generation counter so responses still in flight are ignored.
 */
package com.evnonix.newpage.community.utils;

import android.content.Context;
import android.os.PowerManager;

import com.crashlytics.android.Crashlytics;
import com.evnonix.TTYCApplication;
import com.evnonix.api.CommunityService;
import com.evnonix.app.AppProxy;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.utils.AppForegroundMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 用来和服务器进行心跳同步，获取动态的相关的配置，其中有用的是获取圈子的信息
 *
 *
 */
public class HeartBeatManager implements IHeartBeat {

    /**
     * Called on the main thread with the latest groups; notifyHeartBeatUpdate() may pass null when
     * nothing is loaded.
     */
    public interface HeartBeatListener {
        void onHeartBeatSuccess(CommunityService.GroupResult groupResult);
    }

    /**
     * Bus event for a changed entrance hint, as the old entrance screen subscribes to it. This
     * generation's beat fetches only the groups, so nothing posts it here.
     */
    public static class EntranceEvent {
    }

    /**
     * Created lazily on the first getInstance() call, with no locking.
     */
    private static HeartBeatManager heartBeatManager = null;

    private Subscription subscription;

    public static HeartBeatManager getInstance() {
        if (heartBeatManager == null) {
            heartBeatManager = new HeartBeatManager();
        }
        return heartBeatManager;
    }

    private HeartBeatManager() {

    }

    private boolean isBeating;

    /**
     * Captured by each beat() and bumped by clear(). A reply is applied only if the value hasn't
     * changed since its request went out.
     */
    private int beatGeneration;

    private List<HeartBeatListener> mListeners;

    private final CommunityService companyService;

    private HeartBeatCache heartBeatCache;

    private CommunityService.GroupResult groupResult;

    {
        // Runs when the singleton is built, so the API service and the cached groups are ready
        // before any other call.
        mListeners = new ArrayList<>();
        companyService = AppProxy.getInstance().getApiRestAdapter().create(CommunityService.class);
        heartBeatCache = new HeartBeatCache();
        groupResult = heartBeatCache.loadCachedGroups();
        isBeating = false;
    }

    /**
     *
     * 通过注册的方式实现回调方法
     *
     */
    public void addListener(HeartBeatListener heartBeatListener) {
        mListeners.add(heartBeatListener);
    }

    /**
     *
     * 定时执行的心跳函数，执行请求`getGroups`获取圈子相关的信息
     *
     */
    public void beat() {
        // Snapshot the generation before the request. A failed request is ignored and the previous
        // groups stay.
        final int generation = beatGeneration;
        companyService.getGroups(1).observeOn(AndroidSchedulers.mainThread()).subscribe(groupsResult -> {
            if (generation == beatGeneration) {
                updateGroups(groupsResult);
            }
        }, throwable -> {

        });
    }

    /**
     *
     * 停止心跳，将groupResult设置为null，并清除缓存的数据
     *
     */
    public void clear() {
        stop();
        // Makes any beat already in flight discard its reply, so groups fetched before the clear
        // can't come back.
        beatGeneration++;
        groupResult = null;
        heartBeatCache.clearCache();
    }

    public CommunityService.GroupResult getGroups() {
        return groupResult;
    }


    public void notifyHeartBeatUpdate() {
        // Iterates over a copy so a listener can add or remove listeners during its own callback.
        for (HeartBeatListener listener : new ArrayList<>(mListeners)) {
            listener.onHeartBeatSuccess(getGroups());
        }
    }

    public void removeListener(HeartBeatListener heartBeatListener) {
        mListeners.remove(heartBeatListener);
    }

    /**
     *
     * 在账号已登录时开启心跳，每10秒执行一次
     *
     */
    @Override
    public void start() {
        // A second start() while beating only logs. With no account logged in, any leftover timer
        // is cancelled and isBeating stays false.
        if (isBeating) {
            try {
                Crashlytics.log("HeartBeat cannot be call again As isBeating ...");
            } catch (Exception ex) {

            }
        } else if(AccountManager.getInstance().isAccountLogin()){
            isBeating = true;

            try {
                // 开启心跳检测，仅在亮屏且应用在前台时请求
                subscription = Observable.timer(0, 10, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    // Ticks keep firing with the screen off or the app in the background; they
                    // just skip the request.
                    if (((PowerManager) TTYCApplication.mContext.getSystemService(Context.POWER_SERVICE)).isScreenOn() && AppForegroundMonitor.isAppInForeground()) {
                        beat();
                    }
                });
            } catch (Exception e) {
            }

            try {
                Crashlytics.log("HeartBeat start ...");
            } catch (Exception ex) {
            }
        } else {
            cancelScription();
            try {
                Crashlytics.log("Account has been Logout ...");
            } catch (Exception ex) {
            }
        }

    }

    private void cancelScription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void stop() {
        isBeating = false;
        cancelScription();

        try {
            Crashlytics.log("HeartBeat stop ...");
        } catch (Exception ex) {

        }
    }

    /**
     *
     * 相应的在服务器返回数据时，就更新数据
     *
     */
    public void updateGroups(CommunityService.GroupResult groupsResult) {
        // The cache is written first, then memory, then listeners are told, so a listener calling
        // getGroups() sees the new value.
        heartBeatCache.cacheHeartBeat(groupsResult);
        this.groupResult = groupsResult;
        notifyHeartBeatUpdate();
    }


}
