/*
 * Builds RongIM UserInfo records (id, name, avatar Uri) for chat users from three sources: the
 * signed-in account for the current user, the local IMDao store for others, and the user main-page
 * service when the store has no record. Profiles come either from that service or from the
 * "sender" JSON that encodeCurrentUserInfo writes and parseIMUserInfo reads. Both paths go through
 * saveOrUpdateIMUserInfo, which writes IMDao and pushes changes into RongIM's cache. getUserInfo
 * returns null on a local miss and starts a background load, so a later call, or RongIM's
 * refreshed cache, carries the user. Avatar URLs are resized to 200 by 200, and an empty URL falls
 * back to a default image chosen by sex.
 */
package com.evnonix.newpage.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.evnonix.TTYCApplication;
import com.evnonix.app.AppProxy;
import com.evnonix.model.UserSex;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.im.dao.IMDao;
import com.evnonix.newpage.im.model.IMUserInfo;
import com.evnonix.newpage.mine.model.SeekUser;
import com.evnonix.newpage.mine.service.UserMainPageService;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.ImageUrlUtils;
import com.evnonix.utils.http.JsonBody;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class IMUserInfoManager {
    private static final String TAG = IMUserInfoManager.class.getSimpleName();
    private Context mContext = null;
    private static IMUserInfoManager instance = null;
    /**
     * These defaults are used only when a user has no avatar URL. Sex 2 picks the female image,
     * and any other value picks the male one.
     */
    private static final String DEFAULT_HEADIMG_MALE = "http://media.example/default_head_male.png";
    private static final String DEFAULT_HEADIMG_FEMALE = "http://media.example/default_head_female.png";

    /**
     * Holds the latest profile load. Earlier loads are left to finish, so each missed user is
     * still fetched.
     */
    private Subscription mSubscription;

    private void unsubscribe(Subscription sub) {
        if (sub != null && !sub.isUnsubscribed()) {
            sub.unsubscribe();
        }
    }

    /**
     * Fetches the main page of the given user id, not only the current user's. The result is
     * observed on the main thread, where it is stored and pushed to RongIM.
     */
    private void loadUserInfo(String myId) {
        mSubscription = AppProxy.getInstance().getApiRestAdapter().create(UserMainPageService.class)
                .loadMainPage(new JsonBody(GsonHolder.gson.toJson(new UserMainPageService.UserPageRequest(Long.valueOf(myId)))))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SeekUser>() {
                    @Override
                    public void call(SeekUser user) {
                        IMUserInfo imUserInfo = new IMUserInfo();
                        // The id is stored as a decimal string, the same key getUserInfo queries
                        // IMDao with.
                        imUserInfo.setId(String.valueOf(user.id));
                        imUserInfo.setName(user.name);
                        // Sex is stored as a string and parsed back with parseSex by the readers.
                        imUserInfo.setSex(String.valueOf(user.sex));
                        imUserInfo.setHeadImgURL(user.headimg);
                        saveOrUpdateIMUserInfo(imUserInfo);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.e(TAG, throwable.toString());
                    }
                });
    }

    /**
     * Example: an empty URL with sex 2 gives the female default, and an empty URL with sex 1 or
     * UNKNOWN gives the male default. A non-empty URL ignores sex and is resized.
     */
    private Uri getHeadImgUri(String headImgUrl, int sex) {
        Uri uri = null;
        if (!TextUtils.isEmpty(headImgUrl)) {
            uri = getResizedHeadImgUri(headImgUrl);
        } else {
            if (sex == 2) {
                // 女
                uri = Uri.parse(DEFAULT_HEADIMG_FEMALE);
            } else {
                // 男
                uri = Uri.parse(DEFAULT_HEADIMG_MALE);
            }
        }
        return uri;
    }

    /**
     * A missing or non-numeric sex, as in a sender record without one, reads as unknown.
     */
    private static int parseSex(String sex) {
        try {
            return Integer.parseInt(sex);
        } catch (NumberFormatException e) {
            return UserSex.UNKNOWN;
        }
    }

    private IMUserInfoManager(Context ctx) {
        mContext = ctx;
    }

    public static IMUserInfoManager getInstance() {
        if (null == instance) {
            instance = new IMUserInfoManager(TTYCApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns null for a null or empty URL. Otherwise the URL is rewritten by ImageUrlUtils for a
     * 200 by 200 size before parsing.
     */
    public Uri getResizedHeadImgUri(String headimgUrl) {
        Uri uri = null;
        if (!TextUtils.isEmpty(headimgUrl)) {
            String newUrl = ImageUrlUtils.resize(headimgUrl, 200, 200);
            uri = Uri.parse(newUrl);
        }
        return uri;
    }

    /**
     * Expects {"sender":{...}} and returns null when that key is missing or not an object, or when
     * the JSON is malformed. Missing string fields become empty strings through optString, so a
     * missing portrait_url later yields the default avatar. Missing status fields become 0.
     */
    private IMUserInfo parseIMUserInfo(String userJson) {
        IMUserInfo userInfo = null;
        if (!TextUtils.isEmpty(userJson)) {
            try {
                JSONObject extJsonObj = new JSONObject(userJson);
                if (extJsonObj.has("sender")) {
                    JSONObject senderJsonObj = extJsonObj.optJSONObject("sender");
                    if (null != senderJsonObj) {
                        userInfo = new IMUserInfo();
                        userInfo.setId(senderJsonObj.optString("id"));
                        userInfo.setName(senderJsonObj.optString("name"));
                        userInfo.setHeadImgURL(senderJsonObj.optString("portrait_url"));
                        userInfo.setSex(senderJsonObj.optString("sex"));
                        userInfo.setRecall_status(senderJsonObj.optInt("recall_status"));
                        userInfo.setAgree_status(senderJsonObj.optInt("agree_status"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return userInfo;
    }

    /**
     * getInstance() here is this same singleton, so the avatar falls back by sex exactly as in
     * getUserInfo.
     */
    public void refreshUserInfoCache(String id, String name, int sex, String headImgUrl) {
        UserInfo user = new UserInfo(id, name, getInstance().getHeadImgUri(headImgUrl, sex));
        RongIM.getInstance().refreshUserInfoCache(user);
    }

    /**
     * 获取单个用户的信息，本地没有时从网络加载
     */
    public UserInfo getUserInfo(String userId) {
        // Returns null for an empty id, for a user not yet stored locally, or on any exception,
        // such as a non-numeric id.
        UserInfo user = null;
        if (!TextUtils.isEmpty(userId)) {
            try {
                NewAccount account = AccountManager.getInstance().getAccount();
                // Long.valueOf throws on a non-numeric id. The catch below then returns null.
                if (account != null && account.user.id == Long.valueOf(userId)) {
                    //如果获取自己的信息，直接从AccountManager里面拿
                    user = new UserInfo(userId, account.user.name, getHeadImgUri(account.user.headimg, account.user.sex));
                } else {
                    // A new IMDao is opened per lookup; nothing is held between calls.
                    IMDao dao = new IMDao(mContext);
                    IMUserInfo userInfo = dao.query(userId);
                    if (userInfo != null) {
                        user = new UserInfo(userInfo.getId(),
                                userInfo.getName(),
                                getHeadImgUri(userInfo.getHeadImgURL(), parseSex(userInfo.getSex())));
                    } else {
                        // The load is asynchronous, so this call still returns null. The fetched
                        // profile reaches IMDao and the RongIM cache once the response arrives.
                        loadUserInfo(userId);
                    }
                }

                if (user != null) {
                    Log.d(TAG, "UserInfo->id=" + user.getUserId() + ", name=" + user.getName() + ", url=" + user.getPortraitUri());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return user;
    }


    /**
     * 根据userId获取userName
     */
    public String getUserName(String userId) {
        // Inherits all of getUserInfo's null cases, and a local miss here also starts a network
        // load.
        UserInfo userInfo = getUserInfo(userId);
        if (userInfo != null) {
            return userInfo.getName();
        }
        return null;
    }

    /**
     * 存储或者更新存储用户到本地
     */
    public IMUserInfo saveOrUpdateIMUserInfo(String userJson) {
        // Returns the parsed record, or null when the JSON is empty, malformed or has no "sender"
        // object. A null result is passed on and ignored by the overload below.
        IMUserInfo userInfo = null;
        if (!TextUtils.isEmpty(userJson)) {
            userInfo = parseIMUserInfo(userJson);
            saveOrUpdateIMUserInfo(userInfo);
        }
        return userInfo;
    }

    public void saveOrUpdateIMUserInfo(IMUserInfo userInfo) {
        if (null != userInfo) {
            IMDao dao = new IMDao(mContext);
            // The stored record is read first only to decide whether RongIM must be told about a
            // change.
            IMUserInfo info = dao.query(userInfo.getId());
            if (null != info) {
                // The RongIM cache is refreshed only for a new user, a changed name or a changed
                // avatar URL. A sex change of a known user is written to IMDao only.
                if (!TextUtils.equals(info.getName(), userInfo.getName())
                        || (info.getHeadImgURL() == null && userInfo.getHeadImgURL() != null)
                        || (info.getHeadImgURL() != null && userInfo.getHeadImgURL() == null)
                        || (info.getHeadImgURL() != null && !info.getHeadImgURL().equals(userInfo.getHeadImgURL()))) {
                    refreshUserInfoCache(userInfo.getId(), userInfo.getName(), parseSex(userInfo.getSex()), userInfo.getHeadImgURL());
                }
            } else {
                refreshUserInfoCache(userInfo.getId(), userInfo.getName(), parseSex(userInfo.getSex()), userInfo.getHeadImgURL());
            }
            // The record is written whether or not the cache was refreshed, so sex and status
            // changes still persist locally.
            dao.createOrUpdateIMUserInfo(userInfo);
        }
    }

    /**
     * 将当前用户信息编码为json字符串
     */
    public String encodeCurrentUserInfo(int recall_status, int agree_status) {
        // Produces the shape parseIMUserInfo reads, with id and sex as strings. For example, user
        // id 42 with sex 2 becomes a "sender" object holding "id":"42" and "sex":"2". Returns null
        // with no signed-in account or user, or on a JSONException.
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account != null && account.user != null) {
            JSONObject extJsonBegin = new JSONObject();
            JSONObject msgExt = new JSONObject();
            try {
                msgExt.put("id", "" + account.user.id);
                msgExt.put("name", account.user.name);
                msgExt.put("portrait_url", account.user.headimg);
                msgExt.put("sex", String.valueOf(account.user.sex));
                msgExt.put("recall_status", recall_status);
                msgExt.put("agree_status", agree_status);
                extJsonBegin.put("sender", msgExt);
                return extJsonBegin.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
