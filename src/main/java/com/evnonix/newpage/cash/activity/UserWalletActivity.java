/*
 * Wallet overview screen. Its model requests an income summary through TakeCashService.getIncome,
 * and bindData keeps the result and shows balance, income, consume and deposit formatted from
 * cents. The income, consume and deposit rows open CashRecordListActivity with types 1, 2 and 3.
 * The toolbar text action runs takeCash, which uses the stored result to decide between a toast,
 * the missing-details checklist or a deposit screen.
 */
package com.evnonix.newpage.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseModelActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.common.model.HttpRequestModel;
import com.evnonix.common.model.IModel;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.newpage.cash.util.TakeCashService;
import com.evnonix.utils.PriceFormatter;

import rx.Observable;

public class UserWalletActivity extends BaseModelActivity {
    @InjectView(R.id.user_wallet_number)
    TextView mTextViewWalletBalance;
    @InjectView(R.id.user_wallet_income)
    TextView mTextViewIncome;
    @InjectView(R.id.user_wallet_consume)
    TextView mTextViewConsume;
    @InjectView(R.id.user_wallet_deposit)
    TextView mTextViewDeposit;
    @InjectView(R.id.linear_income)
    LinearLayout mLayoutIncome;
    @InjectView(R.id.linear_consume)
    LinearLayout mLayoutConsume;
    @InjectView(R.id.linear_deposit)
    LinearLayout mLayoutDeposit;

    /**
     * Null until the first successful load. takeCash treats null the same as a zero balance.
     */
    private TakeCashService.UserIncomeResult mUserIncomeResult;

    private View.OnClickListener mOnClickListener = view -> {
        switch (view.getId()) {
            case R.id.linear_income: {
                CashRecordListActivity.launch(UserWalletActivity.this, 1);
                break;
            }
            case R.id.linear_consume: {
                CashRecordListActivity.launch(UserWalletActivity.this, 2);
                break;
            }
            case R.id.linear_deposit: {
                CashRecordListActivity.launch(UserWalletActivity.this, 3);
                break;
            }
            default:
        }
    };

    private void bindData(TakeCashService.UserIncomeResult data) {
        mUserIncomeResult = data;

        mTextViewWalletBalance.setText("" + PriceFormatter.formatCentsInt(data.balance));
        mTextViewIncome.setText("" + PriceFormatter.formatCentsInt(data.income));
        mTextViewConsume.setText("" + PriceFormatter.formatCentsInt(data.consume));
        mTextViewDeposit.setText("" + PriceFormatter.formatCentsInt(data.deposit));
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserWalletActivity.class);
        context.startActivity(intent);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing wallet instance in the task: the activities
     * above it are finished and it is handed the new intent instead of being recreated.
     */
    public static void launchOnSingleTop(Context context) {
        Intent intent = new Intent(context, UserWalletActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void setListener() {
        mLayoutIncome.setOnClickListener(mOnClickListener);
        mLayoutConsume.setOnClickListener(mOnClickListener);
        mLayoutDeposit.setOnClickListener(mOnClickListener);
    }

    /**
     * Routes a withdrawal by balance. For example, 200 or more goes on to the next screen, 150
     * shows the twobalance message, and 0, a negative value or no data yet shows zerobalance. The
     * 200 is in the same units as balance, which is formatted as cents.
     */
    private void takeCash() {
        if (mUserIncomeResult != null && mUserIncomeResult.balance >= 200) {
            // When details are still missing, the balance goes to TakeCashNeedPerfectActivity,
            // which forwards it to the deposit screen once the checks are complete.
            if (TakeCashManager.getInstance().isNeedPerfect()) {
                TakeCashNeedPerfectActivity.launch(UserWalletActivity.this, mUserIncomeResult.balance);
            } else {
                // The same type rule as in TakeCashNeedPerfectActivity: 1 selects Alipay, anything
                // else selects the bank screen.
                if (TakeCashManager.getInstance().getType() == 1) {
                    DepositToAlipayActivity.launch(UserWalletActivity.this, mUserIncomeResult.balance, "");
                } else {
                    DepositToBankActivity.launch(UserWalletActivity.this, mUserIncomeResult.balance, "");
                }
            }
        } else if(mUserIncomeResult != null && mUserIncomeResult.balance < 200 && mUserIncomeResult.balance > 0){
            showToast(getString(R.string.twobalance));
        } else {
            showToast(getString(R.string.zerobalance));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbar(ToolbarStyle.RETURN_TITLE_TEXT, "我的钱包", "提现", view -> takeCash());
        setContentView(R.layout.activity_user_wallet);
        // Must follow setContentView and precede setListener, which dereferences the injected row
        // layouts.
        ButterKnife.inject(this);

        setListener();
    }

    @Override
    protected IModel onCreateModel() {
        return new UserWalletModel();
    }

    /**
     * Fetches the wallet summary. A successful result both updates the screen and becomes the data
     * takeCash relies on.
     */
    private class UserWalletModel extends HttpRequestModel<TakeCashService.UserIncomeResult> {
        @Override
        protected Observable<TakeCashService.UserIncomeResult> onCreateLoadDataRequest() {
            TakeCashService takeCashService = mRestAdapter.create(TakeCashService.class);
            return takeCashService.getIncome();
        }

        @Override
        protected void onLoadSuccess(TakeCashService.UserIncomeResult userIncomeResult) {
            super.onLoadSuccess(userIncomeResult);

            bindData(userIncomeResult);
        }
    }
}
