/*
 * Signs a user in with a phone number and a verification code that the server is asked to send.
 * onCreate binds the views, builds the API client, wires the listeners and fills in the device's
 * phone number when it looks valid. Asking for a code checks the phone, posts it and, on success,
 * starts a one-minute countdown; no second request can be made until the countdown ends or the
 * request fails. Pressing login, or typing the fourth character of the code, checks both fields
 * and posts them. Success stores the account and moves either to the add-name page or out through
 * killSelf. Showing and hiding the soft keyboard slides the logo away and fades it back, and
 * leaving by back or close logs the account manager out.
 */
package com.evnonix.newpage.login.activity;

import android.content.Context;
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

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.evnonix.R;
import com.evnonix.api.UserService;
import com.evnonix.app.AppProxy;
import com.evnonix.app.BaseInfo;
import com.evnonix.common.activity.BaseActivity;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.im.FriendManager;
import com.evnonix.newpage.im.IMManager;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.utils.StringValidator;
import com.evnonix.view.widget.ListenResizeLinerLayout;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The countdown runs for 60000 ms and ticks every 1000 ms, so the label shows the remaining
     * whole seconds about sixty times.
     */
    private static final long COUNT_TIMER_MILLS_IN_FUTURE = 60000, COUNT_TIMER_MILLS_INTERVAL = 1000;

    /**
     * The five view fields stay null until ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.img_login_icon)
    ImageView mImageViewIcon;
    @InjectView(R.id.ll_cover)
    LinearLayout mLayoutCover;
    @InjectView(R.id.et_phone)
    EditText mEditTextPhone;
    @InjectView(R.id.et_code)
    EditText mEditTextCode;
    @InjectView(R.id.btn_login)
    Button mButtonLogin;

    /**
     * Created in initApi during onCreate. login and getVerCode both call through it, so neither
     * may run before onCreate.
     */
    private UserService userService = null;
    /**
     * Tracks whether the logo is in its shown state. The two keyboard animations check it, so each
     * one runs only on a real change of state.
     */
    private boolean isIconShow = true;
    /**
     * Set from the moment a code is requested until that request fails or the countdown finishes.
     * getVerCode returns early while it is true.
     */
    private boolean isClockRunning = false;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer mCountDownTimer = null;

    public static void launchLoginPage(Context context) {
        final Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public LoginActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_new);
        setSupportActionBar(null);
        // Injection has to come before the calls below: setAutoLogin adds a watcher to
        // mEditTextCode, and the keyboard callbacks touch the injected views.
        ButterKnife.inject(this);

        initApi();
        registerListeners();
        fillPhoneNumber();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from looking up and changing views after the
        // activity is destroyed.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    private void initApi() {
        userService = AppProxy.getInstance().getApiRestAdapter().create(UserService.class);
    }

    private void registerListeners() {
        findViewById(R.id.tv_get_code).setOnClickListener(this);
        // Turns on auto-login, then lets the resizing layout's keyboard events drive the logo: a
        // shown keyboard hides it and a hidden keyboard brings it back.
        setAutoLogin(true);
        ((ListenResizeLinerLayout) findViewById(R.id.listen_resize_liner_layout))
                .setOnSoftKeyboardListener(new ListenResizeLinerLayout.OnSoftKeyboardListener() {
                    @Override
                    public void onShown() {
                        iconMoveToHide();
                    }

                    @Override
                    public void onHidden() {
                        iconShow();
                    }
                });
    }

    private void setAutoLogin(boolean enabled) {
        // Passing false adds nothing, and it leaves any watcher added earlier in place.
        if (enabled) {
            mEditTextCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Fires login when the code field holds exactly four characters, for example
                    // on typing the fourth digit. Typing a fifth character gives length 5 and does
                    // not fire. login still runs the full field checks.
                    if (!StringValidator.isBlank(s) && s.length() == 4) {
                        login();
                    }
                }
            });
        }
    }

    private void fillPhoneNumber() {
        // An exception while reading the device number is printed and swallowed, so onCreate
        // carries on with an empty phone field. A number that fails the phone check is also left
        // out.
        try {
            String phoneNumber = BaseInfo.getCurrentPhoneNumber();
            if (StringValidator.isPhoneNumber(phoneNumber)) {
                mEditTextPhone.setText(phoneNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // A get-code tap only sends a request once the phone field passes validateGetVerCode.
        switch (v.getId()) {
            case R.id.rl_close_page:
                close();
                break;
            case R.id.tv_get_code:
                if (validateGetVerCode()) {
                    getVerCode();
                }
                break;
            case R.id.btn_login:
                login();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent through close, so leaving this way also logs the account
        // manager out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        // Logs the account manager out before finishing, whether or not a login has succeeded on
        // this page.
        AccountManager.getInstance().logout();
        finish();
    }

    private void login() {
        // If a check fails, a toast has already been shown and no request is made.
        if (validateLoginField()) {
            showLoadingDialog(null, true);
            try {
                // Both values are trimmed, so a code typed as " 1234 " is sent as "1234".
                LoginRequest request = new LoginRequest(
                        mEditTextPhone.getText().toString().trim(),
                        mEditTextCode.getText().toString().trim());
                Observable<NewAccount> Observable = userService.login(buildHttpString(request));
                // Results arrive on the main thread, so both callbacks can hide the loading dialog
                // and touch views. The subscription is handed to addSubscription.
                Subscription subscription = Observable
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(
                                account -> {
                                    hideLoadingDialog();
                                    handleLoginResult(account);
                                },
                                error -> {
                                    hideLoadingDialog();
                                    handleLoginFailed(error);
                                });
                addSubscription(subscription);
            } catch (Exception e) {
            }
        }
    }

    private void handleLoginResult(NewAccount account) {
        // The account is stored first, then the IM login runs with it, then the friend list
        // reloads, and only after that is the next screen chosen.
        AccountManager.getInstance().login(account);
        IMManager.getInstance().login(getApplicationContext(), account);
        FriendManager.getInstance().reload();
        // TextUtils.isEmpty treats a null name as empty, so both a null and an empty user name
        // lead to the add-name page.
        if (!TextUtils.isEmpty(account.user.name)) {
            killSelf();
        } else {
            jumpToAddName();
        }
    }

    private void jumpToAddName() {
        // Finishing here means that going back from the add-name page does not return to login.
        AddNameActivity.launchAddName(this);
        finish();
    }

    private void jumpToNavigation() {
        Intent intent = new Intent(this, NavigationActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a NavigationActivity already in the task and
        // drops everything above it, instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void handleLoginFailed(Throwable error) {
        handleError(error);
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast: phone not empty,
     * trimmed phone valid, code not empty, code at least four characters. For example, a valid
     * phone with code "123" shows the incorrect-code message.
     */
    private boolean validateLoginField() {
        Editable phone = ((EditText) findViewById(R.id.et_phone)).getText();
        Editable verCode = ((EditText) findViewById(R.id.et_code)).getText();
        if (TextUtils.isEmpty(phone)) {
            showToast(getString(R.string.phone_cannot_be_empty));
            return false;
        } else if (!StringValidator.isPhoneNumber(phone.toString().trim())) {
            showToast(getString(R.string.phone_num_wrong));
            return false;
        } else if (TextUtils.isEmpty(verCode)) {
            showToast(getString(R.string.verify_code_cannot_be_empty));
            return false;
        } else if (verCode.length() < 4) {
            showToast(getString(R.string.verify_code_incorrect));
            return false;
        }
        return true;
    }

    private boolean validateGetVerCode() {
        // Applies the same two phone checks as validateLoginField and does not look at the code
        // field.
        if (TextUtils.isEmpty(((EditText) findViewById(R.id.et_phone)).getText())) {
            showToast(getString(R.string.phone_cannot_be_empty));
            return false;
        } else if (!StringValidator.isPhoneNumber(((EditText) findViewById(R.id.et_phone)).getText().toString()
                .trim())) {
            showToast(getString(R.string.phone_num_wrong));
            return false;
        }
        return true;
    }

    private void getVerCode() {
        // A tap while a request is in flight or the countdown is running does nothing.
        if (isClockRunning) {
            return;
        }
        // The flag is set before the network call, so taps during the request are ignored too.
        isClockRunning = true;
        showLoadingDialog(null, true);
        VerCodeRequest request = new VerCodeRequest(
                ((EditText) findViewById(R.id.et_phone)).getText().toString().trim());
        Observable<UserService.VerCodeResult> verCode = userService.getVerCode(buildHttpString(request));
        Subscription subscription = verCode
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        info -> {
                            // The countdown starts only on success. The server's tip is shown as a
                            // toast when it is not blank.
                            startCountDownTimer();
                            if (!StringValidator.isBlank((CharSequence) info.tip)) {
                                showToast(info.tip);
                            }
                            hideLoadingDialog();
                        },
                        error -> {
                            // On failure the flag is cleared at once, so the user can ask for a
                            // code again right away.
                            isClockRunning = false;
                            hideLoadingDialog();
                            handleError(error);
                        });
        addSubscription(subscription);
    }

    private void iconMoveToHide() {
        // Runs only when the logo is in its shown state, so repeated keyboard-shown events do
        // nothing.
        if (isIconShow) {
            isIconShow = false;
            // The icon and the login button are hidden at once while the cover layout slides.
            mImageViewIcon.setVisibility(View.INVISIBLE);
            mButtonLogin.setVisibility(View.INVISIBLE);
            // The cover slides up by the icon's height plus the margin. For example, a 120 px icon
            // with a 24 px margin gives a target Y of -144.
            Animation animation = new TranslateAnimation(0, 0, 0, 0
                    - mImageViewIcon.getHeight()
                    - getResources().getDimensionPixelSize(R.dimen.login_icon_margin));
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // When the slide ends, the animation is cleared and the icon is set to GONE,
                    // so the layout closes the gap the slide opened. The login button is then
                    // shown again.
                    mLayoutCover.clearAnimation();
                    mImageViewIcon.setVisibility(View.GONE);
                    mButtonLogin.setVisibility(View.VISIBLE);
                }
            });
            mLayoutCover.setAnimation(animation);
        }
    }

    private void iconShow() {
        // Mirrors the guard in iconMoveToHide, so it runs only after the logo has been hidden.
        if (!isIconShow) {
            isIconShow = true;
            mImageViewIcon.setVisibility(View.INVISIBLE);
            // The icon fades from transparent to opaque over 500 ms. It stays INVISIBLE until
            // showLogo makes it VISIBLE when the fade ends.
            Animation animation = new AlphaAnimation(0, 1);
            animation.setDuration(500);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showLogo();
                    mButtonLogin.setVisibility(View.VISIBLE);
                }
            });
            mImageViewIcon.setAnimation(animation);
        }
    }

    private void startCountDownTimer() {
        // Each tick puts the whole seconds left in front of the "again" text and switches the
        // label colour. For example, 42300 ms left shows 42.
        mCountDownTimer = new CountDownTimer(COUNT_TIMER_MILLS_IN_FUTURE, COUNT_TIMER_MILLS_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                ((TextView) findViewById(R.id.tv_get_code)).setText(millisUntilFinished
                        / 1000 + getString(R.string.get_verify_code_again));
                ((TextView) findViewById(R.id.tv_get_code)).setTextColor(getResources()
                        .getColor(R.color.color_e));
            }

            @Override
            public void onFinish() {
                ((TextView) findViewById(R.id.tv_get_code)).setText(getString(R.string.get_verify_code));
                ((TextView) findViewById(R.id.tv_get_code)).setTextColor(getResources()
                        .getColor(R.color.red));
                // On the success path, this is the only place that lets getVerCode run again.
                isClockRunning = false;
            }
        }.start();
    }

    private void showLogo() {
        // The fade is cleared before the icon is made visible, so the finished animation is no
        // longer attached to it.
        mImageViewIcon.clearAnimation();
        mImageViewIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Body of a code request, holding the trimmed phone as mobile.
     */
    private class VerCodeRequest {
        public String mobile;

        public VerCodeRequest(String phone) {
            this.mobile = phone;
        }
    }

    /**
     * Body of a login request, holding the trimmed phone and the trimmed code.
     */
    private class LoginRequest {
        public String mobile;
        public String code;

        private LoginRequest(String phone, String code) {
            this.mobile = phone;
            this.code = code;
        }
    }
}
