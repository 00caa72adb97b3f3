/*
 * Shows a withdrawal's totals and charge before the user confirms it, then submits it. launch
 * packs the method type, the amount in whole yuan and the charge breakdown into the intent.
 * onCreate binds the views, fills them from those extras and wires the clicks. Confirming builds a
 * request from the cached Alipay or bank account and runs only one request at a time; on success
 * it opens the result screen and closes itself. Tapping the charge or its hint opens the fee
 * explanation.
 */
package com.evnonix.newpage.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.cash.model.AlipayCacheBean;
import com.evnonix.newpage.cash.model.BankCacheBean;
import com.evnonix.newpage.cash.util.DepositUtil;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.newpage.cash.util.TakeCashService;
import com.evnonix.utils.PriceFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DepositMakeSureActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created from the REST adapter on the first confirm and reused after that.
     */
    private TakeCashService service;
    private boolean isDepositing = false;

    @InjectView(R.id.makesure_total_deposit)
    TextView totalTv;
    @InjectView(R.id.makesure_brokage_deposit)
    TextView brokageTv;
    @InjectView(R.id.makesure_brokage_hint)
    TextView hintTv;
    @InjectView(R.id.makesure_real_deposit)
    TextView realTv;
    @InjectView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Type 1 sends the cached Alipay account and name with empty bank fields, and type 2 sends the
     * cached bank account, bank and holder name with empty Alipay fields. A missing cache or any
     * other type yields an empty observable, which completes without a result.
     */
    private Observable<TakeCashService.DepositResult> createDepositObservable(int type, int amount) {
        if (type == 1) {
            AlipayCacheBean cacheBean = TakeCashManager.getInstance().loadCachedAlipay();
            if (cacheBean != null) {
                return service.getDeposit(type, amount, cacheBean.aliAccount, cacheBean.aliName, "", "", "");
            } else {
                return Observable.empty();
            }
        } else if (type == 2) {
            BankCacheBean cacheBean = TakeCashManager.getInstance().loadCachedBank();
            if (cacheBean != null) {
                return service.getDeposit(type, amount, "", "", cacheBean.bankAccount, cacheBean.bankName, cacheBean.bankUserName);
            } else {
                return Observable.empty();
            }
        } else {
            return Observable.empty();
        }
    }

    private TakeCashService.DepositBrokageResult getBrokageResult() {
        return (TakeCashService.DepositBrokageResult) getIntent().getSerializableExtra("charge");
    }

    /**
     * Amount in whole yuan; 0 when the extra is absent.
     */
    private int getMoney() {
        return getIntent().getIntExtra("money", 0);
    }

    /**
     * Defaults to 1, the Alipay path in createDepositObservable.
     */
    private int getType() {
        return getIntent().getIntExtra("type", 1);
    }

    /**
     * The lock and the isDepositing flag together let only one request run at a time. Every
     * callback clears the flag.
     */
    private synchronized void goDeposit() {
        if (service == null) {
            service = mRestAdapter.create(TakeCashService.class);
        }

        int money = getMoney();
        // Converts yuan to cents for the request, so 50 becomes 5000.
        int amount = money * 100;

        //防止多次调用
        if (isDepositing) {
            return;
        }

        isDepositing = true;
        showLoadingDialog("", false);
        // Callbacks are moved to the main thread because they touch the dialog and start
        // activities.
        addSubscription(createDepositObservable(getType(), amount).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    isDepositing = false;
                    hideLoadingDialog();
                    jumpToResult(result);
                }, e -> {
                    isDepositing = false;
                    hideLoadingDialog();
                    showToast(e.getMessage());
                }, () -> {
                    // An empty observable (nothing cached) ends here without a result.
                    isDepositing = false;
                    hideLoadingDialog();
                }));
    }

    private void goXiangqing() {
        int type = getType();
        int money = getMoney();

        // The explanation screen gets the amount in cents together with the type.
        DepositUtil.launchDepositExplain(this, money * 100, type);
    }

    private void initData() {
        int type = getType();
        int money = getMoney();
        TakeCashService.DepositBrokageResult result = getBrokageResult();

        // The total is the integer yuan from the intent, while the amount received comes from the
        // charge result in cents.
        totalTv.setText(money + "元");
        // Any type other than 1 reads the bank card figures here.
        if (type == 1) {
            realTv.setText(PriceFormatter.formatCentsInt(result.alipay.account) + "元");
        } else {
            realTv.setText(PriceFormatter.formatCentsInt(result.bank_card.account) + "元");
        }

        // For a non-zero charge, the hint depends on where the charge is taken from. If both
        // sources are positive, the hint names both amounts; if only the balance or only the
        // withdrawal is positive, it names that source. If both are zero, the default balance text
        // stays.
        switch (type) {
            case 1:
                // A zero charge shows 无, hides the hint and attaches no click listeners.
                if (result.alipay.charge == 0) {
                    showNoCharge();
                } else {
                    String brokageStr = PriceFormatter.formatCentsInt(result.alipay.charge);
                    String hintStr = "从余额中扣除";
                    if (result.alipay.charge_from_deposit > 0 && result.alipay.charge_from_balance > 0) {
                        hintStr = "余额扣" + PriceFormatter.formatCentsInt(result.alipay.charge_from_balance) + "元，提现金额扣" + PriceFormatter.formatCentsInt(result.alipay.charge_from_deposit) + "元";
                    } else if (result.alipay.charge_from_deposit == 0 && result.alipay.charge_from_balance > 0) {
                        hintStr = "从余额中扣除";
                    } else if (result.alipay.charge_from_deposit > 0 && result.alipay.charge_from_balance == 0) {
                        hintStr = "从提现金额扣除";
                    }
                    showCharge(brokageStr, hintStr);
                }
                break;
            // Mirrors the Alipay case using the bank card figures; a type other than 1 or 2 leaves
            // the charge views untouched.
            case 2:
                if (result.bank_card.charge == 0) {
                    showNoCharge();
                } else {
                    String brokageStr = PriceFormatter.formatCentsInt(result.bank_card.charge);
                    String hintStr = "从余额中扣除";
                    if (result.bank_card.charge_from_deposit > 0 && result.bank_card.charge_from_balance > 0) {
                        hintStr = "余额扣除" + PriceFormatter.formatCentsInt(result.bank_card.charge_from_balance) + "元，提现金额扣除" + PriceFormatter.formatCentsInt(result.bank_card.charge_from_deposit) + "元";
                    } else if (result.bank_card.charge_from_deposit == 0 && result.bank_card.charge_from_balance > 0) {
                        hintStr = "从余额中扣除";
                    } else if (result.bank_card.charge_from_deposit > 0 && result.bank_card.charge_from_balance == 0) {
                        hintStr = "从提现金额扣除";
                    }
                    showCharge(brokageStr, hintStr);
                }
                break;
        }
    }

    private void jumpToResult(TakeCashService.DepositResult depositResult) {
        DepositResultActivity.launch(this, depositResult);
        // Finishing here keeps back navigation from returning to a confirmation that was already
        // submitted.
        finish();
    }

    public static void launch(Context context, int type, int money, TakeCashService.DepositBrokageResult result) {
        Intent intent = new Intent(context, DepositMakeSureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("money", money);
        intent.putExtra("charge", result);
        context.startActivity(intent);
    }

    private void setListener() {
        btnConfirm.setOnClickListener(this);
    }

    private void showCharge(String value, String hint) {
        brokageTv.setText(value + "元");
        hintTv.setText("（" + hint + "）");
        // The charge and its hint become clickable only when a charge exists.
        brokageTv.setOnClickListener(this);
        hintTv.setOnClickListener(this);
    }

    private void showNoCharge() {
        brokageTv.setText("无");
        hintTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both charge views lead to the same explanation screen.
        switch (v.getId()) {
            case R.id.btn_confirm:
                goDeposit();
                break;
            case R.id.makesure_brokage_hint:
            case R.id.makesure_brokage_deposit:
                goXiangqing();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "提现确认");
        setContentView(R.layout.activity_deposit_makesure);
        ButterKnife.inject(this);

        // Runs after inject because initData and setListener write into the bound views.
        initData();
        setListener();
    }
}
