/*
 * Keeps one AccountOld as JSON in the "ttyc_account_cache" preference file. On a miss it rebuilds
 * the account from an even older layout: separate "ticket", "user" and "cars" strings in the
 * "user" preference file. It then deletes those keys and caches the rebuilt account here.
 * AccountStore reads the result and clears this entry once the result has been converted.
 */
package com.evnonix.newpage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonix.model.Car;
import com.evnonix.model.User;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;

import java.util.List;

public class AccountStoreOld {

    private Context mContext;

    private static final String ACCOUNT_PREFERENCE_NAME = "ttyc_account_cache";
    private static final String ACCOUNT_CACHE_KEY = "account";

    /**
     * Package-private, so only classes in this package, such as AccountStore, can create it.
     */
    AccountStoreOld(Context context) {
        this.mContext = context;
    }

    /**
     * Unlike the newer stores, this returns the parsed value without checking its userProfile.
     */
    public AccountOld loadCachedAccount() {
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(ACCOUNT_CACHE_KEY, null);
        AccountOld account;
        if (json != null && json.length() > 0) {
            account = new Gson().fromJson(json, AccountOld.class);
        } else {
            account = loadAccountFromOlderVersionData();
            if (account != null) {
                cacheAccount(account);
            }
        }
        return account;
    }

    /**
     * Both ticket and user must be present. cars is optional: if ticket and user exist but cars
     * does not, the account is built with cars left null.
     */
    private AccountOld loadAccountFromOlderVersionData() {
        AccountOld account = null;
        SharedPreferences settings = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        String ticket = settings.getString("ticket", null);
        String user = settings.getString("user", null);
        String cars = settings.getString("cars", null);
        if (ticket != null && user != null) {
            User userByGson = GsonHolder.gson.fromJson(user, User.class);
            List<Car> carsByGson = null;
            if (cars != null) {
                carsByGson = GsonHolder.gson.fromJson(cars, new TypeToken<List<Car>>() {
                }.getType());
            }
            account = new AccountOld();
            account.cars = carsByGson;
            account.ticket = ticket;
            account.userProfile = User.profileFormUser(userByGson);
            //clear cached data
            SharedPreferences.Editor editor = settings.edit();
            editor.remove("ticket");
            editor.remove("user");
            editor.remove("cars");
            EditorUtils.apply(editor);
            if (TtycPreferences.isFirstDriverPublish()) {
                // This sets AccountOld's own counter, which AccountStore does not copy;
                // AccountStore copies userProfile.driverRouteCount instead.
                account.driverRouteCount = 1;
            }
        }
        return account;
    }

    /**
     * Writes whatever it is given, with no check on its fields.
     */
    public void cacheAccount(AccountOld account) {
        String json = new Gson().toJson(account);
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ACCOUNT_CACHE_KEY, json);
        EditorUtils.apply(editor);
    }

    public void clearAccountCache() {
        SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(ACCOUNT_CACHE_KEY);
        EditorUtils.apply(editor);
    }
}
