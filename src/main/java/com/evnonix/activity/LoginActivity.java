/*
 * Runs sign-in with a phone number and an SMS code. The user requests a code, and a 60-second
 * countdown blocks further requests. Login fires from the login button, or as soon as four code
 * characters are typed. A soft-keyboard listener on the root layout slides the logo away when the
 * keyboard opens and fades it back when it closes. On success the account is stored, app-wide
 * state and the IM connection are refreshed, and the "isFrom" intent extra picks the next order
 * screen. Leaving without logging in uses the same extra to open the matching not-logged-in
 * screen.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.LastPhoneStore;
import com.evnonix.R;
import com.evnonix.TTBaseActivity;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.api.ApiException;
import com.evnonix.custom.ListenResizeLinerLayout;
import com.evnonix.im.rongcloud.RongCloudEvent;
import com.evnonix.model.SuccessResult;
import com.evnonix.order.OrderListActivity;
import com.evnonix.service.UserService;
import com.evnonix.user.UserConfigManager;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.InputValidator;
import com.evnonix.utils.StringUtils;
import com.evnonix.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;

/**
 * 手机登录页面
 */
public class LoginActivity extends TTBaseActivity implements View.OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();
	private UserService userService;
	private ImageView icon;
	private LinearLayout cover;
	private Button loginBtn;
	private EditText phone;
	private EditText code;
	/**
	 * True while the logo is on screen. iconMoveToHide and iconShow each act only from the
	 * opposite state, so repeated keyboard callbacks do not restart an animation.
	 */
	private boolean isIconShow = true;
	/**
	 * Set when a code request starts and cleared on a failed result, on a request error or when
	 * the countdown ends. While it is true, taps on the get-code control send nothing.
	 */
	private boolean isClockRun = false;
	/**
	 * Kept so onDestroy can cancel a running countdown. It is only assigned after a successful
	 * code request.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Prefills the phone field with the last stored number, but only when it passes the same
	 * validator used at login. Any exception is printed and ignored, so the screen still opens.
	 */
	private void fillPhoneNumber() {
		try{
			String lastPhone = LastPhoneStore.getLastPhone();
			if(InputValidator.isValid(lastPhone)){
				phone.setText(lastPhone);
			}
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Every exit through this method aborts any pending login and may open a not-logged-in screen
	 * before the activity closes. This includes the back key and the close button when an "isFrom"
	 * extra is present.
	 */
	@Override
	public void finish() {
		userController.abortLogin();
		handleFinishWithExtra();
		super.finish();
	}

	/**按返回 由标识符isFrom确定跳转到某个界面*/
	private void handleFinishWithExtra() {
		// Redirects only while no account is logged in. In that case the slide transition below is
		// applied even when no "isFrom" value matches.
		if(!AppContainer.getInstance().getAccountManager().isAccountLogin()){
			// Each branch compares the extra with a string resource and forwards the same text as
			// both title and "isFrom". Type and role are chosen per branch, e.g. the passenger
			// pending branch sends type 1 and role 0.
			if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("isFrom"))) {
				if (getIntent().getStringExtra("isFrom").equals(getString(R.string.wait_for_deal_orders))) {
					/**司机待处理界面*/
					Intent intent = new Intent(LoginActivity.this, UnLogedActivity.class);
					intent.putExtra("title",getString(R.string.wait_for_deal_orders));
					intent.putExtra("type",1);/**1代表待处理订单，2代表进行中订单*/
					intent.putExtra("role", 1);/**0代表乘客， 1代表司机*/
					intent.putExtra("isFrom",getString(R.string.wait_for_deal_orders));
					startActivity(intent);
				}else if (getIntent().getStringExtra("isFrom").equals(getString(R.string.under_way_orders))) {
					/**司机 进行中 界面*/
					Intent intent = new Intent(LoginActivity.this, UnLogedActivity.class);
					intent.putExtra("title",getString(R.string.under_way_orders));
					intent.putExtra("type", 2);
					intent.putExtra("role", 1);
					intent.putExtra("isFrom",getString(R.string.under_way_orders));
					startActivity(intent);
				}else if(getIntent().getStringExtra("isFrom").equals(getString(R.string.passenger_wait_for_deal_orders))){
					Intent intent = new Intent(LoginActivity.this, UnLogedActivity.class);
					intent.putExtra("title",getString(R.string.passenger_wait_for_deal_orders));
					intent.putExtra("type",1);/**1代表待处理订单，2代表进行中订单*/
					intent.putExtra("role", 0);/**0代表乘客， 1代表司机*/
					intent.putExtra("isFrom",getString(R.string.passenger_wait_for_deal_orders));
					startActivity(intent);
				}else if(getIntent().getStringExtra("isFrom").equals(getString(R.string.unfinished_orders))){
					Intent intent = new Intent(LoginActivity.this, UnLogedActivity.class);
					intent.putExtra("title",getString(R.string.unfinished_orders));
					intent.putExtra("type", 2);
					intent.putExtra("role", 0);
					intent.putExtra("isFrom",getString(R.string.unfinished_orders));
					startActivity(intent);
				}
			}
			overridePendingTransition(R.anim.left_enter, R.anim.right_exit);
		}

	}

	/**登录成功，跳到真正的界面*/
	private void handleIntentWithExtra(Account account) {
		// After login the same four "isFrom" values pick a screen. Unlike the finish path, no
		// "isFrom" extra is forwarded, and no screen opens when the extra is missing or unmatched.
		if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("isFrom"))) {
			if (getIntent().getStringExtra("isFrom").equals(getString(R.string.wait_for_deal_orders))) {
				/**司机待处理界面*/
				Intent intent;
				// Driver screens open the order list only for accounts with at least one driver
				// route; a count of 0 opens the not-logged-in screen instead. The passenger
				// branches below always open the order list.
				if (account.user.userBusiness.driver_route_count > 0) {
					intent = new Intent(LoginActivity.this, OrderListActivity.class);
				} else {
					intent = new Intent(LoginActivity.this, UnLogedActivity.class);
				}
				intent.putExtra("title",getString(R.string.wait_for_deal_orders));
				intent.putExtra("type",1);/**1代表待处理订单，2代表进行中订单*/
				intent.putExtra("role", 1);/**0代表乘客， 1代表司机*/
				startActivity(intent);
			}else if (getIntent().getStringExtra("isFrom").equals(getString(R.string.under_way_orders))) {
				/**司机 进行中 界面*/
				Intent intent;
				if (account.user.userBusiness.driver_route_count > 0) {
					intent = new Intent(LoginActivity.this, OrderListActivity.class);
				} else {
					intent = new Intent(LoginActivity.this, UnLogedActivity.class);
				}
				intent.putExtra("title",getString(R.string.under_way_orders));
				intent.putExtra("type", 2);
				intent.putExtra("role", 1);
				startActivity(intent);
			}else if(getIntent().getStringExtra("isFrom").equals(getString(R.string.passenger_wait_for_deal_orders))){
				Intent intent = new Intent(LoginActivity.this, OrderListActivity.class);
				intent.putExtra("title",getString(R.string.passenger_wait_for_deal_orders));
				intent.putExtra("type",1);/**1代表待处理订单，2代表进行中订单*/
				intent.putExtra("role", 0);/**0代表乘客， 1代表司机*/
				startActivity(intent);
			}else if(getIntent().getStringExtra("isFrom").equals(getString(R.string.unfinished_orders))){
				Intent intent = new Intent(LoginActivity.this, OrderListActivity.class);
				intent.putExtra("title",getString(R.string.unfinished_orders));
				intent.putExtra("type", 2);
				intent.putExtra("role", 0);
				startActivity(intent);
			}
		}
	}

	//登录页，键盘弹出则logo消失
	private void iconMoveToHide() {
		if (isIconShow) {
			isIconShow = false;
			icon.setVisibility(View.INVISIBLE);
			loginBtn.setVisibility(View.INVISIBLE);
			// Slides the cover container up by the icon's height plus the configured margin over
			// 500 ms. The icon and login button stay hidden during the slide. When it ends, the
			// icon becomes GONE so the layout closes the gap, and the button shows again.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -icon.getHeight() - getResources().getDimensionPixelSize(R.dimen.login_icon_margin));
			translateAnimation.setDuration(500);
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					cover.clearAnimation();
					icon.setVisibility(View.GONE);
					loginBtn.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			cover.setAnimation(translateAnimation);
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);

		userService = restAdapter.create(UserService.class);
		icon = (ImageView) findViewById(R.id.login_icon);
		cover = (LinearLayout) findViewById(R.id.cover);
		loginBtn = (Button) findViewById(R.id.login);
		phone = (EditText) findViewById(R.id.phone_login);
		code = (EditText) findViewById(R.id.code);
		// Focus starts on the code field, since the phone field may already be prefilled below.
		code.requestFocus();
		// Registers the watcher that calls login once the code reaches four characters.
		setAutoLogin(true);
		ListenResizeLinerLayout listenResizeLinerLayout = (ListenResizeLinerLayout) findViewById(R.id.listen_resize_liner_layout);
		listenResizeLinerLayout.setOnSoftKeyboardListener(new ListenResizeLinerLayout.OnSoftKeyboardListener() {
			@Override
			public void onShown() {
				iconMoveToHide();
			}

			@Override
			public void onHidden() {
				iconShow();
			}
		});

		// Runs after the views are looked up because it writes into the phone field.
		fillPhoneNumber();
	}



	private void iconShow() {
		if (!isIconShow) {
			isIconShow = true;
			icon.setVisibility(View.INVISIBLE);
			// Fades the icon from fully transparent to opaque over 500 ms. When the fade ends, the
			// icon and the login button become visible.
			final AlphaAnimation animation = new AlphaAnimation(0,1);
			animation.setDuration(500);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					icon.clearAnimation();
					icon.setVisibility(View.VISIBLE);
					loginBtn.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			icon.setAnimation(animation);
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		
		switch (view.getId()) {
			case R.id.close_page:
				// With an "isFrom" extra, closing goes through finish() so the matching screen
				// opens. Otherwise HomeActivity is brought forward with CLEAR_TOP and SINGLE_TOP,
				// which clear the activities above an existing instance and reuse it.
				if (getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("isFrom"))) {
					this.finish();
				} else {
					intent = new Intent(LoginActivity.this, HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					LoginActivity.this.finish();
				}

				break;
			// 获取短信验证码
			case R.id.get_code:
				// The phone number is checked for emptiness and then for validity before any
				// request is sent, in the same order login() uses.
				if (TextUtils.isEmpty(((EditText) findViewById(R.id.phone_login)).getText())) {
					toast(getString(R.string.phone_cannot_be_empty));
				} else if (!InputValidator.isValid(((EditText) findViewById(R.id.phone_login)).getText().toString().trim())) {
					toast(getString(R.string.phone_num_wrong));
				} else {
					// The flag is set before the request, so a second tap during the network call
					// is ignored. Only a success result starts the countdown, which keeps the flag
					// set until it ends.
					if (!isClockRun){
						isClockRun = true;
						showLoadingDialog(null, true);
						asyncRequest(() -> userService.getMobileCode(((EditText) findViewById(R.id.phone_login)).getText().toString().trim())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(successResult -> {
									if (successResult.success) {
										startCountDownTimer();
										// The server's optional hint is shown as a long toast.
										if (!StringUtils.isEmpty(successResult.hint))
											toast(successResult.hint, Toast.LENGTH_LONG);
									} else {
										isClockRun = false;
									}
									hideLoadingDialog();
								}, throwable -> {
									isClockRun = false;
									hideLoadingDialog();
									toast(ErrorMessages.getMessage(throwable));
								}));
					}
				}

				break;

			// 登录
			case R.id.login:
				login();
				break;
		}
	}

	/**
	 * Validates the phone and then the code, showing the first failing message. A code shorter
	 * than 4 characters is rejected here, matching the length at which the watcher calls this
	 * method. The phone is trimmed before sending, but the code is sent as typed.
	 */
	private void login() {
		Editable phoneInput = ((EditText) findViewById(R.id.phone_login)).getText();
		Editable codeInput = ((EditText) findViewById(R.id.code)).getText();

		if (TextUtils.isEmpty(phoneInput)) {
			toast(getString(R.string.phone_cannot_be_empty));
		} else if (!InputValidator.isValid(phoneInput.toString().trim())) {
			toast(getString(R.string.phone_num_wrong));
		} else if (TextUtils.isEmpty(codeInput)) {
			toast(getString(R.string.verify_code_cannot_be_empty));
		} else if (codeInput.length() < 4){
			toast(getString(R.string.verify_code_incorrect));
		} else {
			showLoadingDialog(null, true);
			try {
				asyncRequest( () -> userService.login(phoneInput.toString().trim(), codeInput.toString())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(account -> {
									hideLoadingDialog();
									if (account.success){
										// On success the account is stored with the account
										// manager before the app-wide refresh, sync, settings load
										// and IM login run.
										AppContainer.getInstance().getAccountManager().login(account);

										TTYCApplication.refreshUserState();
										TTYCApplication.syncAfterLogin();
										UserConfigManager.getInstance().loadSettingsFromNet();
										// 连接融云服务器。
										RongCloudEvent.getInstance().login(this, account.user.id);

										// RESULT_OK tells a caller that started this screen for a
										// result that login succeeded.
										setResult(RESULT_OK);

										handleIntentWithExtra(account);
										// super.finish() skips this class's finish(), so
										// abortLogin and the not-logged-in redirect do not run
										// after a successful login.
										super.finish();
										TTYCApplication.loginPending = false;/**登录完毕之后，将登录态置为false*/
										TTYCApplication.needsRefresh = false;
									}else{
										toast(account.ret_msg);
									}
								}, throwable -> {
									hideLoadingDialog();
									// An ApiException with errorCode 7 is reported as an incorrect
									// verification code. Every other error shows the general error
									// message.
									if (throwable != null && throwable instanceof ApiException && ((ApiException)throwable).errorCode == 7){
										toast(getString(R.string.verify_code_incorrect));
									} else
										toast(ErrorMessages.getMessage(throwable));
								}));
			} catch (Exception e) {
				// Exceptions thrown while setting up the request are shown as a toast with their
				// message.
				ToastUtils.show(this, e.getMessage());
			}
		}
	}

	/**
	 * Only the true case adds the watcher; with false, the code field never triggers login by
	 * itself.
	 */
	private void setAutoLogin(boolean autoLogin){
		if (autoLogin)
		code.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtils.isEmpty(s)){
					// Login fires only at exactly 4 characters. Typing the fourth digit calls
					// login(), and so does deleting a fifth character back to four. A 6-character
					// code pasted into an empty field does not.
					if (s.length() == 4){
						login();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		switch (keyCode) {
			// The back key is consumed and routed through finish(), so it gets the same abort and
			// redirect as the close button.
			case KeyEvent.KEYCODE_BACK:
				consume = true;
				finish();
				return consume;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks from updating the views of a destroyed activity.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	private void startCountDownTimer(){
		// Counts down 60 s with a tick each second, and the label shows whole seconds left; e.g.
		// 59000 ms remaining shows 59 before the resend text. On finish the original label and red
		// colour return, and code requests are allowed again.
		countDownTimer = new CountDownTimer(60000, 1000) {

			public void onTick(long millisUntilFinished) {
				((TextView) findViewById(R.id.get_code)).setText(millisUntilFinished / 1000 + getString(R.string.get_verify_code_again));
				((TextView) findViewById(R.id.get_code)).setTextColor(getResources().getColor(R.color.color_e));
			}

			public void onFinish() {
				((TextView) findViewById(R.id.get_code)).setText(getString(R.string.get_verify_code));
				((TextView) findViewById(R.id.get_code)).setTextColor(getResources().getColor(R.color.red));
				isClockRun = false;
			}
		}.start();
	}

	/**
	 * Short-duration shortcut for the two-argument toast, which is used directly for longer
	 * messages.
	 */
	private void toast(String message) {
		toast(message, Toast.LENGTH_SHORT);
	}

}
