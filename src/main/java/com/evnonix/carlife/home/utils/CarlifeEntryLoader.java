/*
 * Holds the car-life configuration in memory for the whole process, seeded from a JSON string in
 * preferences at construction and replaced whenever sync fetches fresh options from the server.
 * Each successful fetch is written back to preferences so the next start sees it. A login triggers
 * a fetch and a logout drops the in-memory config to null. The getters tolerate that null: entry
 * and home fall back to new empty objects, while the flags read as off and the URL as null.
 */
package com.evnonix.carlife.home.utils;

import android.text.TextUtils;

import com.evnonix.app.AppProxy;
import com.evnonix.carlife.api.CarlifeMiscService;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

public class CarlifeEntryLoader {

    /**
     * Created eagerly when the class loads, so the constructor reads preferences and registers the
     * account listener the first time the class is touched.
     */
    public static final CarlifeEntryLoader instance = new CarlifeEntryLoader();

    public static CarlifeEntryLoader getInstance() {
        return instance;
    }

    private CarlifeMiscService.CarlifeConfig mCarlifeConfig;

    private AccountManager.AccountManagerListener mAccountManagerListener = new AccountManager.AccountManagerListener() {

        @Override
        public void onLogout() {
            // Only the memory copy is cleared; the stored JSON stays, and loadCache runs only in
            // the constructor, so the config stays null until a later sync succeeds.
            mCarlifeConfig = null;
        }

        @Override
        public void onLogin(NewAccount account) {
            sync();
        }

        @Override
        public void onUpdate(NewAccount account) {

        }
    };

    private CarlifeEntryLoader() {
        loadCache();

        AccountManager.getInstance().addListener(mAccountManagerListener);
    }

    private void loadCache() {
        String cache = TtycPreferences.getCarlifeConfig();
        if (TextUtils.isEmpty(cache)) {
            mCarlifeConfig = new CarlifeMiscService.CarlifeConfig();
        } else {
            mCarlifeConfig = GsonHolder.gson.fromJson(cache, CarlifeMiscService.CarlifeConfig.class);
        }
    }

    private void storeCache() {
        TtycPreferences.setCarlifeConfig(GsonHolder.gson.toJson(mCarlifeConfig));
    }

    public CarlifeMiscService.CarlifeEntry getCarlifeEntry() {
        CarlifeMiscService.CarlifeEntry result = mCarlifeConfig == null ? null : mCarlifeConfig.entry;

        // With no config or no entry, a new empty entry is returned on each call, so callers never
        // see null but changes to it are not kept.
        return result == null ? new CarlifeMiscService.CarlifeEntry() : result;
    }

    public CarlifeMiscService.CarlifeHome getCarlifeHome() {
        CarlifeMiscService.CarlifeHome result = mCarlifeConfig == null ? null : mCarlifeConfig.home;

        // When home exists, the defaults below are written into that same object inside the
        // config, so later calls see them; when it is null, a new home is built on every call and
        // never stored.
        result = result == null ? new CarlifeMiscService.CarlifeHome() : result;
        result.orderEntry = result.orderEntry == null ? new CarlifeMiscService.CarlifeOrderEntry() : result.orderEntry;
        result.maintainEntries = result.maintainEntries == null ? new ArrayList<>() : result.maintainEntries;

        return result;
    }

    public String getNewMagicUrl() {
        // the config is cleared on logout
        return mCarlifeConfig == null ? null : mCarlifeConfig.new_magic_url;
    }

    public boolean isEnable() {
        // allow must be exactly 1; any other value, or a config cleared by logout, disables the
        // feature.
        return mCarlifeConfig != null && mCarlifeConfig.allow == 1;
    }

    public boolean openNewMagic() {
        // Needs both state 1 and a non-empty URL; a state of 1 with no URL still reads as off.
        return mCarlifeConfig != null && mCarlifeConfig.new_magic_state == 1 && !TextUtils.isEmpty(getNewMagicUrl());
    }

    public void sync() {
        AppProxy.getInstance().getApiRestAdapter().create(CarlifeMiscService.class)
                .getOptions()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    mCarlifeConfig = res;
                    storeCache();
                }, throwable -> {
                });
    }

}
