/*
 * Holds the process-wide SysOptions bundle, which is loaded from preferences on first use and
 * refreshed from the server by sync. loadCache parses the cached JSON or starts empty, and
 * ensureNotNull makes sure the global, prompt, social and baidu_aks sections exist before any
 * getter runs. sync sends the cached last_modified, swaps in the reply on the main thread,
 * notifies the channel listener and writes the new bundle back to preferences. handleAppChannel
 * settles the install channel and publishes it for AppConfig.getAppChannel.
 */
package com.evnonix.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.evnonix.api.SystemService;
import com.evnonix.utils.NetworkLocationInfo;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.http.JsonBody;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class AppGlobalManager {


    private static AppGlobalManager instance;
    private SystemService.SysOptions mSysOptions;
    private SystemService.IChannelsStatus mChannelsStatus;

    private AppGlobalManager() {
        loadCache();
    }

    /**
     * Creates the singleton on the first call, which also triggers the preference read in
     * loadCache.
     */
    public static AppGlobalManager getInstance() {
        if (instance == null) {
            instance = new AppGlobalManager();
        }
        return instance;
    }

    private void loadCache() {
        String cache = TtycPreferences.getSysOptions();
        if (TextUtils.isEmpty(cache)) {
            this.mSysOptions = new SystemService.SysOptions();
        } else {
            this.mSysOptions = GsonHolder.gson.fromJson(cache, SystemService.SysOptions.class);
        }
        // Needed on both branches: an empty cache gives an object with no sections, and cached
        // JSON can lack any of them.
        this.mSysOptions.ensureNotNull();
    }

    private void saveCache() {
        TtycPreferences.setSysOptions(GsonHolder.gson.toJson(mSysOptions));
    }

    public String getApiChannel() {
        // Maps a null channel to an empty string, so callers always get a String back.
        return this.mSysOptions.api_channel == null ? "" : this.mSysOptions.api_channel;
    }

    public List<String> getBaiduAks() {
        return this.mSysOptions.baidu_aks;
    }

    public SystemService.GlobalConfig getGlobalConfig() {
        return this.mSysOptions.global;
    }

    public SystemService.PromptResult getPrompt() {
        return this.mSysOptions.prompt;
    }

    public Map<String,String> getPushChannels(){
        return this.mSysOptions.notice_status;
    }

    public SystemService.SocialContent getSocialContent() {
        return this.mSysOptions.social;
    }

    /**
     * Reads TD_CHANNEL_ID from the manifest metadata. If it equals either of two fixed values, the
     * channel saved in preferences is used instead; if that also matches one of them or is blank,
     * it becomes DEMO. The chosen value is saved back.
     */
    public void handleAppChannel(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("TD_CHANNEL_ID");
            if (channel.equals("TD_CHANNEL_ID_VALUE") || channel.equals("APP_INNER_UPGRADE")) {
                channel = TtycPreferences.getChannelId();
                if (channel.equals("TD_CHANNEL_ID_VALUE") || channel.equals("APP_INNER_UPGRADE") || StringValidator.isBlank(channel)) {
                    channel = "DEMO";
                }
                TtycPreferences.setChannelId(channel);
            }
            NetworkLocationInfo.setCachedAddress(channel);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged to Crashlytics, any error from the logging call is
            // swallowed, and no channel is published.
            String err = e.getMessage();
            try {
                Crashlytics.log(err);
            } catch (Exception ex) {
            }
        }
    }

    public void setIChannelCallBack(SystemService.IChannelsStatus channel){
        this.mChannelsStatus = channel;
    }


    public void sync() {
        SystemService systemService = AppProxy.getInstance().restAdapter().create(SystemService.class);
        SysOptionParams params = new SysOptionParams();
        params.last_modified = this.mSysOptions.last_modified;
        Observable<SystemService.SysOptions> ob = systemService.getSysOptions(new JsonBody(GsonHolder.gson.toJson(params)));
        ob.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SystemService.SysOptions>() {
            @Override
            public void call(SystemService.SysOptions sysOptions) {
                // A reply without a global section is ignored and the cached bundle stays; the
                // same happens on error, because the error action does nothing.
                if (sysOptions != null && sysOptions.global != null) {
                    mSysOptions = sysOptions;
                    mSysOptions.ensureNotNull();
                    // The listener is called directly, so setIChannelCallBack must have run before
                    // a reply arrives.
                    mChannelsStatus.setChannelsStatus(mSysOptions.notice_status);
                    saveCache();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    private class SysOptionParams {
        public long last_modified;
    }
}
