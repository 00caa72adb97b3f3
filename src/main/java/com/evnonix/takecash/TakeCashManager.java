/*
 * Singleton that holds withdrawal state in memory and checks which verification screens are still
 * due. On creation it loads the Alipay bean, bank bean and type from DepositCache. Each cache*
 * setter persists the value first and then updates the in-memory field, which loadCached* and
 * getType return. A separate TakeCashCache JSON string goes through AppUtils and is parsed again
 * on every getCache call. An AccountManager listener calls clearCache on logout, wiping both
 * stores. The income result and the needPerfect list live only in memory.
 */
package com.evnonix.takecash;

import com.evnonix.BaseActivity;
import com.evnonix.keys.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.activity.PhotoStateActivity;
import com.evnonix.activity.UserCarAuditActivity;
import com.evnonix.activity.UserPaperAuditActivity;
import com.evnonix.order.introduction.OrderIntroManager;
import com.evnonix.usercenter.RealNameSwitcher;
import com.evnonix.usercenter.UserCenterManager;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

public class TakeCashManager {

    /**
     * Created by the first getInstance call and kept for the life of the process; getInstance uses
     * no locking.
     */
    private static TakeCashManager takeCashManager;

    /**
     * Mirrors the type stored in DepositCache; clearCache resets it to the stored default of 1.
     */
    private int type = 1;

    private DepositCache cache;
    private AlipayCacheBean alipayCacheBean;
    private BankCacheBean bankCacheBean;

    private AccountManagerListenerImpl mAccountManagerListener = new AccountManagerListenerImpl();
    private AccountManager mAccountManager;

    /**
     * The listener added here is never removed, because the instance is never released.
     */
    private TakeCashManager() {
        mAccountManager = AppContainer.getInstance().getAccountManager();
        mAccountManager.addListener(mAccountManagerListener);
        cache = new DepositCache();
        alipayCacheBean = cache.loadAlipayCache();
        bankCacheBean = cache.loadBankCache();
        type = cache.loadType();
    }

    public static TakeCashManager getInstance() {
        if (takeCashManager == null)
            takeCashManager = new TakeCashManager();
        return takeCashManager;
    }

    /**
     * Null until isNeedPerfect finds something missing; when nothing is missing the method leaves
     * the earlier list in place.
     */
    private ArrayList<Class<? extends BaseActivity>> needPerfect;

    /**
     * Set only through setIncome and not touched by clearCache or logout.
     */
    private TakeCashService.UserIncomeResult income;

    /**
     * Passing null sets the in-memory bean to null while DepositCache keeps the stored value, so
     * the two agree again only after the next load.
     */
    public void cacheAplipay(AlipayCacheBean alipayCacheBean) {
        cache.cacheAlipay(alipayCacheBean);
        this.alipayCacheBean = alipayCacheBean;
    }

    public void cacheBank(BankCacheBean bankCacheBean) {
        cache.cacheBank(bankCacheBean);
        this.bankCacheBean = bankCacheBean;
    }

    public void cacheType(int type) {
        cache.cacheType(type);
        this.type = type;
    }

    /**
     * Clears the persisted caches and reloads the in-memory beans and type from the cleared store.
     */
    public void clearCache() {
        // The TakeCashCache string is emptied too; reloading from the cleared store gives null
        // beans and type 1.
        AppUtils.saveTakeCashCache("");
        cache.clearDepositCache();
        alipayCacheBean = cache.loadAlipayCache();
        bankCacheBean = cache.loadBankCache();
        type = cache.loadType();
    }

    /**
     * Returns null when nothing is saved or after clearCache; each call returns a newly parsed
     * object.
     */
    public TakeCashCache getCache() {
        String cacheJson = AppUtils.getTakeCashCache();
        TakeCashCache cashCache = StringUtils.isEmpty(cacheJson) ? null : JsonUtils.gson.fromJson(cacheJson, TakeCashCache.class);
        return cashCache;
    }

    public TakeCashService.UserIncomeResult getIncome() {
        return income;
    }

    public ArrayList<Class<? extends BaseActivity>> getNeedPerfect() {
        return needPerfect;
    }

    public int getType() {
        return type;
    }

    /**
     * Only driver_state 2 can return true, and the account chain is read without null checks, so a
     * logged-in account is required. When real-name is switched on for Deposit, auth is checked as
     * well. Missing screens are collected in the order photo, real-name, paperwork, car image. For
     * example, with state 2, the switch on and only isNeedAuth true, the result is true and
     * needPerfect becomes [RealNameAuthActivity].
     */
    public boolean isNeedPerfect() {

        boolean isNeedProfect = false;

        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        int driver_state = account.user.userCheck.driver_state;

        if (driver_state == 2) {

            if (RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Deposit)) {

                if (OrderIntroManager.getInstance().isNeedPhoto()
                        || UserCenterManager.getInstance().isNeedAuth()
                        || UserCenterManager.getInstance().isNeedCarImage()
                        || UserCenterManager.getInstance().isNeedPaperWork()) {

                    isNeedProfect = true;

                    ArrayList<Class<? extends BaseActivity>> param = new ArrayList<>();

                    if (OrderIntroManager.getInstance().isNeedPhoto())
                        param.add(PhotoStateActivity.class);

                    if (UserCenterManager.getInstance().isNeedAuth()) {
                        param.add(RealNameAuthActivity.class);
                    }

                    if (UserCenterManager.getInstance().isNeedPaperWork()) {
                        param.add(UserPaperAuditActivity.class);
                    }

                    if (UserCenterManager.getInstance().isNeedCarImage()) {
                        param.add(UserCarAuditActivity.class);
                    }

                    TakeCashManager.getInstance().setNeedPerfect(param);
                }
            } else {

                if (OrderIntroManager.getInstance().isNeedPhoto()
                        || UserCenterManager.getInstance().isNeedCarImage()
                        || UserCenterManager.getInstance().isNeedPaperWork()) {

                    isNeedProfect = true;

                    ArrayList<Class<? extends BaseActivity>> param = new ArrayList<>();

                    if (OrderIntroManager.getInstance().isNeedPhoto())
                        param.add(PhotoStateActivity.class);

                    if (UserCenterManager.getInstance().isNeedPaperWork()) {
                        param.add(UserPaperAuditActivity.class);
                    }

                    if (UserCenterManager.getInstance().isNeedCarImage()) {
                        param.add(UserCarAuditActivity.class);
                    }

                    TakeCashManager.getInstance().setNeedPerfect(param);
                }
            }
        }
        return isNeedProfect;
    }

    public AlipayCacheBean loadCachedAlipay() {
        return alipayCacheBean;
    }

    public BankCacheBean loadCachedBank() {
        return bankCacheBean;
    }

    /**
     * A null argument clears the TakeCashCache string and also the DepositCache data with its
     * in-memory copies.
     */
    public void saveCashCache(TakeCashCache cashCache) {
        if (cashCache != null) {
            AppUtils.saveTakeCashCache(JsonUtils.gson.toJson(cashCache));
        } else {
            clearCache();
        }
    }

    public void setIncome(TakeCashService.UserIncomeResult income) {
        this.income = income;
    }

    public void setNeedPerfect(ArrayList<Class<? extends BaseActivity>> needPerfect) {
        this.needPerfect = needPerfect;
    }


    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {

        @Override
        public void onAccountDidLogin(Account account)// 登录
        {
        }

        @Override
        public void onAccountDidLogout()// 登出
        {
            // Logout wipes the saved and in-memory account details, so the next user does not see
            // them.
            clearCache();
        }

        @Override
        public void onAccountProfileUpdate(Account account) // 更新自己的个人信息
        {
        }
    }
}
