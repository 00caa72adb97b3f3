/*
 * Runs the screen for withdrawing the account balance to an Alipay account. It is started with a
 * balance in cents and an origin tag, restores the last used Alipay account (and name, when
 * needed) from the cash cache, and shows how much can be withdrawn. While the amount is typed,
 * each valid value triggers a fee request that fills or hides the fee row. Next validates account,
 * name and amount, caches them, then fetches the fee again behind a loading dialog and opens the
 * confirmation screen. The field brokageSubscription keeps only the latest fee request alive, so
 * replies come from the current amount.
 */
package com.evnonix.newpage.cash.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evnonix.R;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.cash.model.AlipayCacheBean;
import com.evnonix.newpage.cash.util.DepositUtil;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.newpage.cash.util.TakeCashService;
import com.evnonix.newpage.cash.view.BrokageView;
import com.evnonix.newpage.cash.view.DepositInputView;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.dialog.CustomDialogFactory;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DepositToAlipayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created lazily on the first fee request and reused after that.
     */
    private TakeCashService service;
    /**
     * The fee request in flight, if any; it is unsubscribed before each new request.
     */
    private Subscription brokageSubscription;

    private EditText accountEt;
    private DepositInputView nameInput;
    private TextView canDepositMoney;
    private EditText depositEt;
    private BrokageView brokageTv;
    private Button btnNext;
    private TextView toBankTv;
    private LinearLayout xiangqingLinear;
    private RelativeLayout depositRela;

    /**
     * The balance is in cents: 5000 shows as "50元". The comeFrom value "bank" hides the
     * depositRela section.
     */
    public static void launch(Context context, int balance, String comeFrom) {
        Intent intent = new Intent(context, DepositToAlipayActivity.class);
        intent.putExtra("balance", balance);
        intent.putExtra("come_from", comeFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "提现到支付宝");
        setContentView(R.layout.activity_deposit_alipay);

        // Views must be bound first, since every later step reads these fields.
        initViews();
        processIntent();
        loadCacheData();
        setListener();

    }

    private void initViews() {
        accountEt = (EditText) ButterKnife.findById(this, R.id.deposit_alipay_account_et);
        nameInput = (DepositInputView) ButterKnife.findById(this, R.id.deposit_alipay_name_input);
        canDepositMoney = (TextView) ButterKnife.findById(this, R.id.deposit_alipay_total_money);
        depositEt = (EditText) ButterKnife.findById(this, R.id.deposit_alipay_money_et);
        brokageTv = (BrokageView) ButterKnife.findById(this, R.id.deposit_alipay_brokerage);
        btnNext = (Button) ButterKnife.findById(this, R.id.btn_next);
        toBankTv = (TextView) ButterKnife.findById(this, R.id.deposit_alipay_to_bank);
        xiangqingLinear = (LinearLayout) ButterKnife.findById(this, R.id.deposit_xiangqing_linear);
        depositRela = (RelativeLayout) ButterKnife.findById(this, R.id.deposit_alipay_rela);
    }

    private void processIntent() {
        if (getIntent().hasExtra("come_from")) {
            // A tag other than "bank" leaves the layout unchanged.
            switch (getIntent().getStringExtra("come_from")) {
                case "bank":
                    depositRela.setVisibility(View.GONE);
                    break;
            }
        }
    }

    private void loadCacheData() {
        NewAccount mAccount = AccountManager.getInstance().getAccount();
        if (!NewAccount.isEmpty(mAccount)) {
            // When buildRealNameAuthed() is true, only the account is restored and the hint names
            // the account holder; otherwise the name field is also editable and both values come
            // from the cache.
            if (nameInput.buildRealNameAuthed()) {
                accountEt.setHint("请填写" + DepositUtil.getName(mAccount) + "的支付宝帐号");
                AlipayCacheBean mBean = TakeCashManager.getInstance().loadCachedAlipay();
                if (mBean != null)
                    accountEt.setText(mBean.aliAccount);
            } else {
                accountEt.setHint("请填写邮箱地址或手机号码");
                nameInput.getInputEt().setHint("请填写支付宝姓名");
                AlipayCacheBean mBean = TakeCashManager.getInstance().loadCachedAlipay();
                if (mBean != null) {
                    accountEt.setText(mBean.aliAccount);
                    nameInput.getInputEt().setText(mBean.aliName);
                }
            }
        }
        // Integer division on the cent balance: 12345 shows as "123元".
        canDepositMoney.setText(getBalance() / 100 + "元");
    }

    private void setListener() {
        btnNext.setOnClickListener(this);
        toBankTv.setOnClickListener(this);
        xiangqingLinear.setOnClickListener(this);
        depositEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Validates silently while typing, so no toast appears per keystroke. An invalid
                // amount just hides the fee row; a valid one refreshes the fee without a dialog.
                if (!checkDeposit(false)) {
                    xiangqingLinear.setVisibility(View.GONE);
                } else {
                    changeBrokage(false);
                }
            }
        });
    }

    private void checkValid() {
        String account = accountEt.getText().toString().trim();
        if (StringValidator.isBlank(account)) {
            showToast(getString(R.string.input_account_empty));
            return;
        } else if (!StringValidator.isEmail(account) && !StringValidator.isMobileNumber(account)) {
            showToast(getString(R.string.input_account_wrong));
            return;
        }
        String name = nameInput.getText();
        if (TextUtils.isEmpty(name)) {
            showToast(getString(R.string.input_name));
            return;
        } else if (name.length() < 2) {
            showToast(getString(R.string.input_name_too_short));
            return;
        }
        if (!checkDeposit(true)) return;

        makeSure(account, name);
    }

    /**
     * Returns true only for a number from 1 up to the balance in yuan. With a balance of 5000
     * cents the limit is 50.0, so "50" passes and "50.5" fails. The toast flag decides whether the
     * reason is shown.
     */
    private boolean checkDeposit(boolean toast) {
        String depositText = depositEt.getText().toString().trim();
        if (TextUtils.isEmpty(depositText)) {
            return handleDepositError(getString(R.string.input_posit), toast);
        }
        double deposit = 0;
        try {
            deposit = Double.parseDouble(depositText);
        } catch (Exception e) {
            return handleDepositError("提现金额格式有误", toast);
        }
        if (deposit < 1)
            return handleDepositError("提现金额至少为1元", toast);
        else if (deposit > getBalance() / 100d)
            return handleDepositError(getString(R.string.posit_too_much), toast);
        return true;
    }

    private boolean handleDepositError(String text, boolean toast) {
        if (toast) {
            showToast(text);
        }
        return false;
    }

    /**
     * The account, name and cash type are cached before the fee request, so loadCacheData restores
     * them next time even if the request fails.
     */
    private void makeSure(final String account, final String name) {
        AlipayCacheBean mAlipayCacheBean = new AlipayCacheBean();
        mAlipayCacheBean.aliAccount = account;
        mAlipayCacheBean.aliName = name;
        TakeCashManager.getInstance().cacheAplipay(mAlipayCacheBean);

        // The same value 1 is passed to DepositMakeSureActivity and to launchDepositExplain.
        TakeCashManager.getInstance().cacheType(1);

        changeBrokage(true);
    }

    /**
     * When jumpToMakeSure is true, a blocking dialog is shown and the confirmation screen opens on
     * success. Otherwise only the fee view shows progress.
     */
    private void changeBrokage(final boolean jumpToMakeSure) {
        // Whole yuan become cents for the service: "20" is sent as 2000.
        int money = Integer.parseInt(depositEt.getText().toString().trim()) * 100;
        if (service == null) {
            service = mRestAdapter.create(TakeCashService.class);
        }
        if (jumpToMakeSure)
            showLoadingDialog("", false);
        else
            brokageTv.startLoading();
        // Cancels the earlier request so a late reply for an old amount can't overwrite the fee
        // view.
        if (brokageSubscription != null) {
            brokageSubscription.unsubscribe();
        }
        addSubscription(brokageSubscription = service.getBrokage(money)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        result -> {
                            // The charge is in cents. A charge of 0 or less hides the fee row.
                            if (result.alipay.charge > 0) {
                                xiangqingLinear.setVisibility(View.VISIBLE);
                                brokageTv.setText(PriceFormatter.formatCents(result.alipay.charge) + "元");
                            } else {
                                xiangqingLinear.setVisibility(View.GONE);
                            }
                            if (jumpToMakeSure) {
                                hideLoadingDialog();
                                jumpToMakesure(result);
                            }
                        },
                        e -> {
                            // The dialog exists only in jump mode, so it is hidden only there.
                            if (jumpToMakeSure) hideLoadingDialog();
                            showToast(e.getMessage());
                        }
                )
        );
    }

    private void jumpToMakesure(TakeCashService.DepositBrokageResult result) {
        String txt = depositEt.getText().toString();
        // The amount passed on is in whole yuan, not cents; empty text gives 0.
        int amount = TextUtils.isEmpty(txt) ? 0 : Integer.parseInt(txt);
        DepositMakeSureActivity.launch(this, 1, amount, result);
    }

    private void goShowxiangqing() {
        String money = depositEt.getText().toString().trim();
        // Sends the amount in cents: "20" gives 2000, and blank gives 0.
        int moneyInt = StringValidator.isBlank(money) ? 0 : Integer.parseInt(money) * 100;
        DepositUtil.launchDepositExplain(this, moneyInt, 1);
    }

    private void jumpToBank() {
        // The balance is passed on unchanged in cents, tagged "alipay" as its origin.
        DepositToBankActivity.launch(this, getBalance(), "alipay");
    }

    private void showGoBankDialog() {
        CustomDialogFactory.showConfirmDialog(this, true, "提现到储蓄卡？", "支付宝手续费更低到账更快哦", "确定", "取消",
                (dialog) -> {
                    jumpToBank();
                },
                null, null);

    }

    private int getBalance() {
        // Without the extra the balance is 0, so checkDeposit rejects every amount.
        return getIntent().getIntExtra("balance", 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_alipay_to_bank:
                showGoBankDialog();
                break;
            case R.id.btn_next:
                checkValid();
                break;
            case R.id.deposit_xiangqing_linear:
                goShowxiangqing();
                break;
        }
    }
}
