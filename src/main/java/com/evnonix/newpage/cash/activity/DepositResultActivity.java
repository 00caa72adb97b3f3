/*
 * Shows the outcome of a submitted withdrawal. launch carries the result in the intent. onCreate
 * builds a summary of the amount received and the charge, then adds a two-step or three-step
 * fragment depending on the current account. Both the toolbar's back button and the back key go
 * through goBack, which reopens the wallet.
 */
package com.evnonix.newpage.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.cash.fragment.DepositThreeStepFragment;
import com.evnonix.newpage.cash.fragment.DepositTwoStepFragment;
import com.evnonix.newpage.cash.util.TakeCashService;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringValidator;

public class DepositResultActivity extends BaseActivity {

    private void addFragment(Fragment fragment) {
        // A fragment already in the container, such as one restored after recreation, is kept, and
        // no second one is added.
        if (getSupportFragmentManager().findFragmentById(R.id.deposit_result_container) != null) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(R.id.deposit_result_container, fragment).commitAllowingStateLoss();
    }

    private TakeCashService.DepositResult getDepositResult() {
        return (TakeCashService.DepositResult) getIntent().getSerializableExtra("result");
    }

    private void goBack() {
        UserWalletActivity.launchOnSingleTop(this);
        finish();
        overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
    }

    /**
     * Complete means a profile image is set and both license_state and the car image_state equal
     * 2.
     */
    private boolean isCompeleted(NewAccount account) {
        return !StringValidator.isBlank(account.user.headimg) &&
                account.user.driver.license_state == 2 &&
                account.user.car.image_state == 2;
    }

    public static void launch(Context context, TakeCashService.DepositResult depositResult) {
        Intent intent = new Intent(context, DepositResultActivity.class);
        intent.putExtra("result", depositResult);
        context.startActivity(intent);
    }

    private void handleFragment() {
        TakeCashService.DepositResult result = getDepositResult();
        NewAccount account = AccountManager.getInstance().getAccount();

        String summary;
        // A zero charge reports the fee as waived; otherwise the fee amount is included, with both
        // amounts formatted from cents.
        if (result.deposit_charge.charge == 0) {
            summary = "（实际应到账" + PriceFormatter.formatCents(result.account) + "，免手续费）";
        } else {
            summary = "（实际应到账" + PriceFormatter.formatCents(result.account) + "，手续费" + PriceFormatter.formatCents(result.deposit_charge.charge) + "元）";
        }

        // Without an account there is nothing to choose from, so the screen closes.
        if (!NewAccount.isEmpty(account)) {
            // The two-step fragment is used for a complete profile or a driver state other than 2,
            // and the three-step one otherwise.
            if (isCompeleted(account) || account.user.driver.state != 2) {
                addFragment(DepositTwoStepFragment.newInstance(result.show_text, summary));
            } else {
                addFragment(DepositThreeStepFragment.newInstance(result.show_text, summary));
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "提现结果");
        setContentView(R.layout.activity_deposit_result);
        getToolbarWrapper().setLeftButtonClickListener(v -> goBack());
        handleFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that it goes to the wallet instead of the previous screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
