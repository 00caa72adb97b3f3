/*
 * Shows the outcome of a withdrawal from a serialized "result" extra. It builds a footer with the
 * amount to arrive and the fee, then picks a three-step or two-step fragment from the account's
 * review state. Back, whether the key or the title's back button, always returns to the wallet
 * screen and does not simply pop this one.
 */
package com.evnonix.takecash.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.account.Account;
import com.evnonix.activity.UserWalletActivity;
import com.evnonix.keys.AppContainer;
import com.evnonix.takecash.TakeCashService;
import com.evnonix.takecash.fragments.DepositThreeStepFragment;
import com.evnonix.takecash.fragments.DepositTwoStepFragment;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;

public class DepositResultActivity extends TTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_result);
        super.buildTitle(3, R.id.deposit_result_title, "提现结果", null);
        handleFragment();
    }

    private void handleFragment() {
        TakeCashService.DepositResult depositResult = (TakeCashService.DepositResult) getIntent().getSerializableExtra("result");
        Account account = AppContainer.getInstance().getAccountManager().getAccount();

        String footHint = "";

        // A fee of exactly 0 shows the fee-free footer. Any other value prints the fee amount.
        if (depositResult.deposit_charge.charge == 0) {
            footHint = "（实际应到账" + PriceFormatter.formatPrice(depositResult.account) + "，免手续费）";
        } else {
            footHint = "（实际应到账" + PriceFormatter.formatPrice(depositResult.account) + "，手续费" + PriceFormatter.formatPrice(depositResult.deposit_charge.charge) + "元）";
        }

        // The three-step screen is for accounts whose driver_state is 2 but whose review is not
        // complete. Completed accounts and any other driver_state get the two-step screen. With no
        // account neither applies and the screen closes.
        if (!CollectionUtils.isEmpty(account) && !isCompeleted(account) && account.user.userCheck.driver_state == 2) {//司机审核通过且车辆和资料证件未审核
            //司机
            DepositThreeStepFragment fragment = DepositThreeStepFragment.newInstance(depositResult.show_text, footHint);
            addFragment(fragment);
        } else if (!CollectionUtils.isEmpty(account) && (isCompeleted(account) || account.user.userCheck.driver_state != 2)) {//司机并把资料补齐或者不是司机
            DepositTwoStepFragment fragment = DepositTwoStepFragment.newInstance(depositResult.show_text, footHint);
            addFragment(fragment);
        } else {
            finish();
        }
    }

    /**
     * Complete only when all three hold: a non-empty headimg_checked, licence_state equal to 2 and
     * car_image_state equal to 2.
     */
    private boolean isCompeleted(Account account) {
        return !StringUtils.isEmpty(account.user.userCheck.headimg_checked) && account.user.userCheck.licence_state == 2 && account.user.userCheck.car_image_state == 2;
    }

    private void addFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.deposit_result_container, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that it goes to the wallet and never falls back to the
        // confirmation flow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        Intent intent = new Intent(this, UserWalletActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes the screens above an existing wallet and reuses that
        // instance instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        // Called after finish so the slide-back animation applies to this exit.
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    @Override
    protected void callLeftBackClick() {
        // The base handling runs first, then the same wallet return as the back key.
        super.callLeftBackClick();
        goBack();
    }
}
