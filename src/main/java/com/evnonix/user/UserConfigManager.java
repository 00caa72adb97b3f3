package com.evnonix.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.app.AppProxy;
import com.evnonix.service.SystemService;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The signed-in user's settings from the server (/v1/user/config): which community entrances are
 * open, share links, log upload. Kept in memory and as JSON in the ttyc_sp_user preferences, so
 * it survives a restart; null until the first reply was stored.
 */
public class UserConfigManager {

    private static UserConfigManager instance;

    private SystemService.UserSettingResult userConfig;

    private UserConfigManager() {
        String json = prefs().getString("user_config", "");
        if (!TextUtils.isEmpty(json)) {
            userConfig = GsonHolder.gson.fromJson(json, SystemService.UserSettingResult.class);
        }
    }

    public static synchronized UserConfigManager getInstance() {
        if (instance == null) {
            instance = new UserConfigManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_sp_user", Context.MODE_PRIVATE);
    }

    public SystemService.UserSettingResult getUserConfig() {
        return userConfig;
    }

    /**
     * Asks the server for the signed-in user's settings and stores them; nothing when signed out,
     * and a failed request keeps the stored ones.
     */
    public void loadSettingsFromNet() {
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            AppProxy.getInstance().restAdapter().create(SystemService.class).getUserSetting()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::updateUserConfig, throwable -> {
                    });
        }
    }

    public void updateUserConfig(SystemService.UserSettingResult config) {
        userConfig = config;
        EditorUtils.apply(prefs().edit().putString("user_config", GsonHolder.gson.toJson(config)));
    }
}
