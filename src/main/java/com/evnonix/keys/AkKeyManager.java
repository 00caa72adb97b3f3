package com.evnonix.keys;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evnonix.TTYCApplication;
import com.evnonix.app.AppProxy;
import com.evnonix.service.SystemService;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The server's global switches for the old screens (/v1/sys/global_config: IM switch, licence
 * and deposit checks, paid-order cancel, heart beat step). The last reply is kept as JSON in the
 * ttyc_global_config preferences; the first getInstance of a run asks the server again. Null until
 * a reply arrived once.
 */
public class AkKeyManager {

    private static AkKeyManager instance;

    private SystemService.GlobalConfigResult globalConfig;

    private AkKeyManager() {
        String json = prefs().getString("global_config_result", "");
        if (!TextUtils.isEmpty(json)) {
            globalConfig = GsonHolder.gson.fromJson(json, SystemService.GlobalConfigResult.class);
        }
        AppProxy.getInstance().restAdapter().create(SystemService.class).getGlobalConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::saveGlobalConfig, throwable -> {
                    // The cached switches stay in use.
                });
    }

    public static synchronized AkKeyManager getInstance() {
        if (instance == null) {
            instance = new AkKeyManager();
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return TTYCApplication.mContext.getSharedPreferences("ttyc_global_config", 0);
    }

    private void saveGlobalConfig(SystemService.GlobalConfigResult config) {
        globalConfig = config;
        EditorUtils.apply(prefs().edit().putString("global_config_result", GsonHolder.gson.toJson(config)));
    }

    public SystemService.GlobalConfigResult getGlobalConfig() {
        return globalConfig;
    }

    public SystemService.GlobalConfigResult getSwitches() {
        return getGlobalConfig();
    }
}
