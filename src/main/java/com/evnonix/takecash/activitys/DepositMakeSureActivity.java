/*
 * Confirms a withdrawal before it is sent. The screen shows the amount asked for, the amount that
 * will arrive and the fee, reading "money" (whole yuan as a string), "type" (1 or 2) and a
 * serialized fee quote from the intent. The fee views open the explanation page only when there is
 * a fee. Confirming sends the amount, times 100, with the cached Alipay or bank account for the
 * type. On success it moves to the result screen and finishes itself.
 */
package com.evnonix.takecash.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.takecash.AlipayCacheBean;
import com.evnonix.takecash.BankCacheBean;
import com.evnonix.takecash.TakeCashManager;
import com.evnonix.takecash.TakeCashService;
import com.evnonix.utils.PriceFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class DepositMakeSureActivity extends TTBaseActivity implements View.OnClickListener {

    private TextView totalTv;
    private TextView brokageTv;
    private TextView hintTv;
    private TextView realTv;
    private Button btnConfirm;

    /**
     * Created on the first confirm and reused after that.
     */
    private TakeCashService service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deposit_makesure);
        super.buildTitle(1, R.id.deposit_makesure_include, "提现确认", null);
        initViews();
        initData();
        setListener();
    }

    private void setListener() {
        btnConfirm.setOnClickListener(this);
    }

    private void initViews() {
        totalTv = get(this, R.id.makesure_total_deposit);
        brokageTv = get(this, R.id.makesure_brokage_deposit);
        hintTv = get(this, R.id.makesure_brokage_hint);
        realTv = get(this, R.id.makesure_real_deposit);
        btnConfirm = get(this, R.id.btn_confirm);
    }

    private void initData() {
        // Type 1 reads the alipay part of the quote. Any other value reads bank_card for the
        // arrival amount, but only 1 and 2 fill in the fee views.
        int type = getIntent().getIntExtra("type", 1);
        // The "money" extra must be an integer string. A null or non-numeric value makes parseInt
        // throw here.
        int amount = Integer.parseInt(getIntent().getStringExtra("money"));
        TakeCashService.DepositBrokageResult brokage = (TakeCashService.DepositBrokageResult) getIntent().getSerializableExtra("charge");

        totalTv.setText(amount + "元");

        // Any type other than 1 uses the bank card quote for the arrival amount, so the quote must
        // carry bank_card for such types.
        if (type == 1) {
            realTv.setText(PriceFormatter.formatYuan(brokage.alipay.account) + "元");
        } else {
            realTv.setText(PriceFormatter.formatYuan(brokage.bank_card.account) + "元");
        }

        switch (type) {
            case 2:
                if (brokage.bank_card.charge == 0) {
                    showNoCharge();
                } else {
                    // Picks the fee source text. Both parts above 0 gives the split, for example
                    // 1.00 from balance and 2.00 from the withdrawal. Only balance above 0 means
                    // from balance. Only the withdrawal above 0 means from the withdrawal. Any
                    // other case, both 0, also says from balance.
                    String charge2 = brokage.bank_card.charge_from_deposit > 0 && brokage.bank_card.charge_from_balance > 0 ? "余额扣除" + PriceFormatter.formatYuan(brokage.bank_card.charge_from_balance) + "元，提现金额扣除" + PriceFormatter.formatYuan(brokage.bank_card.charge_from_deposit) + "元" : brokage.bank_card.charge_from_deposit == 0 && brokage.bank_card.charge_from_balance > 0 ? "从余额中扣除" : brokage.bank_card.charge_from_deposit > 0 && brokage.bank_card.charge_from_balance == 0 ? "从提现金额扣除" : "从余额中扣除";
                    showCharge(PriceFormatter.formatYuan(brokage.bank_card.charge), charge2);
                }
                break;
            case 1:
                if (brokage.alipay.charge == 0) {
                    showNoCharge();
                } else {
                    // Same choice as the bank card case, with shorter wording for the split text.
                    String charge1 = brokage.alipay.charge_from_deposit > 0 && brokage.alipay.charge_from_balance > 0 ? "余额扣" + PriceFormatter.formatYuan(brokage.alipay.charge_from_balance) + "元，提现金额扣" + PriceFormatter.formatYuan(brokage.alipay.charge_from_deposit) + "元" : brokage.alipay.charge_from_deposit == 0 && brokage.alipay.charge_from_balance > 0 ? "从余额中扣除" : brokage.alipay.charge_from_deposit > 0 && brokage.alipay.charge_from_balance == 0 ? "从提现金额扣除":"从余额中扣除";
                    showCharge(PriceFormatter.formatYuan(brokage.alipay.charge), charge1);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                goDeposit();
                break;
            // These two views get this listener only in showCharge, so the explanation opens only
            // when a fee is shown.
            case R.id.makesure_brokage_deposit:
            case R.id.makesure_brokage_hint:
                //前往详情
                goXiangqing();
                break;
        }
    }

    private void goXiangqing() {
        int type = getIntent().getIntExtra("type", 1);
        // Sent as hundredths of a yuan: money "50" gives 5000, the same unit used by goDeposit.
        int amount = Integer.parseInt(getIntent().getStringExtra("money")) * 100;
        Intent intent = new Intent(this, DepositExplainActivity.class);
        intent.putExtra("amount", amount);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Blocks a second submission while a request is pending. It is cleared on success, error and
     * completion.
     */
    private boolean isDepositing = false;

    /**
     * Synchronized together with the isDepositing check, so two quick taps cannot both start a
     * request.
     */
    private synchronized void goDeposit() {
        if (service == null) {
            service = restAdapter.create(TakeCashService.class);
        }

        int type = getIntent().getIntExtra("type", 1);
        // The amount becomes hundredths of a yuan before sending, so "12" goes out as 1200.
        int amount = Integer.parseInt(getIntent().getStringExtra("money")) * 100;
        if (!isDepositing) {
            isDepositing = true;
            showLoadingDialog("", false);
            // Results are handled on the main thread because each handler touches the dialog,
            // toasts or starts an activity.
            createDepositObservable(type, amount).observeOn(AndroidSchedulers.mainThread()).subscribe(depositResult -> {
                isDepositing = false;
                hideLoadingDialog();
                jumpToResult(depositResult);
            }, throwable -> {
                isDepositing = false;
                hideLoadingDialog();
                // On error the flag is cleared, so the user can tap confirm again to retry.
                showToast(throwable);
            }, () -> {
                isDepositing = false;
                hideLoadingDialog();
            });
        }
    }

    private Observable<TakeCashService.DepositResult> createDepositObservable(int type, int amount) {
        // With no cached account for the type, or a type other than 1 or 2, this empty observable
        // completes without emitting. Only the completion handler then runs.
        Observable<TakeCashService.DepositResult> observable = Observable.empty();
        if (type == 1) {
            AlipayCacheBean cached = TakeCashManager.getInstance().loadCachedAlipay();
            if (cached != null) {
                // Alipay requests fill only the account and name; the three bank fields are sent
                // as empty strings.
                observable = service.getDeposit(1, amount, cached.aliAccount, cached.aliName, "", "", "");
            }
        } else if (type == 2) {
            BankCacheBean cached = TakeCashManager.getInstance().loadCachedBank();
            if (cached != null) {
                // Bank requests leave the two Alipay fields empty.
                observable = service.getDeposit(2, amount, "", "", cached.bankAccount, cached.bankName, cached.bankUserName);
            }
        }
        return observable;
    }

    private void jumpToResult(TakeCashService.DepositResult depositResult) {
        Intent intent = new Intent(this, DepositResultActivity.class);
        intent.putExtra("result", depositResult);
        ActivityCompat.startActivity(this, intent, null);
        // Finishing here stops the back button from returning to this screen, which could submit
        // the same withdrawal again.
        finish();
    }

    /**
     * 显示无手续费页面
     */
    private void showNoCharge() {
        brokageTv.setText("无");
        hintTv.setVisibility(View.GONE);
    }

    /**
     * 显示有手续费页面
     */

    private void showCharge(String s, String hint) {
        brokageTv.setText(s + "元");
        hintTv.setText("（" + hint + "）");
        // Fee views become tappable only when there is a fee, because showNoCharge never sets
        // these listeners.
        brokageTv.setOnClickListener(this);
        hintTv.setOnClickListener(this);
    }
}
