/*
 * Keeps the latest community group result and pant result, seeded from HeartBeatCache when the
 * single lazily built instance is created. start() runs a ten-second poll on the main thread that
 * calls beat() while the screen is on and the app is in the foreground. beat() fetches groups and
 * stores them in memory and in the cache. updatePantResult() takes results from callers, copies
 * their flags into AppUtils, notifies listeners and, when the result changes, posts an
 * EntranceEvent on the bus.
 */
package com.evnonix.company;

import android.content.Context;
import android.os.PowerManager;

import com.crashlytics.android.Crashlytics;
import com.squareup.otto.Bus;
import com.evnonix.TTYCApplication;
import com.evnonix.keys.AppContainer;
import com.evnonix.service.CommunityService;
import com.evnonix.service.CommunityService.GroupResult;
import com.evnonix.service.CommunityService.PantResult;
import com.evnonix.utils.AppUtils;

import java.util.ArrayList;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * 管理心跳获取信息，通知监听器
 */
public class HeartBeatManager implements IHeartBeat {
    private static HeartBeatManager heartBeatManager;
    private final CommunityService companyService = AppContainer.getInstance().getRetrofit().create(CommunityService.class);
    // HeartBeat相应事务
    private final Bus mBus = AppContainer.getInstance().getBus();

    private final PublishSubject<Void> pushPublishSubject = PublishSubject.create();

    /**
     * 缓存类
     */
    private HeartBeatCache heartBeatCache;

    /**
     * 心跳的分区结果
     */
    private GroupResult groupResult;

    /**
     * 保存心跳的返回的数据
     */
    private PantResult result = null;

    /**
     * 是否正在启动心跳
     */
    private boolean isBeating;

    /**
     * 监听
     */
    private WeakHashMap<HeartBeatListener, Void> mListeners = new WeakHashMap<>();
    private Subscription subscription;

    private HeartBeatManager() {
        heartBeatCache = new HeartBeatCache();
        result = heartBeatCache.loadCachedHeartBeat();
        groupResult = heartBeatCache.loadCachedGroups();
        isBeating = false;
    }

    /**
     * 取消Subscription订阅
     */
    private void cancelScription() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public static HeartBeatManager getInstance() {
        if (heartBeatManager == null) {
            heartBeatManager = new HeartBeatManager();
        }
        return heartBeatManager;
    }

    /**
     * 添加心跳数据监听器
     *
     * @param listener 需要添加的监听器
     */
    public void addListener(HeartBeatListener listener) {
        // Listeners are weak keys of a WeakHashMap, so a listener no longer referenced elsewhere
        // drops out without removeListener. Adding the same listener twice keeps only one entry.
        mListeners.put(listener, null);
    }

    /**
     * 外部请求心跳动作
     */
    public void beat() {
        // Requests groups with the argument 1 and hands the response to updateGroups on the main
        // thread. Errors are swallowed, so a failed beat leaves the previous groups in place.
        companyService.getGroups(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(companyGroupResponseBody -> updateGroups(companyGroupResponseBody),
                        throwable -> {});
    }

    /**
     * 清空存储数据
     */
    public void clear() {
        // Stopping first keeps a pending poll tick from refilling the groups right after they are
        // cleared.
        stop();
        result = null;
        groupResult = null;
        heartBeatCache.clearCache();
    }

    /**
     * 获得心跳的分区
     *
     * @return 分区信息
     */
    public GroupResult getGroups() {
        return groupResult;
    }

    /**
     * 获得心跳的加载数据
     *
     * @return 心跳信息
     */
    public PantResult getPantResult() {
        return result;
    }

    public void notifyEntranceHintChanged() {
        mBus.post(new EntranceEvent());
    }

    /**
     * 把当前的分区信息通知所有监听器
     */
    public void notifyHeartBeatUpdate() {
        // Loops over a copy of the keys, so listeners can add or remove themselves during the
        // callback. Each listener receives the current groups, not the pant result.
        ArrayList<HeartBeatListener> listeners = new ArrayList<>(mListeners.keySet());
        for (HeartBeatListener listener : listeners) {
            listener.onHeartBeatSuccess(getGroups());
        }
    }

    /**
     * 删除心跳数据的监听器
     *
     * @param listener 要删除的监听器
     */
    public void removeListener(HeartBeatListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 开始10s固定循环的请求
     */
    @Override
    public void start() {
        // A second start() while beating only logs, because isBeating is reset only by stop().
        // Without a logged-in account, it cancels any poll and leaves isBeating false.
        if (isBeating) {
            try {
                Crashlytics.log("HeartBeat cannot be call again As isBeating ...");
            } catch (Exception e) {

            }
        } else {
            if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                isBeating = true;
                try {
                    // The timer fires at once and then every 10 seconds on the main thread. Each
                    // tick skips the request unless the screen is on and, after refreshState, the
                    // app counts as being in the foreground.
                    subscription = Observable.timer(0, 10, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                PowerManager pm = (PowerManager) TTYCApplication.mContext.getSystemService(Context.POWER_SERVICE);
                                if (pm.isScreenOn()) {
                                    TTYCApplication.refreshState();
                                    if (TTYCApplication.isForeground()) {
                                        beat();
                                    }
                                }
                            });
                } catch (Exception e) {

                }
                try {
                    Crashlytics.log("HeartBeat start ...");
                } catch (Exception e) {
                }
            } else {
                cancelScription();
                try {
                    Crashlytics.log("Account has been Logout ...");
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 结束循环请求
     */
    @Override
    public void stop() {
        // Clearing the flag lets a later start() create a fresh subscription.
        isBeating = false;
        cancelScription();
        try {
            Crashlytics.log("HeartBeat stop ...");
        } catch (Exception e) {

        }
    }

    /**
     * 更新当前请求的结果
     *
     * @param groupResult 请求的结果
     */

    public void updateGroups(GroupResult groupResult) {
        // A null result is not cached, but it still replaces the in-memory groups.
        heartBeatCache.cacheHeartBeat(groupResult);
        this.groupResult = groupResult;
    }

    /**
     * 更新当前的时间段的请求结果
     *
     * @param pantResult 请求的结果
     */
    public void updatePantResult(PantResult pantResult) {
        if (pantResult != null) {
            // The EntranceEvent is posted only when the new result is not equal to the one held,
            // including when none is held. The flag copies, the listener notice and the cache
            // write happen for every non-null result, and a null result is ignored entirely.
            if (!pantResult.equals(this.result)) {
                this.result = pantResult;
                notifyEntranceHintChanged();
            } else {
                this.result = pantResult;
            }
            AppUtils.setSnsSendNews(pantResult.sns_send_news);
            AppUtils.setSnsSendFavour(pantResult.sns_send_favour);
            AppUtils.setSnsSendReply(pantResult.sns_send_reply);
            AppUtils.setInternalUser(pantResult.internal_user);
            notifyHeartBeatUpdate();
            heartBeatCache.cacheHeartBeat(pantResult);
        }
    }

    /**
     * 触发event
     */
    public static class EntranceEvent {
    }

    /**
     * 请求监听器，如果请求成功，需要调用请求成功方法
     */
    public interface HeartBeatListener {
        /**
         * Called from notifyHeartBeatUpdate with the current groups, which are null if neither the
         * cache nor a beat has supplied them.
         */
        void onHeartBeatSuccess(GroupResult groupResult);
    }
}
