/*
 * Collects a passenger's family name and sex before a ride request is published, and for a user
 * who is not logged in also a phone number and SMS code so it can log in first. A tap on the login
 * button validates the form, logs in if needed, then goes through publish, where the name and sex
 * may be saved, and handlePublishUseCar, which checks the booking time, before submitPublishRoute
 * sends the request and acts on its result code. The ride request arrives as the "request" extra
 * and is kept across recreation through the saved state. familyName and userSex are set by the
 * click handler before any publish step reads them, and isClockRun is shared between the code
 * request and the countdown timer.
 */
package com.evnonix.activity;

import com.evnonix.newpage.login.activity.LoginActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evnonix.app.BaseInfo;
import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.analyse.TalkingDataReporter;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.callcar.activity.ContinueCallActivity;
import com.evnonix.callcar.model.CallCarRequest;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.PassengerService;
import com.evnonix.service.UserInfoService;
import com.evnonix.service.UserService;
import com.evnonix.utils.TimeUtils;
import com.evnonix.usercenter.activity.RealNameAuthActivity;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.StringUtils;

import rx.android.schedulers.AndroidSchedulers;

public class LoginInfoMakeSureActivity extends TTBaseActivity implements
		View.OnClickListener {


	private UserService userService;

	private boolean isClockRun = false;

	/**
	 * Held so onDestroy can cancel it; each successful code request replaces it with a fresh
	 * timer.
	 */
	private CountDownTimer countDownTimer;


	private PassengerService passengerService;
	/**
	 * Read from the "request" extra or restored state; the publish path reads its from and to
	 * fields, so it has to be set before publishing.
	 */
	private CallCarRequest callCarRequest;
	private String familyName;
	/**
	 * Either "1" or "2", set on a login click; publish parses it with Integer.parseInt.
	 */
	private String userSex;
	/**
	 * Created lazily, the first time publish needs to save the name and sex.
	 */
	private UserInfoService userInfoService;
	LinearLayout linearPhone, linearName;
	LinearLayout nameLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_info_make_sure_new);
		buildTitle(1, R.id.login_passenger_include, "填写信息", null);
		userService = restAdapter.create(UserService.class);
		passengerService = restAdapter.create(PassengerService.class);
		// initViews has to run before setListener, because setListener hides linearPhone, which
		// initViews looks up.
		initViews();
		obtainExtras();
		setListener();

	}

	private void initViews() {
		linearPhone = (LinearLayout) findViewById(R.id.login_linear_phone);
		linearName= (LinearLayout) findViewById(R.id.login_linear_name);
		nameLinear = (LinearLayout) findViewById(R.id.name_layout);
		final EditText mEditText = (EditText) findViewById(R.id.first_name);

		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// A tap anywhere in the name row focuses the family-name field and forces the soft
		// keyboard open.
		nameLinear.setOnClickListener(v -> {
			mEditText.requestFocus();
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
					InputMethodManager.HIDE_NOT_ALWAYS);
		});

		// Prefills the stored phone number only when it passes validation, and puts the cursor at
		// index 11; any exception here is only printed, so the field just stays empty.
		try {
			String phoneNum = BaseInfo.getCurrentPhoneNumber();

			if (StringValidator.isMobileNumber(phoneNum)) {
				((EditText) findViewById(R.id.phone_login)).setText(phoneNum);
				((EditText) findViewById(R.id.phone_login)).setSelection(11);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void obtainExtras() {
		Intent intent = this.getIntent();
		// With no extra, callCarRequest stays null unless onRestoreInstanceState supplies it
		// later.
		if (intent.hasExtra("request")) {
			callCarRequest = (CallCarRequest) intent.getSerializableExtra("request");
		}
	}


	private void setListener() {
		// A logged-in user skips the phone and code block; otherwise the button label changes
		// because a login has to happen before publishing.
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
			//已经登录的用户 不需要填写手机号，验证码
			linearPhone.setVisibility(View.GONE);
		} else {
			((Button) findViewById(R.id.login)).setText("下一步");
		}
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.get_code).setOnClickListener(this);
	}

	/**
	 * 获取验证码点击倒计时
	 */
	private void startCountDownTimer() {
		// Runs 60 s with a tick each second; the label shows whole seconds by integer division, so
		// 45,500 ms left displays 45 before the resend text.
		countDownTimer = new CountDownTimer(60 * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				((TextView) findViewById(R.id.get_code))
						.setText(millisUntilFinished / 1000
								+ getString(R.string.get_verify_code_again));
				((TextView) findViewById(R.id.get_code)).setTextColor(getResources()
						.getColor(R.color.color_e));
			}

			@Override
			public void onFinish() {
				((TextView) findViewById(R.id.get_code))
						.setText(getString(R.string.get_verify_code));
				((TextView) findViewById(R.id.get_code)).setTextColor(getResources()
						.getColor(R.color.red));
				// Clearing the flag here lets the next tap on get_code request a new code.
				isClockRun = false;
			}
		}.start();
	}

	/**
	 * 提交发布，分别处理各个响应码。
	 */
	private void submitPublishRoute() {
		showLoadingDialog("", false);

		// Sends the stored request's endpoints, cities, districts, coordinates, time and car model
		// together with the familyName and userSex captured at the last click.
		asyncRequest(() -> passengerService
				.publishFirstRoute(callCarRequest.favorite_flag, callCarRequest.ids, callCarRequest.from.name, callCarRequest.to.name,
						callCarRequest.from.cityid, callCarRequest.to.cityid, callCarRequest.from.district, callCarRequest.to.district,
						callCarRequest.from.location.latitude, callCarRequest.from.location.longitude,
						callCarRequest.to.location.latitude, callCarRequest.to.location.longitude, callCarRequest.usetime, callCarRequest.carmodel, familyName, userSex,
						callCarRequest.route_type,
						callCarRequest.passenger_mark, 0)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(result -> {
					hideLoadingDialog();
					switch (result.code) {
						// Code 1 opens order dispatch with the new booking id; super.finish()
						// bypasses this class's finish(), so abortLogin is not called.
						case 1:
							Intent intent = new Intent(LoginInfoMakeSureActivity.this, OrderDispatchActivity.class);
							intent.putExtra("from", "home");
							intent.putExtra("id", result.order.bookorder.id);
							startActivity(intent);
							super.finish();

							TalkingDataReporter.passengerCallEvent();
							break;
						// Code 11 forwards the same request and the server's reason to
						// ContinueCallActivity and closes this screen.
						case 11:
							Intent continueIntent = new Intent(LoginInfoMakeSureActivity.this, ContinueCallActivity.class);
							continueIntent.putExtra("reason", result.reason);
							continueIntent.putExtra("request", callCarRequest);
							startActivity(continueIntent);
							super.finish();
							toast(result.reason, Toast.LENGTH_LONG);
							break;
						// Code 10 leaves this screen open and starts real-name auth with request
						// code 1; onActivityResult retries once that returns RESULT_OK.
						case 10:
							Intent auth = new Intent(LoginInfoMakeSureActivity.this, RealNameAuthActivity.class);
							auth.putExtra("come_from", "call_car");
							startActivityForResult(auth, 1);
							break;
						// Every other code only shows the server's reason, and the user stays on
						// this screen.
						case 5:
							toast(result.reason, Toast.LENGTH_LONG);
							break;
						case 0:
						case 2:
						case 3:
						case 4:
							toast(result.reason, Toast.LENGTH_LONG);
							break;
						default:
							toast(result.reason, Toast.LENGTH_LONG);
							break;
					}
				}, e -> {
					hideLoadingDialog();
					if (e instanceof HttpIssueException) {
						// The re-login prompt needs both code 6 and this exact message.
						// HttpIssueException codes other than 4 show nothing.
						if (((HttpIssueException) e).code == 6 && ((HttpIssueException) e).message.equals("获取用户信息失败")) {
							toast("您的账号已在别处登录，请重新登录", Toast.LENGTH_LONG);
							LoginActivity.launchLoginPage(LoginInfoMakeSureActivity.this);
						} else if (((HttpIssueException) e).code == 4) {
							toast(ErrorMessages.getMessage(e), Toast.LENGTH_SHORT);
						}
					} else {
						// Any error that is not an HttpIssueException is shown as a generic
						// network error.
						toast(getString(R.string.net_error), Toast.LENGTH_SHORT);
					}
				}));

	}



	/**
	 * 发布
	 */
	private void publish() {
		// Does nothing at all when no account is logged in.
		if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {

			if (userInfoService == null) {
				userInfoService = restAdapter.create(UserInfoService.class);
			}
			// When auth_state or driver_state equals 2 the name and sex are not re-sent; otherwise
			// they are saved first, and publishing goes ahead only if the save succeeds.
			if (AppContainer.getInstance().getAccountManager().isAccountLogin()
					&& (AppContainer.getInstance().getAccountManager().getAccount().user.userCheck
					.auth_state == 2 || AppContainer.getInstance().getAccountManager()
					.getAccount().user.userCheck.driver_state == 2)) {
				handlePublishUseCar();
			} else {
				showLoadingDialog("", false);
				userInfoService.updateNameNSex(9,
						familyName, Integer.parseInt(userSex))
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(result -> {
							hideLoadingDialog();
							if (result.success) {
								handlePublishUseCar();
							} else {
								// A failed save closes the screen without a message and skips
								// abortLogin.
								super.finish();
							}
						}, throwable -> {
							hideLoadingDialog();
							toast(ErrorMessages.getMessage(throwable));
						});
			}
		}

	}

	/**
	 * Requires usetime to be later than now plus the advance window. With 30 minutes the window is
	 * 1,800,000 ms, so a 10:20 booking made at 10:00 gives 9:50 ≤ now and is rejected; a booking
	 * exactly at the limit is also rejected.
	 */
	private void handlePublishUseCar() {
		//用车时间需晚于当前时间加上提前预约时间

		long callCarMiniteTime = AppUtils.getAdvanceMinutes() * 60 * 1000;

		if ((callCarRequest.usetime - callCarMiniteTime) <= TimeUtils.currentTimeMillis()) {
			toast("至少提前" + AppUtils.getAdvanceMinutesForDisplay() + "分钟预约，请重新选择时间！");
			// A rejected time closes this screen instead of letting the user pick a new time here.
			super.finish();
		} else {
			submitPublishRoute();
		}
	}

	/**
	 * Back navigation and any other caller of finish() abort the pending login; the in-class exits
	 * call super.finish() and skip this.
	 */
	@Override
	public void finish() {
		userController.abortLogin();
		super.finish();
	}

	private void toast(String msg) {
		toast(msg, Toast.LENGTH_SHORT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.get_code:
				// The phone has to be non-empty and pass isMobileNumber before a code is
				// requested.
				if (TextUtils.isEmpty(((EditText) findViewById(R.id.phone_login)).getText())) {
					toast(getString(R.string.phone_cannot_be_empty));
				} else if (!StringValidator.isMobileNumber(((EditText) findViewById(R.id.phone_login)).getText().toString().trim())) {
					toast(getString(R.string.phone_num_wrong));
				} else {
					// isClockRun blocks a second code request while one is in flight or the
					// 60-second countdown is running. It is cleared on a failed result, on an
					// error or when the countdown finishes.
					if (!isClockRun) {
						showLoadingDialog(null, true);
						isClockRun = true;
						asyncRequest(() -> userService
								.getMobileCode(((EditText) findViewById(R.id.phone_login)).getText().toString().trim())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(result -> {
									// On success the flag stays true until the countdown's
									// onFinish.
									if (result.success) {
										startCountDownTimer();
										if (!StringUtils.isEmpty(result.hint)) {
											toast(result.hint, Toast.LENGTH_LONG);
										}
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
			case R.id.login:
				EditText phoneEdit = (EditText) findViewById(R.id.phone_login);
				EditText codeEdit = (EditText) findViewById(R.id.code);
				Editable phone = phoneEdit.getText();
				Editable code = codeEdit.getText();

				// Phone and code are checked only for users who are not logged in; a code shorter
				// than four characters is rejected locally.
				if (!AppContainer.getInstance().getAccountManager().isAccountLogin()) {
					if (TextUtils.isEmpty(phone)) {
						toast(getString(R.string.phone_cannot_be_empty));
						return;
					} else if (!StringValidator.isMobileNumber(phone.toString().trim())) {
						toast(getString(R.string.phone_num_wrong));
						return;
					}
					if (TextUtils.isEmpty(code)) {
						toast(getString(R.string.verify_code_cannot_be_empty));
						return;
					} else if (code.length() < 4) {
						toast(getString(R.string.verify_code_incorrect));
						return;
					}
				}


				EditText firstName = (EditText) findViewById(R.id.first_name);

				// A family name is required even for logged-in users.
				if (TextUtils.isEmpty(firstName.getText().toString().trim())) {
					toast("请填写贵姓！", Toast.LENGTH_SHORT);
					return;
				} else {
					RadioButton femaleButton = (RadioButton) findViewById(R.id.login_female);
					familyName = firstName.getText().toString().trim();
					// Sex is "2" only when the female radio is checked; otherwise it is "1",
					// including when neither is checked.
					userSex = femaleButton.isChecked() ? "2" : "1";
				}

				// The raw, untrimmed text has to equal its filtered form, so any change the filter
				// makes rejects the input.
				String firstNameValid = StringValidator.filterName(firstName.getText().toString());

				if (!firstName.getText().toString().equals(firstNameValid)) {
					toast(getString(R.string.name_validate), Toast.LENGTH_SHORT);
					return;
				}

				//为已登录用户填写个人信息后直接发布, 否则先进行登录再发布
				if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
					publish();
				} else {
					showLoadingDialog(null, true);
					// Logs in with the trimmed phone and the untrimmed code.
					asyncRequest(() -> userService
							.login(phone.toString().trim(), code.toString())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(accountResp -> {
								hideLoadingDialog();
								if (accountResp.success) {
									//登录成功，记录用户信息
									AppContainer.getInstance().getAccountManager().login(accountResp);
									TTYCApplication.refreshUserSession();
									TTYCApplication.refreshUserData();
									//登录成功后发布
									publish();
								} else {
									toast(accountResp.ret_msg);
								}
							}, throwable -> {
								hideLoadingDialog();
								// HttpIssueException code 7 is reported as an incorrect
								// verification code.
								if (throwable != null && throwable instanceof HttpIssueException && ((HttpIssueException) throwable)
										.code == 7) {
									toast(getString(R.string.verify_code_incorrect));
								} else {
									toast(ErrorMessages.getMessage(throwable));
								}
							}));
					// The keyboard is hidden right after the login request is sent, without
					// waiting for its response.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(firstName.getWindowToken(), 0);
				}
			// The login case falls through to here, which only breaks.
			default:
				break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the ride request across activity recreation, so it survives when the screen is
		// rebuilt.
		outState.putSerializable("request", callCarRequest);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so a saved request replaces whatever obtainExtras read.
		callCarRequest = (CallCarRequest) savedInstanceState.getSerializable("request");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the real-name auth launch; publishing retries with the familyName
		// and userSex already captured, and the booking time is checked again.
		if (requestCode == 1 && resultCode == RESULT_OK) {//实名认证
			handlePublishUseCar();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops any further ticks from updating views after the screen is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}



}
