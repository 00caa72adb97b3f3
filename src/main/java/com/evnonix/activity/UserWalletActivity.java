/*
 * Hosts a UserWalletFragment under a title whose right-hand text starts hidden. A click on the
 * title's right icon runs takeCash, which reads the cached income from TakeCashManager. It routes
 * by balance, profile completeness and audit state to a completion page, an Alipay or bank
 * withdrawal page, or a toast. isDriverChecking reads the cached account to supply the audit-state
 * decision.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.takecash.TakeCashService;
import com.evnonix.newpage.cash.activity.DepositToAlipayActivity;
import com.evnonix.newpage.cash.activity.DepositToBankActivity;
import com.evnonix.newpage.cash.activity.TakeCashNeedPerfectActivity;
import com.evnonix.takecash.fragments.UserWalletFragment;
import com.evnonix.usercenter.RealNameSwitcher;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.StringUtils;

public class UserWalletActivity extends TTBaseActivity {

    private void initFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.user_wallet_container, new UserWalletFragment());
        transaction.commitAllowingStateLoss();
    }

    /**
     * 判断司机认证资料是否在审核中
     */
    private boolean isDriverChecking() {
        // True only when driver_state is 2 and at least one check is pending. Pending means
        // headimg_check_state 1 with an empty headimg_checked, car_image_state 1, licence_state 1,
        // or auth_state 1 while the real-name switch is open for Deposit. For example,
        // driver_state 2 with licence_state 1 gives true, and any other driver_state gives false.
        Account account = AppContainer.getInstance().getAccountManager().getAccount();
        if (!CollectionUtils.isEmpty(account) && account.user.userCheck.driver_state == 2) {
            return (StringUtils.isEmpty(account.user.userCheck.headimg_checked) && account.user.userCheck.headimg_check_state == 1)
                    || account.user.userCheck.car_image_state == 1
                    || account.user.userCheck.licence_state == 1
                    || (RealNameSwitcher.isOpen(RealNameSwitcher.RealNameFrom.Deposit) && account.user.userCheck.auth_state == 1);
        }
        return false;
    }

    /**
     * 确认银行卡信息、提现
     */
    private void takeCash() {
        // Balance tiers: above 200 continues to withdrawal, above 0 up to 200 shows the twobalance
        // toast, and a null result or a balance of 0 or less shows zerobalance. For example, 150
        // gives twobalance and 250 continues.
        TakeCashService.UserIncomeResult result = TakeCashManager.getInstance().getIncome();
        if (result != null && result.balance > 200) {
            // 是否需要完善信息
            if (TakeCashManager.getInstance().isNeedPerfect()) {
                startActivity(new Intent(UserWalletActivity.this, TakeCashNeedPerfectActivity.class));
            } else {
                // 认证资料是否审核中
                if (isDriverChecking()) {
                    Intent intent = new Intent(UserWalletActivity.this, TakeCashNeedPerfectActivity.class);
                    // This is the same target as the incomplete-profile route. Only the come_from
                    // extra set to driver_checking tells the two apart.
                    intent.putExtra("come_from", "driver_checking");
                    startActivity(intent);
                } else {
                    // A getType value of 1 picks Alipay, and any other value falls to the bank
                    // page. Both pages get the balance under the key balance.
                    if (TakeCashManager.getInstance().getType() == 1) {
                        // 支付宝提现
                        Intent intent = new Intent(UserWalletActivity.this, DepositToAlipayActivity.class);
                        intent.putExtra("balance", result.balance);
                        startActivity(intent);
                    } else {
                        // 银行卡提现
                        Intent intent = new Intent(UserWalletActivity.this, DepositToBankActivity.class);
                        intent.putExtra("balance", result.balance);
                        startActivity(intent);
                    }
                }
            }
        } else if (result != null && result.balance <= 200 && result.balance > 0) {
            toast(getString(R.string.twobalance), 0);
        } else {
            toast(getString(R.string.zerobalance), 0);
        }
    }

    @Override
    protected void callRightIconClick() {
        // The base handling runs first, then the withdrawal flow.
        super.callRightIconClick();
        takeCash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        buildTitle(5, R.id.user_wallet_include, "我的钱包", "提现");
        // The right text set by buildTitle starts hidden.
        getRightText().setVisibility(View.GONE);
        // Only a fresh start adds the wallet fragment, so a restored one is not duplicated.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

}
