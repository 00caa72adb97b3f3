/*
 * Runs the app's launch screen: it shows a welcome layout, then after a short delay starts patch
 * checking, location and resource syncing and decides where to go next. On a first launch, a 1.5 s
 * countdown reveals a splash whose jump text opens navigation. Otherwise a StartupHandler loads a
 * startup image. A valid result with a positive show time displays that image for that many
 * seconds, with an optional click-through link, before moving to navigation. Any other result
 * moves to navigation at once. The single mScheduleTimer is shared by the delayed jump and the
 * click handlers, and onDestroy cancels it as well.
 */
package com.evnonix.newpage.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.TTYCApplication;
import com.evnonix.api.StartupService;
import com.evnonix.app.AppGlobalManager;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.log.EventReportFacade;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.booking.model.WindType;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.utils.TtycPreferences;
import com.evnonix.utils.patch.HotPatchExecutor;
import com.evnonix.utils.position.UserLocationManager;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends AppCompatActivity {

    private LinearLayout mLayoutWelcome;

    private RelativeLayout mLayoutStartup;

    /**
     * Made visible only in the first-launch path through showSplash.
     */
    private RelativeLayout mLayoutSplash;

    private ImageView mImageViewStartup;

    private ImageView mImageViewTtyc;

    private ImageView mImageViewSkip;

    private TextView mTextViewJump;

    /**
     * A java.util.Timer rejects new tasks once cancelled, so dealStartup must schedule on it
     * before any path has called cancel.
     */
    private Timer mScheduleTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Views and the timer must be bound before postHandler, because the delayed runnable and
        // doNext use them.
        init();
        postHandler();
    }

    private void init() {
        mImageViewStartup = (ImageView) findViewById(R.id.tv_startup);
        mLayoutWelcome = (LinearLayout) findViewById(R.id.ll_welcome);
        mLayoutStartup = (RelativeLayout) findViewById(R.id.ll_startup);
        mImageViewSkip = (ImageView) findViewById(R.id.iv_skip);
        mImageViewTtyc = (ImageView) findViewById(R.id.iv_ttyc);
        mLayoutSplash = (RelativeLayout)findViewById(R.id.ll_splash);
        mTextViewJump = (TextView)findViewById(R.id.tv_jump);
        mScheduleTimer = new Timer();

        showWelcomeImage();
        TTYCApplication.appActive = false;
        CityManager.getInstance();
        EventReportFacade.collectEventForAppStart();
    }

    private void postHandler() {
        Handler handler = new Handler();
        // The Handler is created on the main thread, so this runnable runs there 200 ms later,
        // after the welcome layout from init is already visible.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HotPatchExecutor.getInstance().checkPatch();
                obtainLocation();
                syncResources();
                doNext();
            }
        }, 200);
    }

    private void showWelcomeImage() {
        mLayoutWelcome.setVisibility(View.VISIBLE);
        mLayoutStartup.setVisibility(View.GONE);
        mImageViewTtyc.setVisibility(View.VISIBLE);
        mLayoutSplash.setVisibility(View.GONE);
    }

    private void showSplash() {
        // Called as the splash appears; doNext chooses its branch from
        // TtycPreferences.isFirstLaunch.
        TtycPreferences.markFirstLaunch();
        mLayoutSplash.setVisibility(View.VISIBLE);
        mTextViewJump.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNavigationActivity();
            }
        });
        hideWelcomeWithAnimation();
    }

    private void hideWelcomeWithAnimation() {
        // Fades from fully opaque to transparent over 600 ms. Fill-after keeps the transparent end
        // state, since the views' visibility stays VISIBLE.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(600);
        alphaAnimation.setFillAfter(true);
        mLayoutWelcome.setAnimation(alphaAnimation);
        mImageViewTtyc.setAnimation(alphaAnimation);
    }

    private void showStartupImage() {
        mLayoutStartup.setVisibility(View.VISIBLE);
        hideWelcomeWithAnimation();
    }

    private void handleImageLink(final String link) {
        // With a null or empty link, both listeners are cleared, so taps do nothing and only the
        // scheduled timer leads to navigation.
        if (TextUtils.isEmpty(link)) {
            mImageViewStartup.setOnClickListener(null);
            mImageViewSkip.setOnClickListener(null);
            return;
        }

        mImageViewStartup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduleTimer.cancel();
                // A link starting with "bing" opens the passenger order screen with WindType.WORK;
                // any other link opens a web view. Both branches finish this activity with a fade.
                if (link.startsWith("bing")) {
                    PassengerOrderActivity.launch(WelcomeActivity.this, WindType.WORK, null, null, true);
                } else {
                    // 其它活动页面
                    WebViewActivity.launch(WelcomeActivity.this, link);
                }
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
        mImageViewSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mScheduleTimer.cancel();
                gotoNavigationActivity();
            }
        });
    }

    private void syncResources() {
        AppGlobalManager.getInstance().sync();
        CarlifeEntryLoader.getInstance().sync();
        EventReportFacade.report();
    }

    private void obtainLocation() {
        UserLocationManager.getInstance().startLocate();
    }

    private void gotoNavigationActivity() {
        // Cancelling first stops a pending jump task from launching navigation a second time after
        // a tap or skip.
        mScheduleTimer.cancel();
        startActivity(NavigationActivity.class, null);
    }

    /**
     * A null bundle adds no extras. Finishing afterwards removes the welcome screen from the back
     * stack.
     */
    private void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // 自定义动画
        overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key so the launch screen cannot be left with back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        mScheduleTimer.cancel();
        super.onDestroy();
    }

    private void doNext() {
        if (TtycPreferences.isFirstLaunch()) {
            // 只有初次安装的时候展示
            CountDownTimer countDownTimer = new CountDownTimer(1500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    showSplash();
                }
            };
            countDownTimer.start();
        } else {
            StartupHandler handler = new StartupHandler();
            handler.setDelay(1000);
            handler.executeHandle(mImageViewStartup, new StartupHandler.HandleCallback() {
                @Override
                public void onFinishLoaded(StartupService.StartupResult startupResult, boolean isValid) {
                    // All three conditions must hold. For example, a result with showTime 0 goes
                    // straight to navigation.
                    if (startupResult != null && startupResult.showTime > 0 && isValid) {
                        dealStartup(startupResult);
                    } else {
                        gotoNavigationActivity();
                    }
                }
            });
        }
    }

    private void dealStartup(StartupService.StartupResult startupResult) {
        showStartupImage();
        String link = "";
        int showSeconds = 2;
        // Defaults of 2 seconds and an empty link apply only to a null result, which doNext
        // already filters out.
        if (null != startupResult) {
            showSeconds = startupResult.showTime;
            link = startupResult.link;
        }
        handleImageLink(link);
        // 展示结束后延迟跳转到导航页面
        mScheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                gotoNavigationActivity();
            }
        }, showSeconds * 1000);
    }
}
