/*
 * Keeps one NewAccount as JSON in the "ttyc_account_new_cache" preference file. On a miss it asks
 * AccountStore for an Account. AccountStore may in turn migrate from AccountStoreOld, so a single
 * load can step through all three formats. Each step clears the level below it and saves its own
 * result. A converted account is written here only if NewAccount.isEmpty rejects it not.
 */
package com.evnonix.newpage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evnonix.model.Car;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.account.user.UserAsDriver;
import com.evnonix.newpage.account.user.UserAuth;
import com.evnonix.newpage.account.user.UserCar;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.EditorUtils;

/**
 * 加载缓存：先加载新的缓存，如果没加载到，再加载老的缓存，如果加载到老的缓存，就删除掉，并且保存到新缓存中；
 * 保存缓存：仅新的缓存有此动作；
 */
public class NewAccountStore {

    private Context mContext;

    /**
     * Same "account" key as the older stores, but in its own file.
     */
    private static final String ACCOUNT_PREFERENCE_NAME = "ttyc_account_new_cache";
    private static final String ACCOUNT_CACHE_KEY = "account";

    /**
     * Consulted only when this store's key is missing or holds an empty string.
     */
    private AccountStore mAccountStore;

    public NewAccountStore(Context context) {
        this.mContext = context;
        this.mAccountStore = new AccountStore(context);
    }

    /**
     * Returns null when nothing usable is cached. A parsed account without a user is treated as
     * absent, and its stored entry stays in the file.
     */
    public NewAccount loadCachedAccount() {
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(ACCOUNT_CACHE_KEY, null);
        NewAccount account = null;
        if (json != null && json.length() > 0) {
            // Malformed JSON is not caught here, so Gson's parse exception reaches the caller.
            account = new Gson().fromJson(json, NewAccount.class);
            if (account != null && account.user == null) {
                account = null;
            }
        } else {
            account = loadAccountFromOlderVersionData();
            if (account != null && account.user == null) {
                account = null;
            } else if (account != null) {
                // cacheAccount skips the write if the ticket is empty or the user id is 0,
                // although the account is still returned.
                cacheAccount(account);
            }
        }
        return account;
    }

    /**
     * AccountStore's entry is cleared only after a NewAccount was built from it.
     */
    private NewAccount loadAccountFromOlderVersionData() {
        Account oldAccount = mAccountStore.loadCachedAccount();
        NewAccount newAccount = getNewAccountFromOld(oldAccount);
        if (newAccount != null) {
            mAccountStore.clearAccountCache();
        }
        return newAccount;
    }

    /**
     * Nothing is written for an account that NewAccount.isEmpty flags, for example one with ticket
     * "" or user id 0. Any existing entry stays unchanged.
     */
    public void cacheAccount(NewAccount account) {
        if (!NewAccount.isEmpty(account)) {
            String json = new Gson().toJson(account);
            SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(ACCOUNT_CACHE_KEY, json);
            EditorUtils.apply(editor);
        }
    }

    public void clearAccountCache() {
        SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(ACCOUNT_CACHE_KEY);
        EditorUtils.apply(editor);
    }

    /**
     * Reads oldAccount.user.userCheck without a null check. Accounts built by
     * AccountStore.getAccountFromOld always have one.
     */
    private NewAccount getNewAccountFromOld(Account oldAccount) {
        NewAccount account = null;
        if (!Account.isEmpty(oldAccount)) {
            account = new NewAccount();
            account.ticket = oldAccount.ticket;
            RecentUser user = new RecentUser();
            user.id = oldAccount.user.id;
            user.city_id = oldAccount.user.city_id;
            user.name = oldAccount.user.family_name;
            user.sex = oldAccount.user.sex;
            user.mobile = oldAccount.user.mobile;
            user.bdcode = oldAccount.user.bdcode;
            // headimg takes the old checked image; the image still under review goes to
            // headimg_checking.
            user.headimg = oldAccount.user.userCheck.headimg_checked;
            user.headimg_checking = oldAccount.user.userCheck.headimg_checking;
            user.headimg_state = oldAccount.user.userCheck.headimg_check_state;
            user.headimg_reason = oldAccount.user.userCheck.reason_headimg;
            // Only the first car is carried over. If the old list holds two cars, only cars.get(0)
            // becomes user.car. An empty or null list leaves car null.
            if (CollectionUtils.isNotEmpty(oldAccount.user.cars)) {
                UserCar car = new UserCar();
                Car car0 = oldAccount.user.cars.get(0);
                car.model_id = car0.carid;
                car.number_prefix = car0.carnumfront;
                car.number_suffix = car0.carnumback;
                car.color = car0.carcolor;
                car.image_state = oldAccount.user.userCheck.car_image_state;
                car.image_reason = oldAccount.user.userCheck.reason_carimage;
                // The car's license comes from drive_licence, while the driver's license below
                // comes from drive_book.
                car.license = oldAccount.user.userCheck.drive_licence;
                user.car = car;
            }
            // driver and auth are always created, even when there is no car.
            UserAsDriver driver = new UserAsDriver();
            driver.state = oldAccount.user.userCheck.driver_state;
            driver.license = oldAccount.user.userCheck.drive_book;
            driver.license_reason = oldAccount.user.userCheck.reason_licence;
            driver.license_state = oldAccount.user.userCheck.licence_state;
            driver.reason = oldAccount.user.userCheck.reason_driver;
            user.driver = driver;
            UserAuth auth = new UserAuth();
            // A null part is treated as empty, so null plus "x" gives "x".
            String firstName = oldAccount.user.userCheck.first_name;
            String secondName = oldAccount.user.userCheck.second_name;
            auth.realname = (firstName == null ? "" : firstName) + (secondName == null ? "" : secondName);
            auth.idcard = oldAccount.user.userCheck.idcard;
            auth.state = oldAccount.user.userCheck.auth_state;
            user.auth = auth;
            account.user = user;
        }
        return account;
    }
}
