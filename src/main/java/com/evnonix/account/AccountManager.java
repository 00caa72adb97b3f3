/*
 * The logged-in Account is loaded from AccountStore at construction and then matched with the
 * newpage AccountManager. If that manager is signed in, its account is taken over; if not, a stale
 * cache is dropped. After that, login() and logout() write state and cache, notify weakly held
 * listeners, and pass the change on to the newpage manager. That manager's callbacks come back
 * through onLogin, onLogout and onUpdate. Matching tickets and null checks stop the two managers
 * from calling each other again and again. handleTicketInvalidate ends an expired session, either
 * silently or through a dialog on the top activity.
 */
package com.evnonix.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.evnonix.R;
import com.evnonix.activity.HomeActivity;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.im.rongcloud.RongCloudEvent;
import com.evnonix.model.Car;
import com.evnonix.app.AppContainer;
import com.evnonix.push.PushRemover;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.account.user.RecentUser;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.page.car.CarDataManager;
import com.evnonix.utils.ActivityStack;
import com.evnonix.user.model.UserBase;
import com.evnonix.user.model.UserBean;
import com.evnonix.user.model.UserBusiness;
import com.evnonix.user.model.UserCheck;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

/**
 * Holds the logged-in account, mirrors it to AccountStore, and notifies listeners on login, logout
 * and profile update. The older screens' account API: it is joined to the current
 * newpage.account.AccountManager, so a login or logout through either is one for both.
 */
public class AccountManager implements com.evnonix.newpage.account.AccountManager.AccountManagerListener {
    /**
     * Remembers which activity already shows the expired-ticket dialog, so repeated invalidations
     * on that screen do not stack dialogs. It is held weakly, so the activity can still be
     * collected.
     */
    private WeakReference<Activity> mActivityAlertLogout;

    public interface AccountManagerListener {
        public void onAccountDidLogin(Account newAccount);

        public void onAccountDidLogout();

        public void onAccountProfileUpdate(Account updatedAccount);
    }

    private AccountStore mAccountStore;
    private Context mContext;
    private Account mCurrentAccount;
    /**
     * The listeners are WeakHashMap keys with Void values, which makes a weak set. A listener
     * nobody else references is dropped without removeListener, so callers must keep their own
     * strong reference.
     */
    private WeakHashMap<AccountManagerListener, Void> mListeners = new WeakHashMap<>();

    public AccountManager(Context context) {
        mContext = context;
        mAccountStore = new AccountStore(mContext);
        mCurrentAccount = mAccountStore.loadCachedAccount();
        updateUserIdentifier();
        com.evnonix.newpage.account.AccountManager current = com.evnonix.newpage.account.AccountManager.getInstance();
        current.addListener(this);
        // The constructor clears a stale cache without notifying listeners, because none can be
        // registered yet.
        if (current.isAccountLogin()) {
            onLogin(current.getAccount());
        } else if (mCurrentAccount != null) {
            mCurrentAccount = null;
            mAccountStore.clearAccountCache();
        }
    }

    /**
     * The current login signed in: the account is taken over with its ticket and the user fields
     * both generations share, unless it is the one this manager already holds.
     */
    @Override
    public void onLogin(NewAccount account) {
        // login() calls the newpage login only when that manager holds another ticket. If the
        // newpage manager reports that login back here, the matching ticket stops it.
        if (mCurrentAccount != null && account.ticket.equals(mCurrentAccount.ticket)) {
            return;
        }
        login(fromCurrent(account));
    }

    private static Account fromCurrent(NewAccount account) {
        Account old = new Account();
        old.ticket = account.ticket;
        old.success = true;
        old.user = new UserBean();
        old.user.id = account.user.id;
        old.user.mobile = account.user.mobile;
        // A trailing 先生 or 女士 is cut off, so "王先生" becomes family_name "王". login() sends
        // family_name back as name without the suffix.
        old.user.family_name = account.user.name == null ? null : account.user.name.replaceFirst("(先生|女士)$", "");
        old.user.sex = account.user.sex;
        old.user.bdcode = account.user.bdcode;
        old.user.city_id = account.user.city_id;
        old.user.userBase = new UserBase();
        old.user.userBase.trade_id = account.user.trade_id;
        old.user.userBase.trade_name = account.user.trade_name;
        old.user.userBase.position = account.user.position;
        old.user.userBase.company_name = account.user.companys;
        old.user.userBusiness = new UserBusiness();
        old.user.userCheck = new UserCheck();
        old.user.userCheck.headimg_checked = account.user.headimg;
        old.user.userCheck.headimg_checking = account.user.headimg_checking;
        old.user.userCheck.headimg_check_state = account.user.headimg_state;
        // Without auth, auth_state, idcard and the names keep their UserCheck defaults.
        // second_name is "" because realname goes entirely into first_name.
        if (account.user.auth != null) {
            old.user.userCheck.auth_state = account.user.auth.state;
            old.user.userCheck.idcard = account.user.auth.idcard;
            old.user.userCheck.first_name = account.user.auth.realname;
            old.user.userCheck.second_name = "";
        }
        old.user.cars = new ArrayList<>();
        // car_image_state is copied whenever car is present, but a model_id of 0 adds no Car, so
        // cars stays an empty list.
        if (account.user.car != null) {
            old.user.userCheck.car_image_state = account.user.car.image_state;
            if (account.user.car.model_id != 0) {
                Car car = new Car();
                car.carid = account.user.car.model_id;
                car.model = account.user.car.model;
                car.carnumfront = account.user.car.number_prefix;
                car.carnumback = account.user.car.number_suffix;
                car.carcolor = account.user.car.color;
                CarDataManager.fillPicked(car);
                old.user.cars.add(car);
            }
        }
        if (account.user.driver != null) {
            old.user.userCheck.driver_state = account.user.driver.state;
            old.user.userCheck.reason_driver = account.user.driver.reason;
            old.user.userCheck.drive_licence = account.user.driver.license;
            old.user.userCheck.licence_state = account.user.driver.license_state;
            old.user.userCheck.reason_licence = account.user.driver.license_reason;
        }
        return old;
    }

    @Override
    public void onLogout() {
        // The guard makes a repeated logout do nothing. When logout() here signs out the newpage
        // manager and that manager reports back, mCurrentAccount is already null, so the loop
        // ends.
        if (mCurrentAccount != null) {
            logout();
        }
    }

    /**
     * The current user was read again: the fields both generations share follow it; the business
     * counts only the older API reads are kept, and so are the cars it read (with their class).
     */
    @Override
    public void onUpdate(NewAccount account) {
        // fromCurrent gives at most one car and an empty UserBusiness, so a non-empty car list and
        // the business counts already held are carried over. updateAccount(Account) only caches
        // and notifies; it does not touch the newpage manager.
        if (mCurrentAccount != null && account != null) {
            Account updated = fromCurrent(account);
            if (CollectionUtils.isNotEmpty(mCurrentAccount.user.cars)) {
                updated.user.cars = mCurrentAccount.user.cars;
            }
            updated.user.userBusiness = mCurrentAccount.user.userBusiness;
            updateAccount(updated);
        }
    }

    private void updateUserIdentifier() {
        // The user id is given to Crashlytics as a string, and it is cleared when nobody is logged
        // in.
        if (mCurrentAccount != null)
            Crashlytics.setUserIdentifier("" + mCurrentAccount.user.id);
        else
            Crashlytics.setUserIdentifier("");
    }

    public void addListener(AccountManagerListener listener) {
        mListeners.put(listener, null);
    }

    /**
     * 从登录或者更新接口返回的用户对象
     */
    public Account getAccount() {
        // userBase is filled in place so callers can read its fields without a null check. The
        // stored account is changed, but it is not cached again here.
        if (mCurrentAccount != null) {
            if (mCurrentAccount.user.userBase == null) {
                mCurrentAccount.user.userBase = new UserBase();
            }
        }
        return mCurrentAccount;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void handleTicketInvalidate() {
        // With no activity on top, login data is cleared and the app logs out at once. Otherwise a
        // dialog that cannot be cancelled waits for the button, which logs out and restarts
        // HomeActivity as a new task.
        final Activity activity = ActivityStack.getTopActivity();
        if (activity == null) {
            AppUtils.clearLoginData();
            AppContainer.getInstance().getAccountManager().logout();
        } else if (mActivityAlertLogout == null || mActivityAlertLogout.get() != activity) {
            mActivityAlertLogout = new WeakReference<>(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = View.inflate(activity, R.layout.dialog_map_confirm, null);
            final Dialog dialog = builder.create();
            dialog.show();
            // The layout is set after show(), because showing the AlertDialog installs its own
            // content first and would replace it.
            dialog.getWindow().setContentView(dialogView);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            TextView mapTitleTxt = (TextView) dialogView.findViewById(R.id.map_title);
            mapTitleTxt.setText("您的账号信息已过期，请重新登陆");
            dialogView.findViewById(R.id.map_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AppUtils.clearLoginData();
                    AppContainer.getInstance().getAccountManager().logout();
                    Intent intent = new Intent(activity, HomeActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TASK only exists from Honeycomb on. On older versions,
                    // ActivityStack finishes the open activities before HomeActivity starts.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    } else {
                        ActivityStack.finishAll(Activity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    public boolean isAccountLogin() {
        return mCurrentAccount != null;
    }

    public void login(Account account) {
        // State and cache are written before listeners run, so getAccount() inside their callbacks
        // returns the new account.
        mCurrentAccount = account;
        mAccountStore.cacheAccount(account);
        updateUserIdentifier();
        notifyAccountDidLogin();
        TalkingDataReporter.loginEvent();
        com.evnonix.newpage.account.AccountManager current = com.evnonix.newpage.account.AccountManager.getInstance();
        // The account is mirrored only when the newpage manager is signed out or holds a different
        // ticket. Only the fields both models share are copied.
        if (!current.isAccountLogin() || !account.ticket.equals(current.getAccount().ticket)) {
            NewAccount joined = new NewAccount();
            joined.ticket = account.ticket;
            joined.user = new RecentUser();
            joined.user.id = account.user.id;
            joined.user.mobile = account.user.mobile;
            joined.user.name = account.user.family_name;
            joined.user.sex = account.user.sex;
            joined.user.bdcode = account.user.bdcode;
            joined.user.city_id = account.user.city_id;
            current.login(joined);
        }
    }

    public void logout() {
        // The account is cleared before listeners run. Push, the cash cache and the IM session are
        // torn down next. The newpage manager is signed out only if it is still logged in.
        mCurrentAccount = null;
        mAccountStore.clearAccountCache();
        updateUserIdentifier();
        notifyAccountDidLogout();
        PushRemover.removeAll();
        TakeCashManager.getInstance().clearCache();
        RongCloudEvent.getInstance().logout();
        if (com.evnonix.newpage.account.AccountManager.getInstance().isAccountLogin()) {
            com.evnonix.newpage.account.AccountManager.getInstance().logout();
        }
    }

    protected void notifyAccountDidLogin() {
        // Iterating over a copy of the keys lets a listener add or remove listeners during the
        // callback without breaking the loop.
        for (AccountManagerListener listener : new ArrayList<>(mListeners.keySet())) {
            listener.onAccountDidLogin(getAccount());
        }
    }

    protected void notifyAccountDidLogout() {
        for (AccountManagerListener listener : new ArrayList<>(mListeners.keySet())) {
            listener.onAccountDidLogout();
        }
    }

    protected void notifyAccountDidUpdate() {
        for (AccountManagerListener listener : new ArrayList<>(mListeners.keySet())) {
            listener.onAccountProfileUpdate(getAccount());
        }
    }

    public void removeListener(AccountManagerListener listener) {
        mListeners.remove(listener);
    }

    public void updateAccount(Account account) {
        // Unlike login, this sets no Crashlytics id and does not sync the newpage manager.
        // AccountStore does not write an account whose user id is 0.
        mCurrentAccount = account;
        mAccountStore.cacheAccount(account);
        notifyAccountDidUpdate();
    }

    /**
     * Ignored unless logged in as the bean's user (a reply for an earlier sign-in comes too late)
     * and the new user carries both userBase and userCheck; the ticket is kept.
     */
    public void updateAccount(UserBean userBean) {
        if (mCurrentAccount != null && userBean != null && userBean.id == mCurrentAccount.user.id) {
            if (userBean.userBase != null && userBean.userCheck != null) {
                // The whole user is replaced, so cars and userBusiness now come from the bean.
                mCurrentAccount.user = userBean;
                updateAccount(mCurrentAccount);
            }
        }
    }


}
