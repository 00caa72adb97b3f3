/*
 * Keeps one Account as JSON under the key "account" in a private SharedPreferences file. On a miss
 * it asks AccountStoreOld for the older AccountOld format. If that yields an account, it is
 * converted to Account, the old entry is cleared, and the result is written here, so the next load
 * reads this file directly. NewAccountStore uses this class in the same way as its own older
 * source. Each load, save or clear opens the preference file through the held Context, so the
 * class keeps no copy of the account in memory.
 */
package com.evnonix.newpage.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evnonix.model.UserProfile;
import com.evnonix.page.user.model.UserBase;
import com.evnonix.page.user.model.UserBean;
import com.evnonix.page.user.model.UserBusiness;
import com.evnonix.page.user.model.UserCheck;
import com.evnonix.utils.EditorUtils;

/**
 * 加载缓存：先加载新的缓存，如果没加载到，再加载老的缓存，如果加载到老的缓存，就删除掉，并且保存到新缓存中；
 * 保存缓存：仅新的缓存有此动作；
 */

public class AccountStore {

    /**
     * Used for every preference lookup, so it must stay valid for as long as the store is used.
     */
    private Context mContext;

    /**
     * Each account format has its own file but the same key, so the three stores never overwrite
     * each other: this one, "ttyc_account_cache" in AccountStoreOld, and "ttyc_account_new_cache"
     * in NewAccountStore.
     */
    private static final String ACCOUNT_PREFERENCE_NAME = "ttyc_account_cache_new";
    private static final String ACCOUNT_CACHE_KEY = "account";

    /**
     * Consulted only when this store's key is missing or holds an empty string.
     */
    private AccountStoreOld mAccountStoreOld;

    public AccountStore(Context mContext) {
        this.mContext = mContext;
        this.mAccountStoreOld = new AccountStoreOld(mContext);
    }

    /**
     * Returns null when no usable account exists. An account that parses but has no user counts as
     * absent, whether it came from this file or from the older store.
     */
    public Account loadCachedAccount() {
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String json = pref.getString(ACCOUNT_CACHE_KEY, null);
        Account account = null;
        if (json != null && json.length() > 0) {
            // Malformed JSON is not caught here, so Gson's parse exception reaches the caller.
            account = new Gson().fromJson(json, Account.class);
            // A stored entry without a user is ignored but left in the file, so every later load
            // parses it again and returns null.
            if (account != null && account.user == null) {
                account = null;
            }
        } else {
            account = loadAccountFromOlderVersionData();
            if (account != null && account.user == null) {
                account = null;
            } else if (account != null) {
                // cacheAccount still skips accounts whose user id is 0. Such an account is
                // returned, but it is not written here.
                cacheAccount(account);
            }
        }
        return account;
    }

    /**
     * The old entry is cleared only when conversion produced an account. An old entry with no
     * userProfile therefore stays in place.
     */
    private Account loadAccountFromOlderVersionData() {
        AccountOld accountOld = mAccountStoreOld.loadCachedAccount();
        Account account = getAccountFromOld(accountOld);
        if (account != null) {
            mAccountStoreOld.clearAccountCache();
        }
        return account;
    }

    /**
     * Writes only when a user with a non-zero id is present. For example, an account whose user.id
     * is 0 is silently skipped, and any entry already stored stays unchanged.
     */
    public void cacheAccount(Account account) {
        if (account != null && account.user != null&&account.user.id!=0) {
            String json = new Gson().toJson(account);
            SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(ACCOUNT_CACHE_KEY, json);
            EditorUtils.apply(editor);
        }
    }

    /**
     * Removes only this file's "account" key. The older and newer stores are left as they are.
     */
    public void clearAccountCache() {
        SharedPreferences settings = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(ACCOUNT_CACHE_KEY);
        EditorUtils.apply(editor);
    }

    /**
     * Returns null when oldVersion or its userProfile is null, because every field below reads
     * the userProfile.
     */
    private Account getAccountFromOld(AccountOld oldVersion) {
        Account account = null;
        if (oldVersion != null && oldVersion.userProfile != null) {
            account = new Account();
            account.ticket = oldVersion.ticket;
            UserBean userBean = new UserBean();
            userBean.id = oldVersion.userProfile.id;
            userBean.bdcode = oldVersion.userProfile.bdCode;
            userBean.family_name = oldVersion.userProfile.familyName;
            userBean.mobile = oldVersion.userProfile.mobile;
            userBean.city_id = oldVersion.userProfile.cityId;
            // Female maps to 2. Every other value, including a null sex, maps to 1.
            if (oldVersion.userProfile.sex == UserProfile.Sex.female) {
                userBean.sex = 2;
            } else {
                userBean.sex = 1;
            }
            // Only the driver route count is taken from the profile. AccountOld's own counter
            // fields are not used.
            UserBusiness userBusiness = new UserBusiness();
            userBusiness.driver_route_count = oldVersion.userProfile.driverRouteCount;
            UserCheck userCheck = new UserCheck();
            userCheck.car_image = oldVersion.userProfile.carImages;
            userCheck.car_image_state = oldVersion.userProfile.carImageState;
            userCheck.reason_carimage = oldVersion.userProfile.reasonCarImage;
            userCheck.drive_book = oldVersion.userProfile.driveBookImageUrl;
            userCheck.drive_licence = oldVersion.userProfile.driverLicenceImageUrl;
            userCheck.driver_state = oldVersion.userProfile.driverState;
            userCheck.licence_state = oldVersion.userProfile.licenceState;
            userCheck.reason_driver = oldVersion.userProfile.reasonDriver;
            userCheck.reason_licence = oldVersion.userProfile.reasonLicence;
            userCheck.reason_headimg = oldVersion.userProfile.reasonHeadImage;
            userCheck.headimg_check_state = oldVersion.userProfile.headImageCheckState;
            userCheck.headimg_checked = oldVersion.userProfile.headImageChecked;
            userCheck.headimg_checking = oldVersion.userProfile.headImageChecking;
            UserBase userBase = new UserBase();
            userBase.trade_id = oldVersion.userProfile.tradeId;
            userBase.trade_name = oldVersion.userProfile.tradeName;
            // The old car list object is assigned as is, not copied.
            userBean.cars = oldVersion.cars;
            userBean.userBase = userBase;
            userBean.userBusiness = userBusiness;
            userBean.userCheck = userCheck;
            account.user = userBean;
        }
        return account;
    }
}
