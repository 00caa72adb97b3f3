/*
 * Keeps the signed-in user's friend list in memory and mirrors it as JSON in the default shared
 * preferences under "friends", with the last fetch time under "friend_latest_update_time". update
 * fetches the full list only when an account exists and more than two minutes have passed since
 * that stored time. A successful fetch saves the list through updateFriends and stamps the time,
 * while a failure is dropped. getFriends falls back to the cached JSON when the in-memory list is
 * null or empty, and getFriend and isFriend scan that result by id. The request methods each build
 * a FriendRequest of one type and return the Observable without subscribing.
 */
package com.evnonix.newpage.im;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evnonix.TTYCApplication;
import com.evnonix.api.FriendService;
import com.evnonix.app.AppProxy;
import com.evnonix.model.Friend;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TimeUtils;
import com.evnonix.utils.http.JsonBody;

import java.io.Serializable;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

/**
 * 好友管理类
 */
public class FriendManager {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static FriendManager instance = null;
    private Context mContext = null;
    private List<Friend> mFriends = null;
    /**
     * 120000 ms is two minutes, the gap isNeedUpdateFriends requires between fetches.
     */
    private static final long MIN_UPDATE_INTERVAL_MILLS = 120000;

    /**
     * 重置好友管理类
     */
    public void reset() {
        // Clearing before dropping the reference also empties the list object that earlier
        // getFriends callers may still hold.
        if (CollectionUtils.isNotEmpty(mFriends)) {
            mFriends.clear();
        }
        mFriends = null;
        // A timestamp of 0 makes the next isNeedUpdateFriends call return true for a signed-in
        // user, because the current time minus 0 exceeds 120000.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong("friend_latest_update_time", 0).apply();
        PreferenceManager.getDefaultSharedPreferences(mContext).edit().remove("friends").apply();
    }

    /**
     * Wraps the list so the cached JSON is an object with a "friends" field, the same shape
     * getFriends parses back.
     */
    public class FriendJsonObject implements Serializable {
        public List<Friend> friends = null;
        public FriendJsonObject(List<Friend> friends) {
            super();
            this.friends = friends;
        }
    }

    /**
     * 更新好友管理类中的好友列表并缓存
     */
    public void updateFriends(List<Friend> friends) {
        // A null list is ignored, so the previous in-memory list and the cached JSON are
        // kept.
        if (friends != null) {
            // The caller's list is kept by reference, so later changes to it show through
            // getFriends.
            mFriends = friends;
            FriendJsonObject obj = new FriendJsonObject(friends);
            String json = GsonHolder.gson.toJson(obj);
            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("friends", json).apply();
        }
    }


    /**
     * 重新加载好友列表
     */
    public void reload() {
        // reset runs first so its zeroed timestamp lets update fetch at once.
        reset();
        update();
    }

    /**
     * 更新好友列表
     */
    public void update() {
        if (isNeedUpdateFriends()) {
            // Fire-and-forget: nothing is returned, so callers cannot tell when or whether the
            // list was refreshed.
            requestFriends()
                    .subscribe(new Action1<FriendService.FriendResult>() {
                        @Override
                        public void call(FriendService.FriendResult result) {
                            // The timestamp below is stored even when the server returns no
                            // list and updateFriends keeps the old one.
                            updateFriends(result.friends);
                            PreferenceManager.getDefaultSharedPreferences(mContext).edit().putLong("friend_latest_update_time", TimeUtils.currentTimeMillis()).apply();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // 请求失败时忽略
                        }
                    });
        }
    }


    /**
     * 判断是否需要更新好友列表
     */
    public boolean isNeedUpdateFriends() {
        boolean isNeedUpdate = false;
        if (AccountManager.getInstance().getAccount() == null) {
            isNeedUpdate = false;
        } else {
            // A missing key reads as 0, which counts as stale. Example: stored 1000000 and now
            // 1120000 gives 120000, not greater than the limit, so no update; at 1120001 the
            // update runs.
            long latestUpdateTime = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("friend_latest_update_time", 0);
            if (TimeUtils.currentTimeMillis() - latestUpdateTime > MIN_UPDATE_INTERVAL_MILLS) {
                isNeedUpdate = true;
            } else {
                isNeedUpdate = false;
            }
        }
        return isNeedUpdate;
    }


    /**
     * 获得好友列表
     */
    public List<Friend> getFriends() {
        // An empty in-memory list also triggers the cache read, not just a null one.
        if (CollectionUtils.isEmpty(mFriends)) {
            String friendJson = PreferenceManager.getDefaultSharedPreferences(mContext).getString("friends", null);
            if (!TextUtils.isEmpty(friendJson)) {
                FriendJsonObject obj = GsonHolder.gson.fromJson(friendJson, FriendJsonObject.class);
                if (obj != null) {
                    // This stays null when the JSON has no "friends" field, so the method can
                    // return null as well as an empty list.
                    mFriends = obj.friends;
                }
            }
        }
        return mFriends;
    }

    /**
     * 根据用户ID获得好友
     */
    public Friend getFriend(long userId) {
        // Linear scan that returns the first friend whose id matches, or null when the list is
        // null or empty.
        List<Friend> friends = getFriends();
        if (CollectionUtils.isNotEmpty(friends)) {
            for (Friend friend : friends) {
                if (friend.id == userId) {
                    return friend;
                }
            }
        }
        return null;
    }

    /**
     * 是否是好友
     */
    public boolean isFriend(long userId) {
        List<Friend> friends = getFriends();
        if (CollectionUtils.isNotEmpty(friends)) {
            for (Friend friend : friends) {
                if (friend.id == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 请求司机好友列表
     */
    public Observable<FriendService.FriendResult> requestDriverFriends() {
        // Each request method creates a fresh service proxy and sends the serialized FriendRequest
        // as a JSON body. The six methods differ only in the FriendType passed.
        FriendService service = AppProxy.getInstance().getApiRestAdapter().create(FriendService.class);
        FriendService.FriendRequest request = new FriendService.FriendRequest(
                FriendService.FriendRequest.FriendType.DRIVER);
        return service.getFriends(new JsonBody(GsonHolder.gson.toJson(request)));
    }

    /**
     * 加好友请求列表
     */
    public Observable<FriendService.FriendResult> requestAddFriends() {
        FriendService service = AppProxy.getInstance().getApiRestAdapter().create(FriendService.class);
        FriendService.FriendRequest request = new FriendService.FriendRequest(
                FriendService.FriendRequest.FriendType.ADD);
        return service.getFriends(new JsonBody(GsonHolder.gson.toJson(request)));
    }

    /**
     * 全部好友列表请求
     */
    public Observable<FriendService.FriendResult> requestFriends() {
        FriendService service = AppProxy.getInstance().getApiRestAdapter().create(FriendService.class);
        FriendService.FriendRequest request = new FriendService.FriendRequest(
                FriendService.FriendRequest.FriendType.ALL);
        return service.getFriends(new JsonBody(GsonHolder.gson.toJson(request)));
    }

    /**
     * 关注我的好友请求
     */
    public Observable<FriendService.FriendResult> requestFollowMe() {
        FriendService service = AppProxy.getInstance().getApiRestAdapter().create(FriendService.class);
        FriendService.FriendRequest request = new FriendService.FriendRequest(
                FriendService.FriendRequest.FriendType.FOLLOW_ME);
        return service.getFriends(new JsonBody(GsonHolder.gson.toJson(request)));
    }

    /**
     * 我关注的好友请求
     */
    public Observable<FriendService.FriendResult> requestIFollow() {
        FriendService service = AppProxy.getInstance().getApiRestAdapter().create(FriendService.class);
        FriendService.FriendRequest request = new FriendService.FriendRequest(
                FriendService.FriendRequest.FriendType.I_FOLLOW);
        return service.getFriends(new JsonBody(GsonHolder.gson.toJson(request)));
    }

    /**
     * 访问我的好友请求
     */
    public Observable<FriendService.FriendResult> requestVisit() {
        FriendService service = AppProxy.getInstance().getApiRestAdapter().create(FriendService.class);
        FriendService.FriendRequest request = new FriendService.FriendRequest(
                FriendService.FriendRequest.FriendType.VISIT);
        return service.getFriends(new JsonBody(GsonHolder.gson.toJson(request)));
    }

    private FriendManager(Context ctx) {
        mContext = ctx;
    }

    /**
     * 获得好友管理单例
     */
    public static FriendManager getInstance() {
        if (null == instance) {
            // The application context is used so the long-lived singleton holds no Activity.
            instance = new FriendManager(TTYCApplication.getInstance().getApplicationContext());
        }
        return instance;
    }
}
