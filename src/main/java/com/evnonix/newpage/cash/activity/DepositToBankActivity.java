/*
 * Lets the user withdraw part of a balance to a bank debit card and walks them up to the final
 * confirmation screen. onCreate binds the views, reads the launch extras, fills in cached or
 * account data, and then wires up listeners, in that order. Each edit of the amount is checked
 * quietly and, if valid, fetches the fee from TakeCashService to update the fee row. Pressing next
 * checks every field with toasts, caches the card details, fetches the fee again behind a blocking
 * dialog, and then asks for confirmation before opening DepositMakeSureActivity.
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
import com.evnonix.api.UserService;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.common.activity.ToolbarStyle;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.cash.model.BankCacheBean;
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

/**
 * The listener for the bank picker, next button, switch-to-Alipay link and fee-details row;
 * brokageSubscription holds only the latest fee request.
 */
public class DepositToBankActivity extends BaseActivity implements View.OnClickListener {
    private TextView bankNameTv;
    private EditText bankAccountEt;
    private DepositInputView inputView;
    private TextView canDepositMoney;
    private EditText depositEt;
    private BrokageView brokageTv;
    private TakeCashService service;
    private Subscription brokageSubscription;
    private LinearLayout xiangqingLinear;
    private TextView toAlipayTv;
    private RelativeLayout depositRela;
    private Button btnNext;

    /**
     * The balance is passed in cents, since other code divides it by 100 for yuan and multiplies
     * entered yuan by 100 before sending. comeFrom only changes the layout when it equals
     * "alipay".
     */
    public static void launch(Context context, int balance, String comeFrom) {
        Intent intent = new Intent(context, DepositToBankActivity.class);
        intent.putExtra("balance", balance);
        intent.putExtra("come_from", comeFrom);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbar(ToolbarStyle.RETURN_TITLE, "提现到储蓄卡");
        setContentView(R.layout.activity_deposit_bank);

        initViews();
        processIntent();
        loadCachedData();
        setListener();
    }

    private void initViews() {
        bankNameTv = ButterKnife.findById(this, R.id.deposit_bank_name);
        bankAccountEt = ButterKnife.findById(this, R.id.deposit_bank_account_et);
        inputView = ButterKnife.findById(this, R.id.deposit_bank_name_input);
        canDepositMoney = ButterKnife.findById(this, R.id.deposit_bank_total_money);
        depositEt = ButterKnife.findById(this, R.id.deposit_bank_money_et);
        brokageTv = ButterKnife.findById(this, R.id.deposit_bank_brokerage);
        btnNext = ButterKnife.findById(this, R.id.btn_next);
        toAlipayTv = ButterKnife.findById(this, R.id.deposit_bank_to_alipay);
        xiangqingLinear = ButterKnife.findById(this, R.id.deposit_xiangqing_linear);
        depositRela = ButterKnife.findById(this, R.id.deposit_bank_rela);
    }

    /**
     * When opened from the Alipay screen, the depositRela block is hidden; any other or missing
     * value leaves the layout unchanged.
     */
    private void processIntent() {
        if (getIntent().hasExtra("come_from")) {
            String comeFrom = getIntent().getStringExtra("come_from");
            switch (comeFrom) {
                case "alipay":
                    //来自支付宝时隐藏
                    depositRela.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Nothing is prefilled when the account is empty; only the balance label is set. For a
     * real-name-authenticated user the holder name comes from the account, so the cached holder
     * name is not restored. Otherwise the cached holder name is restored together with the card.
     */
    private void loadCachedData() {
        NewAccount account = AccountManager.getInstance().getAccount();
        String name = "";
        if (!NewAccount.isEmpty(account)) {
            if (inputView.buildRealNameAuthed()) {
                name = DepositUtil.getName(account); //数据来自AccountManager
                bankAccountEt.setHint("请输入" + name + "的储蓄卡号");

                BankCacheBean cachedBank = TakeCashManager.getInstance().loadCachedBank();
                if (cachedBank != null) {
                    bankAccountEt.setText(cachedBank.bankAccount);
                    bankNameTv.setText(cachedBank.bankName);
                }

            } else {
                bankAccountEt.setHint("请输入您的储蓄卡号");
                inputView.getInputEt().setHint("请输入开户人姓名");

                BankCacheBean cachedBank = TakeCashManager.getInstance().loadCachedBank();
                if (cachedBank != null) {
                    bankAccountEt.setText(cachedBank.bankAccount);
                    bankNameTv.setText(cachedBank.bankName);
                    inputView.getInputEt().setText(cachedBank.bankUserName);
                }
            }
        }

        // Integer division gives whole yuan only; for example, a balance of 1050 cents shows as
        // "10元".
        canDepositMoney.setText(getBalance() / 100 + "元");
    }

    private void setListener() {
        bankNameTv.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        toAlipayTv.setOnClickListener(this);
        xiangqingLinear.setOnClickListener(this);

        // Validation here passes false, so no toast appears while typing. An invalid amount hides
        // the fee row, and a valid one starts a non-final fee lookup.
        depositEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!checkDeposit(false)) {
                    xiangqingLinear.setVisibility(View.GONE);
                    return;
                }

                changeBrokage(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches goBankList. Only the bank name is taken from the returned Bank;
        // the account field is left unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (data.getExtras() == null || data.getExtras().get("bank") == null) {
                return;
            }

            UserService.Bank bank = (UserService.Bank) data.getSerializableExtra("bank");
            bankNameTv.setText(bank.bankname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deposit_bank_name:
                goBankList();
                break;

            case R.id.btn_next:
                checkValid();
                break;

            case R.id.deposit_bank_to_alipay:
                goAlipay();
                break;

            case R.id.deposit_xiangqing_linear:
                goXiangqing();
                break;
        }
    }

    /**
     * Sends the entered whole-yuan amount as cents, or 0 when the field is blank, to the fee
     * explanation screen, using the same type code 2 as the rest of this flow.
     */
    private void goXiangqing() {
        String deposit = depositEt.getText().toString().trim();
        int depositNum = 0;
        if (!StringValidator.isBlank(deposit)) {
            depositNum = Integer.parseInt(deposit) * 100;
        }
        DepositUtil.launchDepositExplain(this, depositNum, 2);
    }

    private void goAlipay() {
        DepositToAlipayActivity.launch(this, getBalance(), "bank");
    }

    private void goBankList() {
        Intent intent = new Intent(this, BankListActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Checks the amount in four steps: it must not be empty, must parse as a double, must be at
     * least 1 yuan, and must not exceed the balance in yuan. With prompt true, the first failure
     * is shown as a toast. For a balance of 1050, an amount of 10.5 passes and 10.6 fails.
     */
    private boolean checkDeposit(boolean prompt) {
        String strMoney = depositEt.getText().toString().trim();
        if (TextUtils.isEmpty(strMoney)) {
            return handleDepositError(getString(R.string.input_posit), prompt);
        }

        double deposit;
        try {
            deposit = Double.parseDouble(strMoney);
        } catch (Exception e) {
            return handleDepositError("提现金额格式有误", prompt);
        }

        if (deposit < 1) {
            return handleDepositError("提现金额至少为1元", prompt);
        }

        if (deposit > getBalance() / 100.0) {
            return handleDepositError(getString(R.string.posit_too_much), prompt);
        }

        return true;
    }

    /**
     * Always returns false, so callers can return its result directly as the failed check.
     */
    private boolean handleDepositError(String msg, boolean prompt) {
        if (prompt) {
            showToast(msg);
        }
        return false;
    }

    /**
     * Stops at the first problem in a fixed order: bank name, card number, holder name and its
     * length of at least two characters, and then the amount with a toast. Only when all pass does
     * makeSure run.
     */
    private void checkValid() {
        String bankName = bankNameTv.getText().toString().trim();
        if (TextUtils.isEmpty(bankName)) {
            showToast(getString(R.string.select_bank_name));
            return;
        }

        String bankAccount = bankAccountEt.getText().toString().trim();
        if (TextUtils.isEmpty(bankAccount)) {
            showToast(getString(R.string.input_card));
            return;
        }

        String bankUserName = inputView.getText();
        if (TextUtils.isEmpty(bankUserName)) {
            showToast(getString(R.string.input_bank_name));
            return;
        }
        if (bankUserName.length() < 2) {
            showToast(getString(R.string.input_bankusername_too_short));
            return;
        }

        if (checkDeposit(true)) {
            makeSure(bankName, bankAccount, bankUserName);
        }
    }

    /**
     * The card details and type 2 are cached before the fee request, so they stay stored even if
     * the request fails or the user cancels the dialog.
     */
    private void makeSure(String bankName, String bankAccount, String bankUserName) {
        BankCacheBean bankCacheBean = new BankCacheBean();
        bankCacheBean.bankName = bankName;
        bankCacheBean.bankAccount = bankAccount;
        bankCacheBean.bankUserName = bankUserName;
        TakeCashManager.getInstance().cacheBank(bankCacheBean);
        TakeCashManager.getInstance().cacheType(2);

        changeBrokage(true);
    }

    /**
     * The amount is read from the field as whole yuan and sent as cents. A final call blocks with
     * a loading dialog and then opens the confirmation dialog, while a typing call only animates
     * the fee view.
     */
    private void changeBrokage(final boolean isFinal) {
        int deposit = Integer.parseInt(depositEt.getText().toString().trim()) * 100;

        if (service == null) {
            service = mRestAdapter.create(TakeCashService.class);
        }
        if (isFinal) {
            showLoadingDialog("", false);
        } else {
            brokageTv.startLoading();
        }

        // Cancelling the previous request stops an older, slower response from overwriting the fee
        // for the current amount.
        if (brokageSubscription != null) {
            brokageSubscription.unsubscribe();
        }
        addSubscription(brokageSubscription = service.getBrokage(deposit).observeOn(AndroidSchedulers.mainThread()).subscribe(
                result -> {
                    // A positive bank-card charge shows the fee row with its rounded yuan value; a
                    // zero or negative charge hides it.
                    if (result.bank_card.charge > 0) {
                        xiangqingLinear.setVisibility(View.VISIBLE);
                        brokageTv.setText(PriceFormatter.roundToYuan(result.bank_card.charge) + "元");
                    } else {
                        xiangqingLinear.setVisibility(View.GONE);
                    }

                    if (isFinal) {
                        hideLoadingDialog();
                        showConfirmDialog(result);
                    }
                },
                error -> {
                    if (isFinal) {
                        hideLoadingDialog();
                    }
                    // Errors are shown as a toast for both final and typing requests. For a final
                    // request, the loading dialog is dismissed first so the screen is not left
                    // blocked.
                    showToast(error.getMessage());
                }));
    }

    private void showConfirmDialog(TakeCashService.DepositBrokageResult result) {
        // The difference between the bank-card and Alipay charges, rounded to yuan. A positive
        // value names the exact saving; otherwise a general message about Alipay is shown instead.
        int save = PriceFormatter.roundToYuan(result.bank_card.charge - result.alipay.charge);
        CustomDialogFactory.showConfirmDialog(this,
                true,
                "确定提现到储蓄卡？",
                save > 0 ? "支付宝手续费省" + save + "元，到账更快" : "支付宝手续费更低，到账更快哦",
                "确定",
                "取消",
                dialog -> jumpToMakesure(result),
                null,
                null);
    }

    /**
     * Passes the amount as entered whole yuan rather than cents, along with type 2 and the fee
     * result, to the confirmation activity. An empty field becomes 0.
     */
    private void jumpToMakesure(TakeCashService.DepositBrokageResult result) {

        String deposit = depositEt.getText().toString();

        int depositMoney;

        if (TextUtils.isEmpty(deposit)) {
            depositMoney = 0;
        } else {
            depositMoney = Integer.parseInt(deposit);
        }

        DepositMakeSureActivity.launch(this, 2, depositMoney, result);
    }

    /**
     * The balance in cents from the launch extras, defaulting to 0 when it is absent. In that case
     * any amount of 1 or more fails the balance check.
     */
    private int getBalance() {
        return getIntent().getIntExtra("balance", 0);
    }
}
