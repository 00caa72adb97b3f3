/*
 * Keeps the single current NewAccount in memory, loading it from NewAccountStore when first
 * created. It keeps the store, AccountHelper, the Crashlytics user id and registered listeners in
 * step with that account. login and updateAccount both set the field, push it to AccountHelper,
 * cache it, refresh the id and notify listeners, differing only in the callback used. logout
 * clears the same places and then wipes other per-user caches. Ticket expiry and reloadAccount
 * feed into these same paths.
 */
package com.evnonix.newpage.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.evnonix.TTYCApplication;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.carlife.booking.cache.CarlifeBookingCache;
import com.evnonix.common.cache.CacheUtil;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.order.util.OrderRedPoint;
import com.evnonix.push.PushRemover;
import com.evnonix.utils.ActivityStack;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.view.dialog.CustomDialogFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例管理登陆信息
 */
public class AccountManager {
    /**
     * Created lazily on the first getInstance call, using the application context rather than any
     * Activity.
     */
    private static AccountManager instance;

    private NewAccountStore mAccountStore;
    private NewAccount mCurrentAccount;

    private List<AccountManagerListener> mListeners = new ArrayList<AccountManagerListener>();
    private AlertDialog mInvalidateDialog;

    /**
     * Restores any cached account and tags crash reports with its user id before any caller can
     * read the account.
     */
    private AccountManager(Context context) {
        mAccountStore = new NewAccountStore(context);
        mCurrentAccount = mAccountStore.loadCachedAccount();
        updateUserIdentifier();
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager(TTYCApplication.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * Relies on a non-null account having a non-null user; when logged out it sets an empty
     * identifier.
     */
    private void updateUserIdentifier() {
        if (mCurrentAccount != null) {
            Crashlytics.setUserIdentifier(mCurrentAccount.user.id + "");
        } else {
            Crashlytics.setUserIdentifier("");
        }
    }

    public void addListener(AccountManagerListener listener) {
        mListeners.add(listener);
    }

    public NewAccount getAccount() {
        return mCurrentAccount;
    }

    /**
     * With no visible Activity it logs out silently. Otherwise it shows one dialog at a time, so
     * repeated expiry reports while the dialog is visible add nothing. The first listener logs out
     * and opens the login page from the captured Activity. The second logs out and drops the
     * dialog reference.
     */
    public void handleTicketInvalidate() {
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            logout();
            return;
        }
        if (mInvalidateDialog == null || !mInvalidateDialog.isShowing()) {
            mInvalidateDialog = CustomDialogFactory.showAlertDialog(activity, false, "", "您的帐号信息已过期，请重新登陆", "我知道了",
                    dialog -> {
                        AccountManager.getInstance().logout();
                        LoginActivity.launchLoginPage(activity);
                    },
                    dialog -> {
                        AccountManager.getInstance().logout();
                        mInvalidateDialog = null;
                    });
        }
    }

    public boolean isAccountLogin() {
        return mCurrentAccount != null;
    }

    public void login(NewAccount account) {
        mCurrentAccount = account;
        AccountHelper.getInstance().updateAccount(account);
        mAccountStore.cacheAccount(account);
        updateUserIdentifier();
        notifyAccountDidLogin();
    }

    /**
     * The account is cleared and uncached before listeners run, so getAccount returns null inside
     * onLogout. The remaining steps clear push, cash, IM, preference and booking caches, the
     * booking cache both by class and by name.
     */
    public void logout() {
        mCurrentAccount = null;
        mAccountStore.clearAccountCache();
        AccountHelper.getInstance().updateAccount(null);
        updateUserIdentifier();
        notifyAccountDidLogout();
        PushRemover.removeAll();
        TakeCashManager.getInstance().clearCache();
        IMManager.getInstance().logout();
        TtycPreferences.clearAll();
        CacheUtil.clear(CarlifeBookingCache.class);
        CacheUtil.clear("CarlifeBookingCache");
        //  清空红点的状态缓存
        OrderRedPoint.clearCache();
    }

    protected void notifyAccountDidLogin() {
        // Iterates a copy so a listener may add or remove listeners during its callback without a
        // ConcurrentModificationException.
        List<AccountManagerListener> list = new ArrayList<AccountManagerListener>(mListeners);
        for (AccountManagerListener listener : list) {
            listener.onLogin(getAccount());
        }
    }

    protected void notifyAccountDidLogout() {
        List<AccountManagerListener> list = new ArrayList<AccountManagerListener>(mListeners);
        for (AccountManagerListener listener : list) {
            listener.onLogout();
        }
    }

    protected void notifyAccountDidUpdate() {
        List<AccountManagerListener> list = new ArrayList<AccountManagerListener>(mListeners);
        for (AccountManagerListener listener : list) {
            listener.onUpdate(getAccount());
        }
    }

    /**
     * Does nothing when logged out; fetch errors are ignored, leaving the current account as it
     * is.
     */
    public void reloadAccount() {
        if (isAccountLogin()) {
            AppProxy.getInstance().getApiRestAdapter().create(UserService.class).obtainSelf()
                    .subscribe(user -> getInstance().updateAccount(user),
                            throwable -> {
                            });
        }
    }

    public void removeListener(AccountManagerListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Same steps as login but notifies onUpdate. Passing null clears the in-memory account without
     * the cache wipes that logout performs.
     */
    public void updateAccount(NewAccount account) {
        mCurrentAccount = account;
        AccountHelper.getInstance().updateAccount(account);
        mAccountStore.cacheAccount(mCurrentAccount);
        updateUserIdentifier();
        notifyAccountDidUpdate();
    }

    /**
     * Swaps the user object inside the current account and reuses the full update path; ignored
     * when logged out.
     */
    public void updateAccount(RecentUser user) {
        if (mCurrentAccount != null) {
            mCurrentAccount.user = user;
            updateAccount(mCurrentAccount);
        }
    }

    public interface AccountManagerListener {
        void onLogin(NewAccount account);

        void onLogout();

        void onUpdate(NewAccount account);
    }
}
