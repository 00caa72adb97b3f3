/*
 * Single shared holder for withdrawal state: the chosen payout method, the last Alipay and bank
 * card details, a JSON form of TakeCashCache kept in preferences, the list of profile screens
 * still pending, and the latest income result. The instance is made on the first getInstance call.
 * It then loads the method and card details from DepositCache and registers with AccountManager so
 * that logout wipes them. Each cache setter writes to DepositCache before it updates the in-memory
 * copy, so the getters read memory only and never touch storage.
 */
package com.evnonix.newpage.cash.util;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.model.ReviewState;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.cash.model.AlipayCacheBean;
import com.evnonix.newpage.cash.model.BankCacheBean;
import com.evnonix.newpage.cash.model.DepositCache;
import com.evnonix.newpage.cash.model.TakeCashCache;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.TtycPreferences;

import java.util.ArrayList;

public class TakeCashManager {

    public static final int TYPE_ALIPAY = 1;
    public static final int TYPE_BANK = 2;

    private AccountManagerListenerImpl mAccountManagerListener = new AccountManagerListenerImpl();
    private AccountManager mAccountManager;
    private ArrayList<Class<? extends BaseActivity>> needPerfect;
    private DepositCache cache;
    private AlipayCacheBean alipayCacheBean;
    private BankCacheBean bankCacheBean;
    /**
     * The initializer is replaced in the constructor by the type that DepositCache has stored.
     */
    private int type = TYPE_ALIPAY;
    private static TakeCashManager takeCashManager;
    /**
     * The latest income result the old wallet page loaded.
     */
    private com.evnonix.takecash.TakeCashService.UserIncomeResult income;

    /**
     * The first call also registers the account listener and loads the stored payout details;
     * later calls return the same object.
     */
    public static TakeCashManager getInstance() {
        if (takeCashManager == null) {
            takeCashManager = new TakeCashManager();
        }
        return takeCashManager;
    }

    private TakeCashManager() {
        mAccountManager = AccountManager.getInstance();
        mAccountManager.addListener(mAccountManagerListener);

        cache = new DepositCache();
        alipayCacheBean = cache.loadAlipayCache();
        bankCacheBean = cache.loadBankCache();
        type = cache.loadType();
    }

    /**
     * Only a driver whose driver review has passed can need more profile work; a missing record
     * counts as None, and any of the identity, license or car image states that is not Pass makes
     * the result true. Example: driver.state Pass, auth Pass, license_state Pass, car null gives
     * carState None, so the method returns true.
     */
    public boolean isNeedPerfect() {
        NewAccount newAccount = AccountManager.getInstance().getAccount();
        RecentUser user = newAccount.user;
        if (user.driver != null && user.driver.state == ReviewState.Pass.getValue()) {
            ReviewState authState = user.auth == null ? ReviewState.None : ReviewState.fromValue(user.auth.state);
            ReviewState driverState = user.driver == null ? ReviewState.None : ReviewState.fromValue(user.driver.license_state);
            ReviewState carState = user.car == null ? ReviewState.None : ReviewState.fromValue(user.car.image_state);
            return authState != ReviewState.Pass || driverState != ReviewState.Pass || carState != ReviewState.Pass;
        } else {
            return false;
        }
    }

    /**
     * Only logout acts; login and update leave the cached payout details unchanged.
     */
    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {

        @Override
        public void onLogin(NewAccount account) {
        }

        @Override
        public void onUpdate(NewAccount account) {
        }

        @Override
        public void onLogout() {
            clearCache();
        }
    }

    /**
     * The screens still to fill in before a withdrawal, in the order they are opened; each
     * screen removes itself from the head when done. Null when nothing is pending.
     */
    public ArrayList<Class<? extends BaseActivity>> getNeedPerfect() {
        return needPerfect;
    }

    public void setNeedPerfect(ArrayList<Class<? extends BaseActivity>> needPerfect) {
        this.needPerfect = needPerfect;
    }

    public void setIncome(com.evnonix.takecash.TakeCashService.UserIncomeResult income) {
        this.income = income;
    }

    public com.evnonix.takecash.TakeCashService.UserIncomeResult getIncome() {
        return income;
    }

    public int getType() {
        return type;
    }

    public void cacheType(int type) {
        cache.cacheType(type);
        this.type = type;
    }

    public AlipayCacheBean loadCachedAlipay() {
        return alipayCacheBean;
    }

    public void cacheAplipay(AlipayCacheBean alipayCache) {
        cache.cacheAlipay(alipayCache);
        this.alipayCacheBean = alipayCache;
    }

    public BankCacheBean loadCachedBank() {
        return bankCacheBean;
    }

    public void cacheBank(BankCacheBean bankCache) {
        cache.cacheBank(bankCache);
        this.bankCacheBean = bankCache;
    }

    /**
     * Clears the JSON cache and the DepositCache entries, then reloads the fields from
     * DepositCache, so memory matches what the store returns after clearing instead of being set
     * to null.
     */
    public void clearCache() {
        TtycPreferences.setCashCache("");
        cache.clearDepositCache();
        alipayCacheBean = cache.loadAlipayCache();
        bankCacheBean = cache.loadBankCache();
        type = cache.loadType();
    }

    /**
     * A null argument clears everything, including the payout details and type, not just the JSON
     * cache.
     */
    public void saveCashCache(TakeCashCache cashCache) {
        if (cashCache != null) {
            TtycPreferences.setCashCache(GsonHolder.gson.toJson(cashCache));
        } else {
            clearCache();
        }

    }

    /**
     * Returns null when nothing is stored or the stored text is blank; otherwise parses the text
     * with the shared Gson instance.
     */
    public TakeCashCache getCache() {
        String cacheString = TtycPreferences.getCashCache();
        TakeCashCache cashCache = null;
        if (!StringValidator.isBlank(cacheString)) {
            cashCache = GsonHolder.gson.fromJson(cacheString,
                    TakeCashCache.class);
        }
        return cashCache;
    }
}
