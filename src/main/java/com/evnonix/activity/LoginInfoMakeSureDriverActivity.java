/*
 * Runs the driver's sign-in and profile step that comes before publishing a route. Without a
 * logged-in account, the user requests an SMS code through getMobileCode and logs in with phone
 * and code. The family name and sex are then saved through updateNameAndSex. A logged-in user
 * skips the phone step and goes straight to that update. publish then either hands the route data
 * to an upload screen when licence_state is 0, or calls publishRoute, which picks the normal or
 * the first-time publish call by driver_route_count. The start and end places, times and optional
 * car arrive as intent extras and are passed on to the next screen or request.
 */
package com.evnonix.activity;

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

import com.evnonix.R;
import com.evnonix.deprecated.TTBaseActivity;
import com.evnonix.TTYCApplication;
import com.evnonix.app.AppContainer;
import com.evnonix.account.Account;
import com.evnonix.app.BaseInfo;
import com.evnonix.utils.exception.HttpIssueException;
import com.evnonix.model.Car;
import com.evnonix.model.PlaceBean;
import com.evnonix.model.SuccessResult;
import com.evnonix.service.DriverService;
import com.evnonix.service.UserInfoService;
import com.evnonix.service.UserService;
import com.evnonix.utils.ErrorMessages;
import com.evnonix.utils.StringValidator;
import com.evnonix.utils.StringUtils;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Handles clicks for both the get_code and login views through the single onClick switch.
 */
public class LoginInfoMakeSureDriverActivity extends TTBaseActivity implements View.OnClickListener {

    private Button loginBtn;
    /**
     * Becomes true as soon as a code request starts and stays true through the 60-second
     * countdown. It returns to false on a failed request, on a result with success false, or when
     * the countdown finishes. While it is true, taps on get_code send nothing.
     */
    private boolean isClockRun = false;
    private CountDownTimer countDownTimer;
    private UserService userService;
    private UserInfoService userInfoService;
    private LinearLayout linearPhone, nameLinear;
    /**
     * Read from the intent in obtainExtras and used in publish and publishRoute to forward or send
     * the route.
     */
    private PlaceBean startBean, endBean;
    /**
     * Both default to 0 when the intent has no such extra.
     */
    private long startTime, endTime;
    /**
     * Stays null when the intent has no "car" extra; publish adds it to the upload intent only
     * when it is non-null.
     */
    private Car car;
    private DriverService driverService;
    /**
     * familyName and userSex are set in the login branch of onClick before any request is made.
     * userSex holds "1" or "2" as text and is parsed with Integer.parseInt when sent or stored.
     */
    private String familyName;
    private String userSex;

    /**
     * The order matters: services must exist before any click can start a request, and initViews
     * must assign loginBtn before setListener attaches the click handler to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_info_make_sure_driver);
        buildTitle(1, R.id.login_driver_include, "填写信息", null);
        initService();
        initViews();
        obtainExtras();
        setListener();
    }

    /**
     * Builds the three service interfaces from the inherited restAdapter. updateNameAndSex and
     * publishRoute re-create theirs if they find them null.
     */
    private void initService() {
        userService = restAdapter.create(UserService.class);
        userInfoService = restAdapter.create(UserInfoService.class);
        driverService = restAdapter.create(DriverService.class);
    }

    private void initViews() {
        loginBtn = (Button) findViewById(R.id.login);
        linearPhone = (LinearLayout) findViewById(R.id.login_linear_phone);
        nameLinear = (LinearLayout) findViewById(R.id.name_layout);
        final EditText firstName = (EditText)findViewById(R.id.first_name);
        final InputMethodManager inputMethodManager;
        inputMethodManager = (InputMethodManager)this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Tapping anywhere in the name row moves focus to first_name and forces the soft keyboard
        // open.
        nameLinear.setOnClickListener(v -> {
            firstName.requestFocus();
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
        });
        // A logged-in user has no phone or code to enter, so that row is hidden. Otherwise the
        // button label is changed to "下一步".
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            linearPhone.setVisibility(View.GONE);
        } else {
            loginBtn.setText("下一步");
        }
        if (!AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            // Prefill the last phone number used for login
            try {
                String phone = BaseInfo.getCurrentPhoneNumber();
                // The prefill runs only if the stored number passes isMobileNumber.
                // setSelection(11) puts the cursor after an 11-character number, and any exception
                // from the lookup or the selection is caught and only printed.
                if (StringValidator.isMobileNumber(phone)) {
                    ((EditText) findViewById(R.id.phone_login)).setText(phone);
                    ((EditText) findViewById(R.id.phone_login)).setSelection(11);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void obtainExtras() {
        Intent intent = getIntent();
        startBean = (PlaceBean) intent.getSerializableExtra("startBean");
        endBean = (PlaceBean) intent.getSerializableExtra("endBean");
        startTime = intent.getLongExtra("startTime", 0);
        endTime = intent.getLongExtra("endTime", 0);
        if (intent.hasExtra("car"))
            car = (Car) intent.getSerializableExtra("car");
    }

    private void setListener() {
        loginBtn.setOnClickListener(this);
        findViewById(R.id.get_code).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The phone is checked for emptiness first and then for format, each with its own
            // toast, before any request is sent.
            case R.id.get_code:
                if (TextUtils.isEmpty(((EditText) findViewById(R.id.phone_login)).getText())) {
                    toast(getString(R.string.phone_cannot_be_empty));
                    return;
                }
                if (!StringValidator.isMobileNumber(((EditText) findViewById(R.id.phone_login)).getText().toString().trim())) {
                    toast(getString(R.string.phone_num_wrong));
                    return;
                }
                // The flag is set before the request is sent, so a second tap while the request is
                // in flight is ignored.
                if (!isClockRun) {
                    isClockRun = true;
                    showLoadingDialog(null, true);
                    asyncRequest(() -> userService.getMobileCode(((EditText) findViewById(R.id.phone_login)).getText().toString().trim())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((SuccessResult result) -> {
                                // On success the countdown takes over and isClockRun stays true
                                // until onFinish. A non-empty hint from the server is shown as a
                                // long toast.
                                if (result.success) {
                                    startCountDownTimer();
                                    if (!StringUtils.isEmpty(result.hint))
                                        toast(result.hint, Toast.LENGTH_LONG);
                                } else {
                                    // A result with success false clears the flag at once, so the
                                    // user can tap again without waiting.
                                    isClockRun = false;
                                }
                                hideLoadingDialog();
                            }, throwable -> {
                                isClockRun = false;
                                hideLoadingDialog();
                                toast(ErrorMessages.getMessage(throwable));
                            }));
                }
                break;
            // Validates the form, then either updates name and sex directly or logs in first and
            // updates afterwards.
            case R.id.login:
                EditText phone = (EditText) findViewById(R.id.phone_login);
                EditText code = (EditText) findViewById(R.id.code);
                final Editable phoneText = phone.getText();
                final Editable codeText = code.getText();
                // Phone and code are validated only when no account is logged in, because the
                // phone row is hidden otherwise.
                if (!AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                    if (TextUtils.isEmpty(phoneText)) {
                        toast(LoginInfoMakeSureDriverActivity.this
                                .getString(R.string.phone_cannot_be_empty));
                        return;
                    }
                    if (!StringValidator.isMobileNumber(phoneText.toString().trim())) {
                        toast(LoginInfoMakeSureDriverActivity.this
                                .getString(R.string.phone_num_wrong));
                        return;
                    }
                    if (TextUtils.isEmpty(codeText)) {
                        toast(LoginInfoMakeSureDriverActivity.this
                                .getString(R.string.verify_code_cannot_be_empty));
                        return;
                    }
                    // Any code shorter than four characters is rejected, so "123" fails and "1234"
                    // passes. No upper length limit is checked here.
                    if (codeText.length() < 4) {
                        toast(LoginInfoMakeSureDriverActivity.this
                                .getString(R.string.verify_code_incorrect));
                        return;
                    }
                }
                EditText userRealName = (EditText) findViewById(R.id.first_name);
                // The name is required on both paths, logged in or not.
                if (TextUtils.isEmpty(userRealName.getText().toString().trim())) {
                    toast("请填写贵姓！", Toast.LENGTH_SHORT);
                    return;
                }

                // Only a checked female button gives "2"; every other state, including neither
                // button checked, gives "1".
                RadioButton femaleSexBtn = (RadioButton) findViewById(R.id.login_female);
                if (femaleSexBtn.isChecked())
                    userSex = "2";
                else
                    userSex = "1";

                // This is assigned before the filterName check below. If that check rejects the
                // name, the field still holds it, but no request is sent.
                familyName = userRealName.getText().toString().trim();

                // filterName is applied to the trimmed name and compared with it. Any character
                // that filterName changes or drops makes the two strings differ, and the name is
                // rejected.
                String normalizedName = StringValidator.filterName(userRealName.getText().toString().trim());
                if (!userRealName.getText().toString().trim().equals(normalizedName)) {
                    toast(LoginInfoMakeSureDriverActivity.this.getString(R.string.name_validate), Toast.LENGTH_SHORT);
                    return;
                }

                if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
                    updateNameAndSex();
                } else {
                    showLoadingDialog(null, true);
                    // The phone is trimmed before sending, but the code is sent exactly as typed.
                    asyncRequest(() -> userService.login(phoneText.toString().trim(), codeText.toString())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((Account account) -> {
                                hideLoadingDialog();
                                if (account.success) {
                                    // The account must be registered with the account manager
                                    // before updateNameAndSex runs, because that method and
                                    // publish read it back through getAccount.
                                    AppContainer.getInstance().getAccountManager().login(account);
                                    TTYCApplication.initAfterLogin();
                                    TTYCApplication.syncAfterLogin();
                                    updateNameAndSex();
                                } else {
                                    toast(account.ret_msg);
                                }
                            }, throwable -> {
                                hideLoadingDialog();
                                // An HttpIssueException with code 7 is shown as the incorrect-code
                                // message; every other error goes through ErrorMessages.
                                if (throwable != null && throwable instanceof HttpIssueException && ((HttpIssueException) throwable).code == 7) {
                                    toast(LoginInfoMakeSureDriverActivity.this.getString(R.string.verify_code_incorrect));
                                } else {
                                    toast(ErrorMessages.getMessage(throwable));
                                }
                            }));

                    // The keyboard is hidden as soon as the login request is started, without
                    // waiting for its result.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(userRealName.getWindowToken(), 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Counts 60000 ms in 1000 ms ticks. Each tick shows the whole seconds left before the "get
     * again" text; for example, 45300 ms left gives 45, because integer division drops the
     * remainder.
     */
    private void startCountDownTimer() {
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.get_code)).setText((millisUntilFinished / 1000) + getString(R.string.get_verify_code_again));
                ((TextView) findViewById(R.id.get_code)).setTextColor(getResources().getColor(R.color.color_e));
            }

            @Override
            public void onFinish() {
                ((TextView) findViewById(R.id.get_code)).setText(getString(R.string.get_verify_code));
                ((TextView) findViewById(R.id.get_code)).setTextColor(getResources().getColor(R.color.red));
                // Clearing the flag here is what lets get_code send a new request after the
                // countdown.
                isClockRun = false;
            }
        }.start();
    }

    /**
     * A shortcut for a short-duration toast.
     */
    private void toast(String text) {
        toast(text, Toast.LENGTH_SHORT);
    }

    /**
     * Saves the form's family name and sex to the server, updates the local account, and continues
     * to publish.
     */
    private void updateNameAndSex() {
        if (userInfoService == null)
            userInfoService = restAdapter.create(UserInfoService.class);

        // Already verified users skip the name/sex update
        if (AppContainer.getInstance().getAccountManager().isAccountLogin()) {
            // A logged-in account whose auth_state is 2 sends no update and goes straight to
            // publish. publish still uses the familyName and userSex values taken from the form.
            if (AppContainer.getInstance().getAccountManager().getAccount().user.userCheck.auth_state == 2) {
                publish();
                return;
            }
        }
        showLoadingDialog("", false);
        // needLogin wraps the update call, and its first argument, 4, is passed through unchanged.
        asyncRequest(() ->
                needLogin(() -> userInfoService.updateNameNSex(4, familyName, Integer.parseInt(userSex)))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe((UserInfoService.UpdateResult result) -> {
                            hideLoadingDialog();
                            // The local account is given the same name and sex and saved through
                            // updateAccount, so publish and later screens read the new values.
                            if (result.success) {
                                Account account = AppContainer.getInstance().getAccountManager().getAccount();
                                account.user.family_name = familyName;
                                account.user.sex = Integer.parseInt(userSex);
                                AppContainer.getInstance().getAccountManager().updateAccount(account);

                                publish();
                            } else {
                                toast(result.ret_msg);
                            }
                        }, throwable -> {
                            hideLoadingDialog();
                            toast(ErrorMessages.getMessage(throwable));
                        }));
    }

    /**
     * Every call to this finish triggers abortLogin. The success paths call super.finish()
     * instead, so leaving after a completed step does not abort the login.
     */
    @Override
    public void finish() {
        userController.abortLogin();
        super.finish();
    }

    /**
     * A licence_state of 0 sends the user to PublishUploadActivity with the route, name and sex.
     * Any other value publishes the route at once.
     */
    private void publish() {
        if (AppContainer.getInstance().getAccountManager().getAccount().user.userCheck.licence_state == 0) {
            Intent intent = new Intent(this, PublishUploadActivity.class);
            intent.putExtra("startBean", startBean);
            intent.putExtra("endBean", endBean);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            if (car != null)
                intent.putExtra("car", car);
            intent.putExtra("family_name", familyName);
            intent.putExtra("user_sex", userSex);

            startActivity(intent);
            // Calling super.finish() bypasses the overridden finish, so abortLogin is not called
            // here.
            super.finish();
        } else {
            publishRoute();
        }
    }

    /**
     * Sends the route to the server and opens PublishCheckActivity on success or
     * PublishFailedActivity on failure, with the route data taken from the fields filled by
     * obtainExtras.
     */
    private void publishRoute() {
        if (driverService == null)
            driverService = restAdapter.create(DriverService.class);

        showLoadingDialog("", false);
        final Account account = AppContainer.getInstance().getAccountManager().getAccount();
        // A driver_route_count above 0 uses the normal publish call. A count of 0 or below uses
        // the first-time call, which also sends the car and the driver's name and sex.
        if (account.user.userBusiness.driver_route_count > 0) {
            asyncRequest(
                    () -> needLogin(() -> driverService.publishRouteNormal(startBean.name, endBean.name, startBean.district, endBean.district,
                            startBean.cityid, endBean.cityid, startBean.location.latitude, startBean.location.longitude,
                            endBean.location.latitude, endBean.location.longitude, startTime, endTime, 1, 1))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((DriverService.PublishRouteResult result) -> {
                                hideLoadingDialog();
                                if (result.success) {
                                    // Both static pending flags are cleared only after a
                                    // successful publish.
                                    TTYCApplication.publishPending = false;
                                    TTYCApplication.publishCheckPending = false;
                                    Intent checkIntent = new Intent(LoginInfoMakeSureDriverActivity.this, PublishCheckActivity.class);
                                    checkIntent.putExtra("result", result);
                                    startActivity(checkIntent);
                                    super.finish();
                                } else {
                                    // A reply with success false still closes this screen; the
                                    // failed screen gets the server's ret_msg, with role "driver"
                                    // and from "login".
                                    Intent failedIntent = new Intent(LoginInfoMakeSureDriverActivity.this, PublishFailedActivity.class);
                                    failedIntent.putExtra("role", "driver");
                                    failedIntent.putExtra("message", result.ret_msg);
                                    failedIntent.putExtra("from", "login");
                                    startActivity(failedIntent);
                                    super.finish();
                                }
                            }, throwable -> {
                                // A 401 HttpIssueException opens the failure screen with the server's
                                // message and closes this one. Other errors only show a toast, so
                                // the user can retry from here.
                                if (throwable != null && throwable instanceof HttpIssueException && ((HttpIssueException) throwable).code == 401) {
                                    Intent failedIntent = new Intent(LoginInfoMakeSureDriverActivity.this, PublishFailedActivity.class);
                                    failedIntent.putExtra("role", "driver");
                                    failedIntent.putExtra("message", ((HttpIssueException) throwable).message);
                                    failedIntent.putExtra("from", "login");
                                    startActivity(failedIntent);
                                    super.finish();
                                } else {
                                    toast(ErrorMessages.getMessage(throwable));
                                }
                                // On this path the dialog is hidden only after the error has been
                                // handled, on both branches.
                                hideLoadingDialog();
                            }));
        } else {
            // First route: the car and the driver's name are sent along
            asyncRequest(() -> needLogin(() -> driverService.publishRouteFirstTime(startBean.name, endBean.name, startBean.district, endBean.district,
                    startBean.cityid, endBean.cityid, startBean.location.latitude, startBean.location.longitude,
                    endBean.location.latitude, endBean.location.longitude, startTime, endTime, 1, 1, car.carcolor, car.carid + "", car.carnumfront, car.carnumback, familyName, userSex))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((DriverService.PublishRouteResult result) -> {
                        hideLoadingDialog();
                        if (result.success) {
                            // The local account receives the name and the sex, where "1" (any
                            // case) becomes 1 and anything else becomes 2. Its car list is
                            // replaced by a one-element list holding this car, and the account is
                            // then saved.
                            account.user.family_name = familyName;
                            account.user.sex = userSex.equalsIgnoreCase("1") ? 1 : 2;
                            ArrayList<Car> carsList = new ArrayList<>();
                            carsList.add(car);
                            account.user.cars = carsList;
                            AppContainer.getInstance().getAccountManager().updateAccount(account);
                            TTYCApplication.publishPending = false;
                            TTYCApplication.publishCheckPending = false;
                            Intent checkIntent = new Intent(LoginInfoMakeSureDriverActivity.this, PublishCheckActivity.class);
                            checkIntent.putExtra("result", result);
                            startActivity(checkIntent);
                            super.finish();
                        } else {
                            Intent failedIntent = new Intent(LoginInfoMakeSureDriverActivity.this, PublishFailedActivity.class);
                            failedIntent.putExtra("role", "driver");
                            failedIntent.putExtra("message", result.ret_msg);
                            failedIntent.putExtra("from", "login");
                            startActivity(failedIntent);
                            super.finish();
                        }
                    }, throwable -> {
                        hideLoadingDialog();
                        // Handles a 401 the same way as the normal path. Here the dialog is hidden
                        // before branching.
                        if (throwable != null && throwable instanceof HttpIssueException && ((HttpIssueException) throwable).code == 401) {
                            Intent failedIntent = new Intent(LoginInfoMakeSureDriverActivity.this, PublishFailedActivity.class);
                            failedIntent.putExtra("role", "driver");
                            failedIntent.putExtra("message", ((HttpIssueException) throwable).message);
                            failedIntent.putExtra("from", "login");
                            startActivity(failedIntent);
                            super.finish();
                        } else {
                            toast(ErrorMessages.getMessage(throwable));
                        }
                    }));
        }
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching this activity's views after it
     * is destroyed. The timer is null when no code request has succeeded.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
