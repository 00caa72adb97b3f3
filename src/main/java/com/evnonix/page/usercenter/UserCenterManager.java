/*
 * Lazily created singleton that answers review-state and red-dot questions about the signed-in
 * account. Most checks read the account from AccountManager and compare state codes with
 * ReviewState values; a missing account yields false. The isNeed checks treat an item under review
 * as not needed, while the red-dot checks show for any state short of Pass. hasRedNotice combines
 * the red-dot checks and adds the car image and licence checks for drivers.
 */
package com.evnonix.page.usercenter;

import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.model.ReviewState;
import com.evnonix.newpage.account.AccountHelper;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.utils.StringValidator;

public class UserCenterManager {

    private static UserCenterManager userCenterManager;
    private UserService userService;

    public static UserCenterManager getInstance() {
        if (userCenterManager == null) {
            userCenterManager = new UserCenterManager();
        }
        return userCenterManager;
    }

    private UserCenterManager() {
        userService = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
    }

    // 重新获取个人信息
    public void loadFromNet() {
        if (AccountManager.getInstance().isAccountLogin()) {
            // Runs only when logged in. The fresh profile replaces the stored account, and errors
            // are dropped.
            userService.obtainSelf().subscribe(user -> AccountManager.getInstance().updateAccount(user), e -> {});
        }
    }

    // 是否司机
    public boolean isDriver() {
        return AccountHelper.getInstance().getDriverState() == ReviewState.Pass.getValue();
    }

    // 是否认证
    public boolean isAuthed() {
        return AccountHelper.getInstance().getRealNameAuthState() == ReviewState.Pass.getValue();
    }

    // 需要认证
    public boolean isNeedAuth() {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return false;
        } else {
            // True for any state other than Pass and InProgress, such as a rejected review; false
            // while the review is in progress.
            return account.user.auth.state != ReviewState.Pass.getValue() && account.user.auth.state != ReviewState.InProgress.getValue();
        }
    }

    // 需要证件
    public boolean isNeedPaperWork() {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return false;
        } else {
            // Compares driver.state with Pass and license_state with InProgress. It is true only
            // when the driver state is not Pass and the licence is not under review.
            return account.user.driver.state != ReviewState.Pass.getValue() && account.user.driver.license_state != ReviewState.InProgress.getValue();
        }
    }

    // 需要车图片
    public boolean isNeedCarImage() {
        NewAccount account = AccountManager.getInstance().getAccount();
        if (account == null) {
            return false;
        } else {
            return account.user.car.image_state != ReviewState.Pass.getValue() && account.user.car.image_state != ReviewState.InProgress.getValue();
        }
    }

    // 头像是否通过审核
    public boolean isPhotoCompleted() {
        NewAccount account = AccountManager.getInstance().getAccount();
        // Only an approved head image counts; one still under review does not.
        return account != null && !StringValidator.isBlank(account.user.headimg);
    }

    // 证件照是否通过了
    public boolean isCompletedPaperWork() {
        NewAccount account = AccountManager.getInstance().getAccount();
        return account != null && account.user.driver.license_state == ReviewState.Pass.getValue();
    }

    // 车辆照是否通过了
    public boolean isCompletedCarImage() {
        NewAccount account = AccountManager.getInstance().getAccount();
        return account != null && account.user.car.image_state == ReviewState.Pass.getValue();
    }

    // 用户资料小红点
    public boolean hasProfileRedNotice() {
        NewAccount account = AccountManager.getInstance().getAccount();
        boolean value = false;
        // isFillDone on the account's user decides this dot, so any missing required profile item
        // shows it.
        if (account != null && !account.user.isFillDone()) {
            value = true;
        }
        return value;
    }

    // 实名认证小红点
    public boolean hasRealNameAuthRedNotice() {
        NewAccount account = AccountManager.getInstance().getAccount();
        boolean value = false;
        // Unlike isNeedAuth, a state under review still shows the dot; only Pass hides it.
        if (account != null && account.user.auth.state != ReviewState.Pass.getValue()) {
            value = true;
        }
        return value;
    }

    // 车图片小红点
    public boolean hasCarImageRedNotice() {
        NewAccount account = AccountManager.getInstance().getAccount();
        boolean value = false;
        if (account != null && account.user.car.image_state != ReviewState.Pass.getValue()) {
            value = true;
        }
        return value;
    }

    // 证件图片小红点
    public boolean hasLicenceImageRedNotice() {
        NewAccount account = AccountManager.getInstance().getAccount();
        boolean value = false;
        if (account != null && account.user.driver.license_state != ReviewState.Pass.getValue()) {
            value = true;
        }
        return value;
    }

    // 是否需要填写姓氏
    private boolean shouldFillFamilyName() {
        NewAccount account = AccountManager.getInstance().getAccount();
        boolean value = false;
        if (account == null) {
            return value;
        }
        // True when the account's name is blank; false when signed out.
        value =  StringValidator.isBlank(account.user.name);
        return value;
    }

    // 是否有小红点
    public boolean hasRedNotice() {
        boolean isRedNotice = false;
        if (isDriver()) {
            // Drivers must also clear the car image and licence dots. The || chain stops at the
            // first true check.
            isRedNotice = hasProfileRedNotice() || shouldFillFamilyName() ||
                    hasRealNameAuthRedNotice() || hasCarImageRedNotice() ||
                    hasLicenceImageRedNotice();
        } else {
            isRedNotice = hasProfileRedNotice() || shouldFillFamilyName() ||
                    hasRealNameAuthRedNotice();
        }

        return isRedNotice;
    }
}
