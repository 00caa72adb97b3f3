/*
 * Holds the logged-in user's community account and company open status in memory, backed by
 * SnsAccountCache and refreshed from CompanyService. When first built, the singleton registers
 * with AccountManager. A login then triggers a network reload and a heartbeat, and a logout wipes
 * memory, cache and heartbeat state. Both values start from the cache, so the getters can return
 * saved data before any network reply arrives.
 */
package com.evnonix.company.account;

import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.account.AccountManager;
import com.evnonix.newpage.community.utils.HeartBeatManager;
import com.evnonix.service.CompanyService;

import rx.android.schedulers.AndroidSchedulers;

public class SnsAccountManager {

    private static SnsAccountManager snsAccountManager;
    private AccountManagerListenerImpl accountManagerListener;
    private AccountManager mAccountManager;
    private CompanyService companyService;
    private SnsAccount snsAccount;
    private CompanyService.CompanyOpenStatus status;
    private SnsAccountCache snsAccountCache;

    private SnsAccountManager() {
        accountManagerListener = new AccountManagerListenerImpl();
        mAccountManager = AppContainer.getInstance().getAccountManager();
        // Registered only once, here, so login and logout events that happen before getInstance is
        // first called are not seen.
        mAccountManager.addListener(accountManagerListener);
        snsAccountCache = new SnsAccountCache();
        snsAccount = snsAccountCache.loadCachedSnsAccount();
        status = snsAccountCache.loadOpenStatus();
        // Service proxy built from the app's rest adapter; both fetches in loadSnsAccountFromNet
        // go through it.
        companyService = AppContainer.getInstance().getRestAdapter().create(CompanyService.class);
    }

    private void clearSnsAccount() {
        snsAccount = null;
        status = null;
        snsAccountCache.clearSnsAccount();
        snsAccountCache.clearOpenStatus();
        HeartBeatManager.getInstance().clear();
    }

    public static SnsAccountManager getInstance() {
        if(null == snsAccountManager) {
            snsAccountManager = new SnsAccountManager();
        }
        return snsAccountManager;
    }

    public SnsAccount getSnsAccount() {
        if (snsAccount == null) {
            // The fetch is asynchronous, so this call still returns null; the account appears only
            // after the reply reaches updateSnsAccount.
            loadSnsAccountFromNet();
        }
        return snsAccount;
    }

    public CompanyService.CompanyOpenStatus getStatus() {
        return status;
    }

    /**
     * Does nothing when logged out. The two requests run independently, and a failure is dropped,
     * leaving the previous value in place; so is a reply that comes after the account that asked
     * has signed out.
     */
    public void loadSnsAccountFromNet() {
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            // The ticket is captured so each reply can be matched against the session that sent
            // the request.
            String ticket = AppContainer.getInstance().getAccountManager().getAccount().ticket;
            companyService.getSnsUserAccount().observeOn(AndroidSchedulers.mainThread())
                    .subscribe((account) -> {
                        if (asked(ticket)) updateSnsAccount(account);
                    }, (e) -> {
                        // ignored
                    });
            companyService.companyOpenStatus().observeOn(AndroidSchedulers.mainThread())
                    .subscribe((openStatus) -> {
                        if (asked(ticket)) updateOpenStatus(openStatus);
                    }, (e) -> {
                        // ignored
                    });
        }
    }

    /**
     * True only while someone is logged in and their ticket equals the captured one; if a
     * different account has since logged in, its ticket differs and the reply is dropped.
     */
    private boolean asked(String ticket) {
        return mAccountManager.isAccountLogin() && ticket.equals(mAccountManager.getAccount().ticket);
    }

    /**
     * A null status clears the in-memory value, but the cached JSON stays, because cacheOpenStatus
     * ignores null.
     */
    public void updateOpenStatus(CompanyService.CompanyOpenStatus status) {
        this.status = status;
        snsAccountCache.cacheOpenStatus(status);
    }

    public void updateSnsAccount(SnsAccount snsAccount) {
        this.snsAccount = snsAccount;
        snsAccountCache.cacheSnsAccount(snsAccount);
    }

    private class AccountManagerListenerImpl implements AccountManager.AccountManagerListener {

        @Override
        public void onAccountDidLogin(Account account) {
            loadSnsAccountFromNet();
            // Heartbeat starts on login; clearSnsAccount resets it on logout.
            HeartBeatManager.getInstance().beat();
        }

        @Override
        public void onAccountDidLogout() {
            clearSnsAccount();
        }

        @Override
        public void onAccountProfileUpdate(Account account) {

        }
    }
}
