package com.evnonix.utils;

import android.app.Activity;
import android.widget.Toast;

import com.evnonix.account.Account;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.login.activity.LoginActivity;

/**
 * Guards for the old screens before they start another one: whether the host activity can still
 * start screens, and whether a user is signed in (opening the login page when not).
 */
public final class ActivityUtils {

    /** True while the activity exists and is not finishing. */
    public static boolean isActive(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    public static boolean isReady(Activity activity) {
        return isActive(activity);
    }

    public static boolean isUsable(Activity activity) {
        return isActive(activity);
    }

    public static boolean isLoggedIn(Activity activity) {
        return isActive(activity) && AppContainer.getInstance().getAccountManager().isAccountLogin();
    }

    /**
     * True when a user is signed in; otherwise opens the login page and returns false.
     */
    public static boolean checkLogin(Activity activity) {
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            return true;
        }
        LoginActivity.launchLoginPage(activity);
        return false;
    }

    /**
     * Like checkLogin, and the signed-in user must also be a verified driver (driver state 2).
     */
    public static boolean checkLoginAndVerify(Activity activity) {
        if (!checkLogin(activity)) {
            return false;
        }
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (account.user.userCheck != null && account.user.userCheck.driver_state == 2) {
            return true;
        }
        Toast.makeText(activity, "车主认证通过后才能发布路线", Toast.LENGTH_SHORT).show();
        return false;
    }
}
