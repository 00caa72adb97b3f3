/*
 * Withdraws the user's balance to a bank debit card. The balance arrives as the integer extra
 * "balance" in hundredths, and the screen divides it by 100 for display and limits. Each edit of
 * the amount calls changeBrokage(false), which asks TakeCashService for the fee and shows it
 * inline. Pressing next runs checkValid, then makeSure caches the card details and calls
 * changeBrokage(true). Its result opens a dialog comparing the bank-card and alipay fees, and
 * confirming it opens DepositMakeSureActivity. One shared brokageSubscription means each new fee
 * request cancels the previous one, and onDestroy cancels the last.
 */
package com.evnonix.takecash.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.keys.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.activity.BankListActivity;
import com.evnonix.service.UserService;
import com.evnonix.takecash.BankCacheBean;
import com.evnonix.takecash.TakeCashManager;
import com.evnonix.takecash.TakeCashService;
import com.evnonix.takecash.util.DepositUtil;
import com.evnonix.takecash.view.BrokageView;
import com.evnonix.takecash.view.DepositInputView;
import com.evnonix.utils.CollectionUtils;
import com.evnonix.utils.PriceFormatter;
import com.evnonix.utils.StringUtils;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class DepositToBankActivity extends TTBaseActivity implements View.OnClickListener {

	private TextView	bankNameTv;
	private EditText	bankAccountEt;
	private DepositInputView inputView;
	private TextView	canDepositMoney;
	private EditText	depositEt;
	private BrokageView	brokageTv;
	private Button		btnNext;

	private TextView	toAlipayTv;

	private TakeCashService	service;
	/**
	 * Holds the fee request in flight. changeBrokage unsubscribes it before starting another, so a
	 * late reply for an older amount cannot overwrite the views.
	 */
	private Subscription	brokageSubscription;
	
	private LinearLayout xiangqingLinear;
	private RelativeLayout depositRela;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Request code 1 is the one goBankList uses. Only the bank name is copied from the
				// returned Bank; the account field keeps whatever was typed.
				if (resultCode == RESULT_OK && data.getExtras() != null && data.getExtras().get("bank") != null) {
					UserService.Bank bank = (UserService.Bank) data.getSerializableExtra("bank");
					bankNameTv.setText(bank.bankname);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				checkValid();
				break;
			case R.id.deposit_bank_name:
				goBankList();
				break;
			case R.id.deposit_bank_to_alipay:
				goAlipay();
				break;
			case R.id.deposit_xiangqing_linear:
				goXiangqing();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deposit_bank);
		buildTitle(1, R.id.deposit_bank_include, "提现到储蓄卡", null);
		initViews();
		processIntent();
		loadCachedData();

		setListener();
	}

	@Override
	protected void onDestroy() {
		if (brokageSubscription != null) {
			brokageSubscription.unsubscribe();
		}
		super.onDestroy();
	}



	/**
	 * isFromNext picks the mode. True shows a blocking loading dialog and then the confirm dialog.
	 * False only shows the inline loading state in brokageTv.
	 */
	private void changeBrokage(final boolean isFromNext) {
		String text = depositEt.getText().toString().trim();
		if (brokageSubscription != null) {
			brokageSubscription.unsubscribe();
		}

		// Empty or "0" hides the fee row. Only "0" shows a warning, because an empty field is
		// normal while typing.
		if(StringUtils.isEmpty(text)||text.equals("0")){
			xiangqingLinear.setVisibility(View.GONE);
			if(text.equals("0")){
				showToast("提现金额至少为1元");
			}
			return;
		}

		// Rejects any leading zero, so "05" and also "0.5" stop here without a request.
		if(text.startsWith("0")){
			showToast("提现金额格式有误");
			return;
		}

		// balance/100 is integer division, so a balance of 12345 allows at most 123, and "123.5"
		// is rejected as too much.
		if(Double.parseDouble(text)>getIntent().getIntExtra("balance", 0)/100){
			xiangqingLinear.setVisibility(View.GONE);
			toast(getString(R.string.posit_too_much), Toast.LENGTH_SHORT);
			return;
		}

		// Converts the amount to hundredths for the request, so "50" is sent as 5000.
		int money = Integer.parseInt(text)*100;

		if (service == null) {
			service = restAdapter.create(TakeCashService.class);
		}
		if (isFromNext) {
			showLoadingDialog("", false);
		} else {
			brokageTv.startLoading();
		}

		brokageSubscription = service.getBrokage(money)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
						result -> {
							// The fee row and its click target to the explanation screen appear
							// only when the bank-card charge is positive.
							if(result.bank_card.charge > 0) {
								xiangqingLinear.setVisibility(View.VISIBLE);
								brokageTv.setText(PriceFormatter.toYuan(result.bank_card.charge) + "元");
							} else {
								xiangqingLinear.setVisibility(View.GONE);
							}

							if (isFromNext) {
								hideLoadingDialog();
								showConfirmDialog(result);
							}
						}, error -> {
							// The loading dialog is closed only in next mode; the inline mode just
							// shows the error toast.
							if (isFromNext) {
								hideLoadingDialog();
							}
							showToast(error);
						});


	}
	

	/**
	 * Checks run in order and stop at the first failure: bank name, account, holder name (at least
	 * two characters), then amount. The fee lookup itself happens later, in makeSure.
	 */
	private void checkValid() {
		final String bankName = bankNameTv.getText().toString().trim();
		if(TextUtils.isEmpty(bankName)){
			toast(getString(R.string.select_bank_name), Toast.LENGTH_SHORT);
			return;
		}
		final String account = bankAccountEt.getText().toString().trim();
		if(TextUtils.isEmpty(account)){
			toast(getString(R.string.input_card), Toast.LENGTH_SHORT);
			return;
		}
		final String bankUserName = inputView.getText();
		if(TextUtils.isEmpty(bankUserName)){
			toast(getString(R.string.input_bank_name), Toast.LENGTH_SHORT);
			return;
		}
		if(bankUserName.length()<2){
			toast(getString(R.string.input_bankusername_too_short), Toast.LENGTH_SHORT);
			return;
		}
		
		String text = depositEt.getText().toString();
		if (TextUtils.isEmpty(text)) {
			toast(getString(R.string.input_posit), Toast.LENGTH_SHORT);
			return;
		}
		if(Double.parseDouble(text)>getIntent().getIntExtra("balance", 0)/100){
			toast(getString(R.string.posit_too_much), Toast.LENGTH_SHORT);
			return;
		}
		makeSure(bankName, account, bankUserName);

	}

	private void initViews() {
		bankNameTv = get(this, R.id.deposit_bank_name);
		bankAccountEt = get(this, R.id.deposit_bank_account_et);
		inputView = get(this, R.id.deposit_bank_name_input);
		canDepositMoney = get(this, R.id.deposit_bank_total_money);
		depositEt = get(this, R.id.deposit_bank_money_et);
		brokageTv = get(this, R.id.deposit_bank_brokerage);
		btnNext = get(this, R.id.btn_next);
		toAlipayTv = get(this, R.id.deposit_bank_to_alipay);
		xiangqingLinear = get(this, R.id.deposit_xiangqing_linear);
		depositRela = get(this, R.id.deposit_bank_rela);
	}

	private void goAlipay() {
		Intent intent = new Intent(this, DepositToAlipayActivity.class);
		intent.putExtra("balance", getIntent().getIntExtra("balance", 0));
		intent.putExtra("come_from", "bank");
		startActivity(intent);
	}
	
	/**
	 * Uses the same amount conversion as changeBrokage, sending 0 when the field is empty. Type 2
	 * matches the value passed to cacheType and jumpToMakesure.
	 */
	private void goXiangqing(){
		String text = depositEt.getText().toString().trim();
		int money = 0;
		if(!StringUtils.isEmpty(text)){
			money = Integer.parseInt(text)*100;
		}
		Intent intent = new Intent(this, DepositExplainActivity.class);
		intent.putExtra("amount", money);
		intent.putExtra("type", 2);
		startActivity(intent);
	}

	private void goBankList() {
		Intent intent = new Intent(this, BankListActivity.class);
		startActivityForResult(intent, 1);
	}

	private void jumpToMakesure(TakeCashService.DepositBrokageResult result) {
		Intent intent = new Intent(this, DepositMakeSureActivity.class);
		intent.putExtra("type", 2);
		intent.putExtra("money", depositEt.getText().toString().trim());
		intent.putExtra("charge", result);
		ActivityCompat.startActivity(this, intent, null);
	}

	/**
	 * Whether the holder name is prefilled depends on inputView.buildRealNameAuthed(). In the
	 * authed branch only the account and bank name are restored from the cache. Otherwise the
	 * cached holder name is restored too, and generic hints are used.
	 */
	private void loadCachedData() {
		Account account = AppContainer.getInstance().getAccountManager().getAccount();
		if (!CollectionUtils.isEmpty(account)) {
			if (inputView.buildRealNameAuthed()) {
				bankAccountEt.setHint("请输入" + DepositUtil.getName(account) + "的储蓄卡号");
				BankCacheBean bank = TakeCashManager.getInstance().loadCachedBank();
				if (bank != null) {
					bankAccountEt.setText(bank.bankAccount);
					bankNameTv.setText(bank.bankName);
				}
			} else {
				bankAccountEt.setHint("请输入您的储蓄卡号");
				inputView.getInputEt().setHint("请输入开户人姓名");
				BankCacheBean bank = TakeCashManager.getInstance().loadCachedBank();
				if (bank != null) {
					bankAccountEt.setText(bank.bankAccount);
					bankNameTv.setText(bank.bankName);
					inputView.getInputEt().setText(bank.bankUserName);
				}
			}

		}
		// Integer division again: a balance of 12345 displays as "123元".
		canDepositMoney.setText(getIntent().getIntExtra("balance", 0) / 100 + "元");
	}

	/**
	 * The card details are cached before the fee request. They therefore persist even if the
	 * request fails or the user closes the confirm dialog.
	 */
	private void makeSure(String bankName, String account, String bankUserName) {
		BankCacheBean bankCacheBean = new BankCacheBean();
		bankCacheBean.bankName = bankName;
		bankCacheBean.bankAccount = account;
		bankCacheBean.bankUserName = bankUserName;
		TakeCashManager.getInstance().cacheBank(bankCacheBean);
		TakeCashManager.getInstance().cacheType(2);
		changeBrokage(true);
	}

	private void processIntent() {
		if (getIntent().hasExtra("come_from")) {
			// Coming from the alipay screen hides depositRela. goAlipay passes "bank" as come_from
			// in the other direction.
			switch (getIntent().getStringExtra("come_from")) {
				case "alipay":
					depositRela.setVisibility(View.GONE);
					break;
			}
		}
	}

	private void setListener() {
		bankNameTv.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		toAlipayTv.setOnClickListener(this);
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
				// Every edit fires a fee request; changeBrokage cancels the one before it.
				changeBrokage(false);
			}
		});
	}

	private void showConfirmDialog(TakeCashService.DepositBrokageResult result) {
		String sub = "";
		// The difference between the bank-card and alipay charges goes through toYuan. For
		// example, charges of 500 and 200 pass 300. If the result is not positive, a generic
		// message without a figure is used.
		int amountSaved = PriceFormatter.toYuan(result.bank_card.charge - result.alipay.charge);
		if(amountSaved>0){
			sub = "支付宝手续费省"+amountSaved+"元，到账更快";
		}else{
			sub = "支付宝手续费更低，到账更快哦";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), so it replaces the content the dialog installs
		// when shown. The views looked up below exist only after that.
		dialog.show();
		dialog.getWindow().setContentView(R.layout.dialog_cancel_apply_confirm);
		((TextView) dialog.getWindow().findViewById(R.id.title)).setText(("确定提现到储蓄卡？"));
		((TextView) dialog.getWindow().findViewById(R.id.message)).setText(sub);
		((TextView) dialog.getWindow().findViewById(R.id.left_cancel_btn)).setText("关闭");
		((TextView) dialog.getWindow().findViewById(R.id.right_cancel_btn)).setText("确定");

		dialog.getWindow().findViewById(R.id.left_cancel_btn).setOnClickListener((View v) -> {
			dialog.dismiss();
		});
		// Confirming dismisses the dialog first, then opens the confirmation screen with the fee
		// result from the request.
		dialog.getWindow().findViewById(R.id.right_cancel_btn).setOnClickListener((View v) -> {
			dialog.dismiss();
			jumpToMakesure(result);
		});
	}
}
