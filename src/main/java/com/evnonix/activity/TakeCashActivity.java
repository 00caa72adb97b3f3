/*
 * Screen for withdrawing balance, either to an account given as a phone number or email plus a
 * name (type 1) or to a bank card (type 2). onCreate binds the views, wires the listeners, shows
 * the balance passed in the Intent and prefills the form from the last submission cached by
 * TakeCashManager. The submit button runs validate and then diposit, which caches the inputs and
 * builds the deposit request, and the server's flag then leads to a result screen or a message.
 * The bank name is filled from BankListActivity through onActivityResult. The shared type field
 * decides which form is shown, checked, cached and sent.
 */
package com.evnonix.activity;

import com.evnonix.newpage.cash.activity.BankListActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.deprecated.BaseActivity;
import com.evnonix.R;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.service.UserService;
import com.evnonix.newpage.cash.model.TakeCashCache;
import com.evnonix.newpage.cash.util.TakeCashManager;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.ErrorMessages;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TakeCashActivity extends BaseActivity {
    /**
     * 1 selects the account-and-name form and 2 selects the bank card form; restored state and the
     * cache may overwrite it, and it is passed as the first deposit argument.
     */
    private int type = 1;
    private RadioButton toAlipay;
    private RadioButton toCard;
    private TextView balance;
    private Button dipositButton;
    private LinearLayout showAlipay, showCard;
    private EditText deposit, account, name, bankcard, bankusername;
    private TextView bankname;
    private UserService userService;
    private LinearLayout bankLayout;
    /**
     * Set only after returning from the bank list or restoring state; validate and diposit read
     * the bankname text view, not this object.
     */
    private com.evnonix.api.UserService.Bank selectedBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_cash);
        // Built from the adapter inherited from BaseActivity; diposit depends on it, so it is
        // created before any listener is wired.
        userService = restAdapter.create(UserService.class);
        setTitle("\t\t提现");
        initViews();
        setListener();
        setData();
        // Runs after initViews because it writes into those views; a cached type also replaces the
        // default of 1.
        initLocalData();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so these values take precedence over what
        // initLocalData filled in from the cache.
        this.type = savedInstanceState.getInt("type");
        // A Bank object is always built here, even when none was saved; its fields then take the
        // Bundle defaults of 0 and null.
        this.selectedBank = new com.evnonix.api.UserService.Bank();
        this.selectedBank.id = savedInstanceState.getLong("selectedBank.id");
        this.selectedBank.bankname = savedInstanceState.getString("selectedBank.bankname");
        this.selectedBank.proindex = savedInstanceState.getString("selectedBank.proindex");
        this.selectedBank.hot = savedInstanceState.getInt("selectedBank.hot");
        bankname.setText(selectedBank.bankname);
        balance.setText(savedInstanceState.getString("balance"));
        deposit.setText(savedInstanceState.getString("deposit"));
        account.setText(savedInstanceState.getString("account"));
        name.setText(savedInstanceState.getString("name"));
        bankcard.setText(savedInstanceState.getString("bankcard"));
        bankusername.setText(savedInstanceState.getString("bankusername"));
        // Brings both radio buttons and both forms in line with the restored type, since the shown
        // click listeners change only the type and visibility.
        if (type == 1) {
            showAlipay.setVisibility(View.VISIBLE);
            showCard.setVisibility(View.GONE);
            toAlipay.setChecked(true);
            toCard.setChecked(false);
        } else {
            showAlipay.setVisibility(View.GONE);
            showCard.setVisibility(View.VISIBLE);
            toAlipay.setChecked(false);
            toCard.setChecked(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("type", this.type);
        // Bank keys are written only when a bank was picked or restored.
        if (this.selectedBank != null) {
            outState.putLong("selectedBank.id", this.selectedBank.id);
            outState.putString("selectedBank.bankname", this.selectedBank.bankname);
            outState.putString("selectedBank.proindex", this.selectedBank.proindex);
            outState.putInt("selectedBank.hot", this.selectedBank.hot);
        }
        outState.putString("deposit", deposit.getText().toString());
        outState.putString("account", account.getText().toString());
        outState.putString("name", name.getText().toString());
        outState.putString("bankcard", bankcard.getText().toString());
        outState.putString("bankusername", bankusername.getText().toString());
        // The balance is saved as its displayed text, which is already in whole units.
        outState.putString("balance", balance.getText().toString());
    }

    private void initLocalData() {
        // The cache holds the fields of the form used on the last submission, as written by
        // diposit.
        TakeCashCache cache = TakeCashManager.getInstance().getCache();
        if (cache != null) {
            this.type = cache.type;
            // A type other than 1 or 2 fills no field but still ends up on the card form below.
            switch (cache.type) {
                case 1:
                    account.setText(cache.aliAccount);
                    name.setText(cache.aliName);
                    break;
                case 2:
                    bankcard.setText(cache.bankAccount);
                    bankname.setText(cache.bankName);
                    bankusername.setText(cache.bankUserName);
                    break;
            }
            if (type == 1) {
                showAlipay.setVisibility(View.VISIBLE);
                showCard.setVisibility(View.GONE);
                toAlipay.setChecked(true);
                toCard.setChecked(false);
            } else {
                showAlipay.setVisibility(View.GONE);
                showCard.setVisibility(View.VISIBLE);
                toAlipay.setChecked(false);
                toCard.setChecked(true);
            }
        }
    }

    private void initViews() {
        balance = (TextView) findViewById(R.id.balance);
        toAlipay = (RadioButton) findViewById(R.id.my_wallet);
        toCard = (RadioButton) findViewById(R.id.my_coupons);
        dipositButton = (Button) findViewById(R.id.diposit_button);
        showAlipay = (LinearLayout) findViewById(R.id.alipay_layout);
        showCard = (LinearLayout) findViewById(R.id.card_layout);
        deposit = (EditText) findViewById(R.id.posit);
        account = (EditText) findViewById(R.id.account);
        name = (EditText) findViewById(R.id.name);
        bankcard = (EditText) findViewById(R.id.bank_card);
        bankname = (TextView) findViewById(R.id.bank_name);
        bankusername = (EditText) findViewById(R.id.bank_username);
        bankLayout = (LinearLayout) findViewById(R.id.bank_layout);
    }

    private void setData() {
        // The extra is in hundredths, and integer division drops the remainder: 12345 is shown as
        // 123, and a missing extra shows 0.
        balance.setText(getIntent().getIntExtra("balance", 0) / 100 + "");
    }

    private void setListener() {
        deposit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // strip leading zeros from the amount
                while (deposit.getText().toString().startsWith("0")) {
                    // setText fires this watcher again inside the loop, and each nested call
                    // strips as well; "007" ends as "7", "0" as empty and "0.5" as ".5".
                    deposit.setText(deposit.getText().toString().substring(1));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Switching forms keeps the other form's text, so it is still saved in instance state but
        // is not sent.
        toAlipay.setOnClickListener(v -> {
            type = 1;
            showAlipay.setVisibility(View.VISIBLE);
            showCard.setVisibility(View.GONE);
        });
        toCard.setOnClickListener(v -> {
            type = 2;
            showAlipay.setVisibility(View.GONE);
            showCard.setVisibility(View.VISIBLE);
        });
        dipositButton.setOnClickListener(v -> {
            // validate returns true when a check failed, so the request runs only when it returns
            // false.
            if (!validate()) {
                showLoadingDialog("提交中...", false);
                // Results are handled on the main thread because the handlers hide the dialog,
                // show toasts and start activities.
                asyncRequest(() -> needLogin(this::diposit)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(flags -> {
                        hideLoadingDialog();
                        // Flag 0 opens the result screen and closes this one; 1 and 2 show a
                        // message and keep the form for another try; any other flag only hides the
                        // dialog.
                        switch (flags.flag) {
                            case 0:
                                toast(getString(R.string.step_one), Toast.LENGTH_SHORT);
                                Intent intent = new Intent(this,
                                    UserDipositResultActivity.class);
                                // The key is isAlipay, but the value is the int type, 1 or 2.
                                intent.putExtra("isAlipay", type);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                toast(getString(R.string.username_wrong), Toast.LENGTH_SHORT);
                                break;
                            case 2:
                                toast(getString(R.string.balance_limit), Toast.LENGTH_SHORT);
                                break;
                        }
                    }, e -> {
                        hideLoadingDialog();
                        if (e instanceof HttpIssueException) {
                            // Only code 6 with this exact message opens the login screen, and this
                            // activity is not finished; every other error gets its text from
                            // ErrorMessages.
                            if (((HttpIssueException) e).code == 6 && (((HttpIssueException) e).message.equals("获取用户信息失败"))) {
                                toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
                                Intent loginIntent = new Intent(this, LoginActivity.class);
                                startActivity(loginIntent);
                            } else {
                                toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                            }
                        } else {
                            toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
                        }
                    }));
            }
        });
        bankLayout.setOnClickListener(v -> {
            Intent intent = new Intent(this, BankListActivity.class);
            // Request code 1 is what onActivityResult checks before it reads the chosen bank.
            startActivityForResult(intent, 1);
        });
    }

    /**
     * Returns true when the input is invalid. Checks run in order and stop at the first failure,
     * which is the only one toasted; the amount is checked only once the form fields pass.
     */
    private boolean validate() {
        boolean result = false;
        if (type == 1) {
            if (TextUtils.isEmpty(account.getText().toString())) {
                toast(getString(R.string.input_account_empty), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (!StringValidator.isPhoneNumber(account.getText().toString()) && !StringValidator.isEmail(account.getText().toString())) {
                toast(getString(R.string.input_account_wrong), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (TextUtils.isEmpty(name.getText().toString())) {
                toast(getString(R.string.input_name), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (!StringValidator.isChinese(name.getText().toString())) {
                toast(getString(R.string.input_name_wrong), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (name.getText().toString().trim().length() < 2) {
                toast(getString(R.string.input_name_too_short), Toast.LENGTH_SHORT);
                result = true;
            }
        } else {
            if (TextUtils.isEmpty(bankname.getText().toString())) {
                toast(getString(R.string.select_bank_name), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (TextUtils.isEmpty(bankcard.getText().toString())) {
                toast(getString(R.string.input_card), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (TextUtils.isEmpty(bankusername.getText().toString())) {
                toast(getString(R.string.input_bank_name), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (!StringValidator.isChinese(bankusername.getText().toString())) {
                toast(getString(R.string.input_bankusername_wrong), Toast.LENGTH_SHORT);
                result = true;
            }
            else if (bankusername.getText().toString().trim().length() < 2) {
                toast(getString(R.string.input_bankusername_too_short), Toast.LENGTH_SHORT);
                result = true;
            }
        }
        if (result) {
            return result;
        }
        if (TextUtils.isEmpty(deposit.getText().toString())) {
            toast(getString(R.string.input_posit), Toast.LENGTH_SHORT);
            result = true;
        }
        else if (Double.parseDouble(deposit.getText().toString()) > getIntent().getIntExtra("balance", 0) / 100) {
            toast(getString(R.string.posit_too_much), Toast.LENGTH_SHORT);
            result = true;
        }
        return result;
    }

    /**
     * Writes the current form to the cache before the request is built, so the next visit is
     * prefilled whatever the result. Fields of the unused form are sent as null.
     */
    private Observable<UserService.DepositResult> diposit() {
        TakeCashCache cache = new TakeCashCache();
        cache.type = type;
        Observable<UserService.DepositResult> observable;
        if (type == 1) {
            cache.aliAccount = account.getText().toString().trim();
            cache.aliName = name.getText().toString().trim();
            TakeCashManager.getInstance().saveCashCache(cache);
            // The amount is entered in units and is sent in hundredths. For example, "50" is sent as
            // 5000.
            observable = userService.deposit(type, (int) Math.round(Double.parseDouble(deposit.getText().toString()) * 100),
                account.getText().toString().trim(),
                name.getText().toString().trim(), null, null, null);
        } else {
            // The card number is cached and sent as typed, without trim, while the other fields
            // are trimmed.
            cache.bankAccount = bankcard.getText().toString();
            cache.bankName = bankname.getText().toString().trim();
            cache.bankUserName = bankusername.getText().toString().trim();
            TakeCashManager.getInstance().saveCashCache(cache);
            // Same conversion to hundredths as the other branch: "12.5" becomes 1250.
            observable = userService.deposit(type, (int) Math.round(Double.parseDouble(deposit.getText().toString()) * 100),
                null, null, bankcard.getText().toString(),
                bankname.getText().toString().trim(), bankusername.getText().toString().trim());
        }
        return observable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK and a non-null bank extra changes the selection; a
        // cancel leaves the previous bank name in place.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data.getExtras() != null) {
                    if (data.getExtras().get("bank") != null) {
                        selectedBank = (com.evnonix.api.UserService.Bank) data.getSerializableExtra("bank");
                        // The view text, not selectedBank, is what validate checks and diposit
                        // sends.
                        bankname.setText(selectedBank.bankname);
                    }
                }
            }
        }
    }
}
