/*
 * Reads and writes AccountOld as JSON in the "ttyc_account_cache" preferences. When that is empty,
 * loadCachedAccount builds an AccountOld from the ticket, user and cars keys of the older "user"
 * preferences, removes those keys, and caches the result. AccountStore clears this cache once it
 * has converted the record.
 */
package com.evnonix.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evnonix.model.Car;
import com.evnonix.model.User;
import com.evnonix.utils.EditorUtils;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.GsonHolder;

import java.util.List;

public class AccountStoreOld {
    private static final String ACCOUNT_PREFERENCE_NAME = "ttyc_account_cache";
    private static final String ACCOUNT_CACHE_KEY = "account";
    private Context mContext;

    /**
     * Package-private, so only code in this package can create it.
     */
    AccountStoreOld(Context context) {
        mContext = context;
    }

    /**
     * 从更老版本的"user"配置中读取账户数据，读取后清除
     */
    private AccountOld loadAccountFromOlderVersionData() {
        SharedPreferences pref = mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
        String ticket = pref.getString("ticket", null);
        String userJson = pref.getString("user", null);
        String carsJson = pref.getString("cars", null);
        AccountOld account = null;
        // Both ticket and user JSON are required. cars is optional and stays null when absent.
        if (ticket != null && userJson != null) {
            User user = GsonHolder.gson.fromJson(userJson, User.class);
            List<Car> cars = null;
            if (carsJson != null) {
                cars = GsonHolder.gson.fromJson(carsJson, new TypeToken<List<Car>>() {
                }.getType());
            }

            account = new AccountOld();
            account.cars = cars;
            account.ticket = ticket;
            account.userProfile = User.profileFormUser(user);

            // The source keys are removed only after a successful read, so this migration runs
            // once.
            SharedPreferences.Editor editor = pref.edit();
            editor.remove("ticket");
            editor.remove("user");
            editor.remove("cars");
            EditorUtils.apply(editor);

            // driverRouteCount is 1 when AppUtils.isDriver() is true, otherwise 0.
            if (AppUtils.isDriver()) {
                account.driverRouteCount = 1;
            }
        }
        return account;
    }


    public void cacheAccount(AccountOld account) {
        String accountJson = new Gson().toJson(account);
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(ACCOUNT_CACHE_KEY, accountJson);
        EditorUtils.apply(editor);
    }

    public void clearAccountCache() {
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.remove(ACCOUNT_CACHE_KEY);
        EditorUtils.apply(editor);
    }

    public AccountOld loadCachedAccount() {
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String accountJson = pref.getString(ACCOUNT_CACHE_KEY, null);
        AccountOld account;
        if (accountJson != null && accountJson.length() > 0) {
            // A record without a profile is returned as is; AccountStore's conversion turns it
            // into null.
            account = new Gson().fromJson(accountJson, AccountOld.class);
        } else {
            account = loadAccountFromOlderVersionData();
            if (account != null) {
                // The migrated account is stored here, because the "user" keys it came from are
                // already gone.
                cacheAccount(account);
            }
        }
        return account;
    }
}
