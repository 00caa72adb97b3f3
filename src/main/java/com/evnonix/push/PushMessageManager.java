/*
 * Keeps the device's push token registered with the app's backend through one of three push SDKs,
 * and ties that registration to the login state. setChannelsStatus, called back through
 * AppGlobalManager, picks the channel and registers its SDK. A new token arrives through a setter,
 * which resets the state to WaitingUpload and calls updateAction. updateAction compares the login
 * state with DeviceState to choose upload, bind or unbind on the IPushDeviceTokenBinder, and the
 * binder's listener moves the state forward. The state and the bound token are stored in the
 * push_cache preferences, and login, logout and foreground/background broadcasts each re-run
 * updateAction.
 */
package com.evnonix.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.igexin.sdk.PushManager;
import com.ixintui.pushsdk.PushSdkApi;
import com.squareup.otto.Bus;
import com.squareup.otto.DeadEvent;
import com.evnonix.api.SystemService;
import com.evnonix.app.AppConfig;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.push.message.Message;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageManager implements SystemService.IChannelsStatus {
    /**
     * Channel numbers; the same values, as strings, key the flags in AppGlobalManager's push
     * channels. mUsedChannel stays 0 (none) until setChannelsStatus picks one.
     */
    public static final int CHANNEL_GETUI = 1;
    public static final int CHANNEL_IXINTUI = 2;
    public static final int CHANNEL_XIAOMI = 3;

    private static final String TAG = "PushMessageManager";
    private static final String PUSH_CACHE_PREFERENCE_NAME = "push_cache";
    private static final String PUSH_CACHE_KEY_DEVICE_TOKEN = "device_token";
    private static final String PUSH_CACHE_KEY_STATE = "state";

    /**
     * Latest token for each SDK, filled by the setters or, at startup, from the cached JSON;
     * updateAction sends only the active channel's token.
     */
    private String mGeTuiToken;
    private String mIXintuiToken;

    private String mXiaoMiToken;
    private int mUsedChannel;
    /**
     * Recomputed from the device brand on every setChannelsStatus call.
     */
    private boolean mIsXiaoMi;

    private Context mContext;
    private AppConfig mAppConfig;
    private AccountManager mAccountManager;
    private IPushDeviceTokenBinder mDeviceTokenBinder;
    private Bus mBus;

    /**
     * Where the token stands with the backend; setDeviceState persists each change, and init
     * replaces this default with the cached value.
     */
    private DeviceState mDeviceState = DeviceState.WaitingUpload;
    /**
     * Allows one automatic retry after a failed action; every new trigger resets it to 0.
     */
    private int mActionRetryCount = 0;

    private AccountManagerListenerImpl mAccountManagerListener = new AccountManagerListenerImpl();

    /**
     * Payload handed to the binder; updateAction only puts into it, so an entry written for an
     * earlier channel stays next to the current one.
     */
    HashMap<String, String> tokens = new HashMap<>();

    /**
     * Persisted by its int value, so these numbers must stay stable for cached states to read back
     * correctly.
     */
    private enum DeviceState {

        WaitingUpload(0),
        Uploaded(1),
        Binded(2),
        Unbinded(3);

        private int value;

        private DeviceState(int value) {
            this.value = value;
        }

        /**
         * Unknown numbers fall back to WaitingUpload, e.g. 7 becomes WaitingUpload, so a bad
         * cached value restarts from upload.
         */
        public static DeviceState valueOf(int value) {
            switch (value) {
                case 0:
                    return WaitingUpload;
                case 1:
                    return Uploaded;
                case 2:
                    return Binded;
                case 3:
                    return Unbinded;
                default:
                    return WaitingUpload;
            }
        }

        public final int getValue() {
            return value;
        }

    }

    /**
     * The instance registers itself as the channel callback before init, so the channel choice can
     * arrive any time after construction.
     */
    public PushMessageManager(Context context, AccountManager accountManager, AppConfig config, IPushDeviceTokenBinder binder, Bus bus) {
        mContext = context;
        mAppConfig = config;
        mDeviceTokenBinder = binder;
        mBus = bus;
        mAccountManager = accountManager;
        AppGlobalManager.getInstance().setIChannelCallBack(this);
        init();
    }

    /**
     * commit writes synchronously, so the state is on disk before the caller continues.
     */
    private void cacheDeviceState() {
        mContext.getSharedPreferences(PUSH_CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PUSH_CACHE_KEY_STATE, mDeviceState.getValue())
                .commit();
    }

    /**
     * Stores only the active channel's token as JSON, e.g. {"getui":"abc"}. With no channel
     * chosen, or a null token, it stores {}, and on the next start every token then loads as null.
     */
    private void cacheDeviceToken() {
        JSONObject jsonObject = new JSONObject();
        switch (mUsedChannel) {
            case CHANNEL_GETUI:
                if (mGeTuiToken != null) {
                    try {
                        jsonObject.put("getui", mGeTuiToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CHANNEL_IXINTUI:
                if (mIXintuiToken != null) {
                    try {
                        jsonObject.put("ixintui", mIXintuiToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case CHANNEL_XIAOMI:
                if (mXiaoMiToken != null) {
                    try {
                        jsonObject.put("xiaomi", mXiaoMiToken);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
        }
        String jsonString = jsonObject.toString();
        mContext.getSharedPreferences(PUSH_CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString(PUSH_CACHE_KEY_DEVICE_TOKEN, jsonString)
                .commit();

    }

    /**
     * The cached token and state load before the listeners are attached, so the first updateAction
     * those listeners trigger sees the restored state.
     */
    private void init() {
        Log.d(TAG, "init");
        loadCachedDeviceToken();
        loadCachedDeviceState();

        mDeviceTokenBinder.setListener(new PushDeviceTokenBinderListenerImpl());
        mAccountManager.addListener(mAccountManagerListener);

        // Both custom actions go to the same receiver, so entering either the foreground or the
        // background gives a failed action a fresh retry.
        IntentFilter backgroundChangeFilter = new IntentFilter();
        backgroundChangeFilter.addAction("APP_ENTER_FOREGROUND_BROADCAST");
        backgroundChangeFilter.addAction("APP_ENTER_BACKGROUND_BROADCAST");
        mContext.registerReceiver(backgroundChangeReceiver, backgroundChangeFilter);

    }

    private void loadCachedDeviceState() {
        mDeviceState = DeviceState.valueOf(mContext.getSharedPreferences(PUSH_CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getInt(PUSH_CACHE_KEY_STATE, DeviceState.WaitingUpload.getValue()));
    }

    /**
     * Reads back the entry cacheDeviceToken wrote. A missing key yields null.
     */
    private void loadCachedDeviceToken() {
        String jsonString = mContext.getSharedPreferences(PUSH_CACHE_PREFERENCE_NAME, Context.MODE_PRIVATE)
                .getString(PUSH_CACHE_KEY_DEVICE_TOKEN, null);
        if (jsonString != null) {
            try {
                // A malformed string is logged and leaves all three tokens unchanged.
                JSONObject jsonObject = new JSONObject(jsonString);
                mGeTuiToken = jsonObject.optString("getui", null);
                mXiaoMiToken = jsonObject.optString("xiaomi", null);
                mIXintuiToken = jsonObject.optString("ixintui", null);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "load cached device token failed:" + e);
            }
        }
    }

    /**
     * The state goes back to WaitingUpload first, so updateAction uploads the new token when
     * logged out and binds it when logged in. The binder's current process is cancelled before the
     * new request is issued.
     */
    private void onTokenChanged() {
        setDeviceState(DeviceState.WaitingUpload);
        mActionRetryCount = 0;
        getDeviceTokenBinder().cancelProcess();
        updateAction();
    }

    /**
     * True only when this process's pid appears in the running list under the package name, that
     * is, when the code runs in the app's main process.
     */
    private boolean shouldInitMiPush() {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();

        String mainProcessName = mContext.getPackageName();
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == myPid && mainProcessName.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The outcome depends on login and DeviceState: logged in and not Binded binds; logged out and
     * Binded unbinds; logged out and WaitingUpload uploads; any other pair does nothing. Example:
     * a fresh install that is logged out starts in WaitingUpload and uploads. After a successful
     * upload the state is Uploaded, so a later login binds.
     */
    private void updateAction() {
        Log.d(TAG, "updateAction");
        // Nothing happens until at least one SDK has delivered a token.
        if (getmXiaoMiToken() == null && getGeTuiToken() == null && getmIXintuiToken() == null) {
            return;
        }
        // Only the active channel's entry is refreshed; with no channel chosen, the map goes to
        // the binder unchanged.
        switch (mUsedChannel) {
            case CHANNEL_GETUI:
                tokens.put("getui", getGeTuiToken());
                break;
            case CHANNEL_IXINTUI:
                tokens.put("ixintui", getmIXintuiToken());
                break;
            case CHANNEL_XIAOMI:
                tokens.put("xiaomi", getmXiaoMiToken());
        }
        boolean isLogin = mAccountManager.isAccountLogin();
        if (isLogin && getDeviceState() != DeviceState.Binded) {
            Log.d(TAG, "bindDeviceToken");
            getDeviceTokenBinder().bindDeviceToken(tokens, mUsedChannel);
        } else if (!isLogin && getDeviceState() == DeviceState.Binded) {
            Log.d(TAG, "unbindDeviceToken");
            getDeviceTokenBinder().unbindDeviceToken(tokens, mUsedChannel);
        } else if(!isLogin && getDeviceState() == DeviceState.WaitingUpload){
            Log.d(TAG, "uploadDeviceToken");
            getDeviceTokenBinder().uploadDeviceToken(tokens, mUsedChannel);
        }
    }

    public DeviceState getDeviceState() {
        return mDeviceState;
    }

    public IPushDeviceTokenBinder getDeviceTokenBinder() {
        return mDeviceTokenBinder;
    }

    public String getGeTuiToken() {
        return mGeTuiToken;
    }

    public String getmIXintuiToken() {
        return mIXintuiToken;
    }

    public String getmXiaoMiToken() {
        return mXiaoMiToken;
    }

    /**
     * Wraps the message in an Otto DeadEvent and posts it on mBus, where subscribers of DeadEvent
     * receive it.
     */
    public void handleMessage(Message message) {
        mBus.post(new DeadEvent(mBus, message));
    }

    /**
     * Resets the retry count and re-evaluates on either broadcast; it does not check which of the
     * two arrived.
     */
    private BroadcastReceiver backgroundChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            mActionRetryCount = 0;
            updateAction();
        }

    };

    /**
     * Compares Build.BRAND, case-sensitively, with the exact string "Xiaomi", so other spellings
     * return false; a null brand also returns false.
     */
    public boolean isXiaoMiBrand() {
        Build build = new Build();
        String brand = build.BRAND;
        if (brand != null) {
            if (brand.equals("Xiaomi")) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Starts the SDK of the chosen channel with its keys from AppConfig; with channel 0 nothing is
     * registered.
     */
    public void registerPush() {
        switch (mUsedChannel) {
            case CHANNEL_GETUI:
                Log.d("pushdebug", "CHANNEL_GETUI  init-->");
                PushManager.getInstance().initialize(mContext);
                break;
            case CHANNEL_IXINTUI:
                Log.d("pushdebug", "CHANNEL_IXINTUI  init-->");
                PushSdkApi.register(mContext, mAppConfig.getIXTuiAppKey(), mAppConfig.getAppChannel(), mAppConfig.getAppVersion());
                break;
            case CHANNEL_XIAOMI:
                Log.d("pushdebug", "CHANNEL_XIAOMI  init-->");
                MiPushClient.registerPush(mContext, mAppConfig.getMIAppID(), mAppConfig.getMIAppKey());
                break;
            default:
                break;
        }
    }

    /**
     * Flags are read from AppGlobalManager as strings keyed "1", "2" and "3". If neither the
     * CHANNEL_XIAOMI flag nor the CHANNEL_GETUI flag is "true", CHANNEL_IXINTUI is used when its
     * flag is "true"; otherwise the previous channel stays. Example: brand check true,
     * "3"="false", "1"="true" falls to the fourth branch, CHANNEL_GETUI. Brand check false,
     * "1"="false", "3"="true" reaches the last branch, CHANNEL_XIAOMI.
     */
    @Override
    public void setChannelsStatus(Map<String, String> status) {
        Map<String, String> channels = AppGlobalManager.getInstance().getPushChannels();
        final String getuiStatus = channels.get("1");
        final String ixintuiStatus = channels.get("2");
        final String xiaomiStatus = channels.get("3");
        mIsXiaoMi = isXiaoMiBrand();
        if (!xiaomiStatus.equals("true") && !getuiStatus.equals("true")) {
            // 小米推送和个推都未开启,ixintui 开启时走 ixintui.
            if (ixintuiStatus.equals("true")) {
                mUsedChannel = CHANNEL_IXINTUI;
            }
        } else if (mIsXiaoMi && xiaomiStatus.equals("true")) {
            // 小米手机,小米推送开启,走小米推送.
            mUsedChannel = CHANNEL_XIAOMI;
        } else if (!mIsXiaoMi && getuiStatus.equals("true")) {
            // 非小米手机,个推开启,走个推推送.
            mUsedChannel = CHANNEL_GETUI;
        } else if (mIsXiaoMi && xiaomiStatus.equals("false")) {
            // 小米手机,小米推送关闭,走个推推送.
            mUsedChannel = CHANNEL_GETUI;
        } else if (!mIsXiaoMi && getuiStatus.equals("false")) {
            // 非小米手机,个推关闭,走小米推送.
            mUsedChannel = CHANNEL_XIAOMI;
        }
        // Runs even when no branch matched, registering the previously chosen channel again, or
        // nothing if none was ever chosen.
        registerPush();
    }

    /**
     * Writes to preferences only when the state actually changes, so repeated success callbacks
     * cause no write.
     */
    public void setDeviceState(DeviceState deviceState) {
        if (mDeviceState != deviceState) {
            mDeviceState = deviceState;
            cacheDeviceState();
        }
    }

    /**
     * A token equal to the stored one, ignoring case, is kept with no side effects. Anything else,
     * including null when the stored token is also null, is stored and restarts the flow through
     * onTokenChanged.
     */
    public void setGeTuiToken(String getuiToken) {
        if (mGeTuiToken != null && mGeTuiToken.equalsIgnoreCase(getuiToken)) {
        } else {
            mGeTuiToken = getuiToken;
            onTokenChanged();
        }
        try {
            Crashlytics.log("setGeTuiToken:" + getuiToken + "    :" + mGeTuiToken);
        } catch (Exception e) {}
    }

    /**
     * Same comparison and restart as setGeTuiToken, for the CHANNEL_XIAOMI token.
     */
    public void setXiaoMiToken(String token) {
        if (mXiaoMiToken != null && mXiaoMiToken.equalsIgnoreCase(token)) {
        } else {
            mXiaoMiToken = token;
            onTokenChanged();
        }
        try {
            Crashlytics.log("setmXiaoMiToken:" + token + " :" + token);
        } catch (Exception e) {
        }
    }

    /**
     * Same comparison and restart as setGeTuiToken, for the CHANNEL_IXINTUI token.
     */
    public void setmIXintuiTokenToken(String token) {
        if (mIXintuiToken != null && mIXintuiToken.equalsIgnoreCase(token)) {
        } else {
            mIXintuiToken = token;
            onTokenChanged();
        }
        try {
            Crashlytics.log("setmXiaoMiToken:" + token + " :" + token);
        } catch (Exception e) {
        }
    }

    /**
     * Login and logout each cancel the binder's current process and re-run updateAction with a
     * fresh retry, so the token is bound or unbound to match the new account state; onUpdate does
     * nothing.
     */
    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {

        @Override
        public void onLogin(NewAccount account) {
            Log.d(TAG, "onAccountDidLogin, refresh action");
            mActionRetryCount = 0;
            getDeviceTokenBinder().cancelProcess();
            updateAction();
        }

        @Override
        public void onLogout() {
            Log.d(TAG, "onAccountDidLogout, refresh action");
            mActionRetryCount = 0;
            getDeviceTokenBinder().cancelProcess();
            updateAction();
        }

        @Override
        public void onUpdate(NewAccount newAccount) {
        }

    }

    /**
     * Binder callbacks move DeviceState forward. Binded stops repeat binds while logged in and
     * lets a later logout unbind; Uploaded and Unbinded stop repeat uploads while logged out.
     */
    private class PushDeviceTokenBinderListenerImpl implements PushDeviceTokenBinderListener {

        @Override
        public void onTokenBinderUploadTokenSuccess() {
            Log.d(TAG, "onTokenBinderUploadTokenSuccess");
            setDeviceState(DeviceState.Uploaded);
        }

        @Override
        public void onActionFailed(Exception e) {
            Log.d(TAG, "onActionFailed:" + e);
            // Retries once. On the first failure the count goes from 0 to 1 and updateAction runs
            // again; a second failure does nothing until login, logout, a broadcast or a new token
            // resets the count.
            if (mActionRetryCount <= 0) {
                mActionRetryCount++;
                updateAction();
            }
        }

        @Override
        public void onTokenBinderBindTokenSuccess() {
            Log.d(TAG, "onTokenBinderBindTokenSuccess");
            // Only a successful bind persists the token, so the cache holds the token last bound
            // to an account.
            cacheDeviceToken();
            setDeviceState(DeviceState.Binded);
        }

        @Override
        public void onTokenBinderUnbindSuccess() {
            Log.d(TAG, "onTokenBinderUnbindSuccess");
            setDeviceState(DeviceState.Unbinded);
        }

    }

}
