/*
 * Stores the Account as JSON under one key in private SharedPreferences. When the new cache is
 * empty, loading migrates from AccountStoreOld, which may in turn migrate from the older "user"
 * preferences. A migrated account is written to the new cache and the old cache is removed, so the
 * next load reads the new store.
 */
package com.evnonix.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.evnonix.model.UserProfile;
import com.evnonix.user.model.UserBase;
import com.evnonix.user.model.UserBean;
import com.evnonix.user.model.UserBusiness;
import com.evnonix.user.model.UserCheck;
import com.evnonix.utils.EditorUtils;

public class AccountStore {
    private static final String ACCOUNT_PREFERENCE_NAME = "ttyc_account_cache_new";
    private static final String ACCOUNT_CACHE_KEY = "account";
    private Context mContext;

    public AccountStore(Context context) {
        mContext = context;
        mAccountStoreOld = new AccountStoreOld(context);
    }

    /**
     * Assigned in the constructor.
     */
    private AccountStoreOld mAccountStoreOld;


    /**
     * 把老版本的账户数据转换成新的账户对象
     */
    private Account getAccountFromOld(AccountOld old) {
        // Null when old or its userProfile is null. Female maps to sex 2, every other value to 1.
        if (old != null && old.userProfile != null) {
            Account newAccount = new Account();
            newAccount.ticket = old.ticket;

            UserBean newUser = new UserBean();
            newUser.id = old.userProfile.id;
            newUser.bdcode = old.userProfile.bdCode;
            newUser.family_name = old.userProfile.familyName;
            newUser.mobile = old.userProfile.mobile;
            newUser.city_id = old.userProfile.cityId;
            if (old.userProfile.sex == UserProfile.Sex.female) {
                newUser.sex = 2;
            } else {
                newUser.sex = 1;
            }

            // UserBusiness gets only the profile's driverRouteCount. The count fields on
            // AccountOld itself are not read.
            UserBusiness business = new UserBusiness();
            business.driver_route_count = old.userProfile.driverRouteCount;

            UserCheck check = new UserCheck();
            check.car_image = old.userProfile.carImages;
            check.car_image_state = old.userProfile.carImageState;
            check.reason_carimage = old.userProfile.reasonCarImage;
            check.drive_book = old.userProfile.driveBookImageUrl;
            check.drive_licence = old.userProfile.driverLicenceImageUrl;
            check.driver_state = old.userProfile.driverState;
            check.licence_state = old.userProfile.licenceState;
            check.reason_driver = old.userProfile.reasonDriver;
            check.reason_licence = old.userProfile.reasonLicence;
            check.reason_headimg = old.userProfile.reasonHeadImage;
            check.headimg_check_state = old.userProfile.headImageCheckState;
            check.headimg_checked = old.userProfile.headImageChecked;
            check.headimg_checking = old.userProfile.headImageChecking;

            UserBase base = new UserBase();
            base.trade_id = old.userProfile.tradeId;
            base.trade_name = old.userProfile.tradeName;

            // The old car list is reused as is, not copied.
            newUser.cars = old.cars;
            newUser.userBase = base;
            newUser.userBusiness = business;
            newUser.userCheck = check;

            newAccount.user = newUser;

            return newAccount;
        }

        return null;
    }

    private Account loadAccountFromOlderVersionData() {
        Account account = getAccountFromOld(mAccountStoreOld.loadCachedAccount());
        // The old cache is cleared only when conversion succeeded. An old record without a profile
        // stays in place.
        if (null != account) mAccountStoreOld.clearAccountCache();
        return account;
    }

    public void cacheAccount(Account account) {
        // Nothing is written for a missing user or user id 0, so the earlier cached JSON stays.
        if (account == null || account.user == null || account.user.id == 0) {
            return;
        }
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

    public Account loadCachedAccount() {
        SharedPreferences pref = mContext.getSharedPreferences(ACCOUNT_PREFERENCE_NAME, Context.MODE_PRIVATE);
        String accountJson = pref.getString(ACCOUNT_CACHE_KEY, null);

        Account account = null;
        if (accountJson != null && accountJson.length() > 0) {
            account = new Gson().fromJson(accountJson, Account.class);
            // A stored record that has no user gives null, but its JSON remains in the
            // preferences.
            if (null != account && account.user == null) {
                account = null;
            }
        } else {
            // 没有新缓存时，从老版本的数据迁移
            account = loadAccountFromOlderVersionData();
            if (null != account && account.user == null)
                account = null;
            // Caching the migrated account means later loads skip the migration.
            if(null != account) cacheAccount(account);
        }
        return account;
    }


}
