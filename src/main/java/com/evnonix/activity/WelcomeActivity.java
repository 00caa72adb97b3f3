/*
 * Runs the launch screen: it shows a welcome layout, starts background loads of keys, car data,
 * prompt text, global config, share data, user settings and log upload, and starts location and
 * city lookup. At the same time a StartupHandler fetches an optional startup image; without a
 * usable result the user goes straight to the home screen, otherwise the image is shown for the
 * returned number of seconds before leaving. The home target is SplashActivity in driver mode and
 * HomeActivity otherwise, and every exit path finishes this activity. The shared Timer drives the
 * timed exit and is cancelled on every exit and in onDestroy.
 */
package com.evnonix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;
import com.evnonix.R;
import com.evnonix.SplashActivity;
import com.evnonix.TTBaseActivity;
import com.evnonix.TTYCApplication;
import com.evnonix.newpage.welcome.WebViewActivity;
import com.evnonix.config.AkKeyManager;
import com.evnonix.car.CarDataManager;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.log.LogManager;
import com.evnonix.model.CityBean;
import com.evnonix.position.UserLocationManager;
import com.evnonix.service.CarSortService;
import com.evnonix.service.PlaceService;
import com.evnonix.service.StartupService;
import com.evnonix.service.SystemService;
import com.evnonix.share.ShareManager;
import com.evnonix.startup.StartupHandler;
import com.evnonix.tool.ActivityTracker;
import com.evnonix.user.UserConfigManager;
import com.evnonix.usercenter.RealNameAuditManager;
import com.evnonix.utils.AppUtils;
import com.evnonix.utils.JsonUtils;
import com.evnonix.utils.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends TTBaseActivity {

    private ImageView mImageViewStartup;
    private RelativeLayout mLayoutStartup;

    private ImageView mImageViewSkip;

    /**
     * Schedules the automatic move to the home screen after the startup image; it is cancelled by
     * a link click, by the skip button, by gotoHomeActivity and in onDestroy.
     */
    private Timer mScheduleTimer;
    private LinearLayout mLayoutWelcome;

    private CarSortService carSortService;
    private PlaceService placeService;
    private SystemService systemService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);

        // init must run first because the later steps read the views, the timer and the REST
        // services it creates.
        init();
        dispatchTargetActivity();
        loadNecessaryData();
        obtainLocation();
        ActivityTracker.register(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the user cannot leave this screen with back while it waits to
        // dispatch.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mScheduleTimer != null) mScheduleTimer.cancel();
        super.onDestroy();
    }

    private void init() {
        try {
            TCAgent.init(this);

            placeService = restAdapter.create(PlaceService.class);
            carSortService = restAdapter.create(CarSortService.class);
            systemService = restAdapter.create(SystemService.class);

            mImageViewStartup = (ImageView) findViewById(R.id.tv_startup);
            mLayoutWelcome = (LinearLayout) findViewById(R.id.ll_welcome);
            mLayoutStartup = (RelativeLayout) findViewById(R.id.ll_startup);
            mImageViewSkip = (ImageView) findViewById(R.id.iv_skip);
            mScheduleTimer = new Timer();

            showWelcomeImage();
            AkKeyManager.getInstance();
            AkKeyManager.initialize(this);
            // Sets a default city before loadNecessaryData runs, so the car sort request below can
            // read a selected city code.
            checkSelectedCity();
            CitySelectedManager.getInstance().getCitiesFromNet();
            TTYCApplication.splashShown = false;
            eventReport(this, "appstart");
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
            iwxapi.registerApp("WX_APP_ID_PLACEHOLDER");
        } catch (Exception e) {

        }
    }

    private void checkSelectedCity() {
        // Only passenger mode gets a default city; in driver mode a missing city is left for
        // obtainLocation to resolve.
        if (!AppUtils.isDriverMode()) {
            if (CitySelectedManager.getInstance().getSelectedCity() == null) {
                CityBean city = CitySelectedManager.getInstance().getDefaultCity();
                CitySelectedManager.getInstance().updateSelectedCity(city);
            }
        }
    }

    private void loadNecessaryData() {
        // Each request is sent through asyncRequest without waiting, and each error handler is
        // empty, so a failed request stores nothing.
        asyncRequest(() -> placeService.getBaiduAk()
                .subscribe(response -> {
                    AkKeyManager.getInstance().saveAk(response.results);
                }, throwable -> {

                }));

        asyncRequest(() -> carSortService.getCarSort(AppUtils.getSelectedCityCode())
                .subscribe(response -> {
                    CarDataManager.getInstance().cache(response);
                }, throwable -> {

                }));

        ShareManager.getInstance().loadFromNet();

        asyncRequest(() -> systemService.getPromptText()
                .subscribe(
                        content -> AppUtils.setPromptText(JsonUtils.gson.toJson(content.content)),
                        throwable -> {

                        }));
        asyncRequest(() -> systemService.getGlobalConfig()
                .subscribe(config -> {
                    // The two call spacing values are cast to int, so any fractional part is
                    // dropped, for example 2.9 becomes 2.
                    AppUtils.setCallSpaceTime((int) config.call_space_time);
                    AppUtils.setCallSpaceTimeHint((int) config.call_space_time_hint);
                    AppUtils.setPassengerCancelOrder(config.passenger_cancel_order);
                    AppUtils.setNewsMaxLength(config.news_max_length);
                    AppUtils.setSnsPantStep(config.sns_pant_step);
                    RealNameAuditManager.getInstance().setOpen(config.auth_switch);
                    AkKeyManager.getInstance().saveConfig(config);
                }, throwable -> {

                }));

        UserConfigManager.getInstance().loadSettingsFromNet();

        LogManager.getInstance().checkUpload();
    }

    private void obtainLocation() {
        UserLocationManager.getInstance().startLocate();
        CitySelectedManager.getInstance().getOpenedCities();
        // City location starts only when no city is selected yet, for example in driver mode or
        // when no default city was available.
        if (CitySelectedManager.getInstance().getSelectedCity() == null) {
            CitySelectedManager.getInstance().startLocateCity();
        }
    }

    private void showWelcomeImage() {
        mLayoutWelcome.setVisibility(View.VISIBLE);
        mLayoutStartup.setVisibility(View.GONE);
    }

    private void showStartupImage() {
        mLayoutStartup.setVisibility(View.VISIBLE);
        // Fades the welcome layout from full to zero opacity over 600 ms; fillAfter keeps it
        // transparent so the startup layout below stays visible.
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        aa.setDuration(600);
        aa.setFillAfter(true);
        mLayoutWelcome.setAnimation(aa);
    }

    private void dispatchTargetActivity() {

        StartupHandler startupHandler = new StartupHandler();
        startupHandler.setDelay(1000);
        startupHandler.executeHandle(mImageViewStartup, (result, success) -> {
            // A missing result, a failed fetch or a showTime of zero or less all skip the startup
            // image.
            if (result == null || result.showTime <= 0 || !success) {
                gotoHomeActivity();
            } else {
                dealStartup(result);
            }
        });
    }

    private void dealStartup(StartupService.StartupResult result) {
        showStartupImage();

        // The defaults of 2 seconds and no link apply only to a null result, which the caller
        // already sends to the home screen instead.
        int showTime = 2;
        String link = "";

        if (result != null) {
            showTime = result.showTime;
            link = result.link;
        }

        handleImageLink(link);

        // The task runs on the Timer thread after showTime seconds; for example, a showTime of 3
        // schedules gotoHomeActivity after 3000 ms.
        mScheduleTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                gotoHomeActivity();
            }
        }, showTime * 1000);
    }

    private void handleImageLink(final String link) {
        // With an empty link both listeners are cleared, so neither the image nor the skip button
        // reacts and only the timer ends the screen.
        if (StringUtils.isEmpty(link)) {
            mImageViewStartup.setOnClickListener(null);
            mImageViewSkip.setOnClickListener(null);
        } else {
            mImageViewStartup.setOnClickListener(v -> {
                // Cancelling first stops the pending timer task from also opening the home screen
                // after the web page has been opened.
                mScheduleTimer.cancel();
                Intent intent = new Intent(WelcomeActivity.this, WebViewActivity.class);
                intent.putExtra("url", link);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
            });
            mImageViewSkip.setOnClickListener(v -> {
                gotoHomeActivity();
            });
        }
    }

    private void gotoHomeActivity() {
        // Repeated calls to Timer.cancel have no further effect, so this can also follow an
        // earlier cancel from a click.
        if (mScheduleTimer != null) mScheduleTimer.cancel();
        startActivity(AppUtils.isDriverMode() ? SplashActivity.class :
                HomeActivity.class, null);
    }

    private void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle adds no extras; gotoHomeActivity always passes null.
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
        // The slide transition must be set right after startActivity, before finish closes this
        // screen.
        overridePendingTransition(R.anim.right_enter, R.anim.left_exit);
        finish();
    }

    @Override
    protected boolean isHomeActivity() {
        return true;
    }
}
