/*
 * Exercises the older home screen reached through the splash. It covers the release dialog on
 * launch, the startup path for a signed-in user, the passenger tab's counts, buttons and city
 * grid, and the driver tab's guide for each driver state. startHome taps through the splash to a
 * role and follows the home it starts. tab looks up a child of the fragment tagged home, switching
 * to the driver tab first when that is asked for. Most checks read the intents the home starts
 * from its shadow instead of launching them.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.SplashActivity;
import com.evnonix.callcar.WindType;
import com.evnonix.city.CitySelectedManager;
import com.evnonix.fragment.home.HomeGuideSuccessFragment;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.order.OrderListActivity;
import com.evnonix.service.StartupService.StartupResult;
import com.evnonix.service.UpdateService;
import com.evnonix.startup.StartupActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old home: the splash's role choice, the passenger tab and the driver's guide. */
public class OldHomeTest extends RideTestCase {

    /**
     * Taps the splash's main button, waits 500 ms, taps the chosen role button and follows the
     * home activity it starts.
     */
    private HomeActivity startHome(int roleButton) {
        SplashActivity splash = launch(SplashActivity.class, null);
        splash.findViewById(R.id.splash_btn).performClick();
        idleFor(500);
        splash.findViewById(roleButton).performClick();
        return follow(splash, HomeActivity.class);
    }

    private Fragment tab(HomeActivity home, String tag) {
        // For the driver tab, the button is clicked and the main looper idled, so the pending
        // fragment change runs before the lookup; other tags are looked up without switching.
        if ("driver".equals(tag)) {
            home.findViewById(R.id.home_driver).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return home.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void launchOffersTheNewRelease() {
        // The release notes use || between lines, and the dialog must show them split by a
        // newline.
        server.setRelease("3.7.0", "http://media.example/app.apk", "修复若干问题||优化体验", false);
        HomeActivity home = startHome(R.id.splash_btn_passenger);
        waitFor(() -> dialogTexts().contains("发现新版本 3.7.0"));
        assertTrue(dialogTexts().contains("修复若干问题\n优化体验"));
        clickInDialog("立即更新");
        // Choosing update starts the download service, not an activity, and passes the apk address
        // as its url extra.
        Intent update = shadowOf(home).getNextStartedService();
        assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
        assertEquals("http://media.example/app.apk", update.getStringExtra("url"));
    }

    @Test
    public void startReadsTheSignedInUsersSettingsSoTheHomeShowsTheCircle() {
        signIn("13800000015", "赵");
        // A startup result with showTime 1 and an image name is passed in; the test waits until
        // the startup screen starts the splash.
        StartupResult info = new StartupResult();
        info.showTime = 1;
        StartupActivity startup = launch(StartupActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StartupActivity.class).putExtra("startupImg", "none.jpg").putExtra("startupInfo", info));
        waitFor(() -> shadowOf(startup).peekNextStartedActivity() != null);
        SplashActivity splash = follow(startup, SplashActivity.class);
        splash.findViewById(R.id.splash_btn).performClick();
        idleFor(500);
        splash.findViewById(R.id.splash_btn_passenger).performClick();
        HomeActivity home = follow(splash, HomeActivity.class);
        // The circle icon counts as the proof that the signed-in user's settings were read during
        // startup.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tt_circle_icon).getVisibility());
    }

    @Test
    public void passengerHomeCountsOpenOrdersAndPublish() {
        NewAccount passenger = signIn("13800000011", "王");
        // One booking gives the passenger one open order; headimg_state 2 on the server leads to
        // the audit tip checked below.
        bookAs(passenger, WANGJING, ZHONGGUANCUN);
        server.getUser(passenger.user.id).addProperty("headimg_state", 2);
        HomeActivity home = startHome(R.id.splash_btn_passenger);
        Fragment tab = tab(home, "passenger");
        // the audit tip shows on the first home, before any order list was opened
        TextView tips = tab.getView().findViewById(R.id.tips);
        waitFor(() -> "您的头像已通过审核".equals(tips.getText().toString()));
        TextView deal = tab.getView().findViewById(R.id.home_passenger_need_handle);
        waitFor(() -> "1".equals(deal.getText().toString()));
        assertEquals("1", ((TextView) tab.getView().findViewById(R.id.home_passenger_unfinished)).getText().toString());
        // the order waits for a driver: the reminder tells of an unfinished order, not an unpaid one
        assertEquals("您有未完成的订单，请及时查看", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // The pending row opens the order list with type 1, and the temp button opens publishing
        // with the TEMP wind type.
        tab.getView().findViewById(R.id.unhandled_layout).performClick();
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("type", 0));
        tab.getView().findViewById(R.id.home_passenger_hitch_hike_temp).performClick();
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(WindType.TEMP.value(), publish.getIntExtra("wind_type", -1));

        // the title's city opens the grid of open cities (read at start, as the old welcome does); a tap picks one,
        // and it is the city the home's requests carry: the price hint follows 广州
        TextView price = tab.getView().findViewById(R.id.home_passenger_hitch_hike_temp_price);
        // The wait needs both the first price hint and the loaded list of opened cities, which the
        // grid then shows.
        waitFor(() -> "10".equals(price.getText().toString()) && CitySelectedManager.getInstance().getOpenedCities() != null);
        TextView city = home.findViewById(R.id.home_right_tv);
        city.performClick();
        android.widget.GridView grid = home.findViewById(R.id.city_choose_grid);
        waitFor(() -> grid.isShown() && texts(grid).contains("广州"));
        View guangzhou = viewWithText(grid, "广州");
        // performItemClick needs the row position, taken from the view found by its text.
        grid.performItemClick(guangzhou, grid.getPositionForView(guangzhou), 0);
        assertEquals("广州", city.getText().toString());
        assertFalse(grid.isShown());
        // After the pick the hint changes from 10 to 8, so the new city is what the home's later
        // requests carry.
        waitFor(() -> "8".equals(price.getText().toString()));

        // After logout, the unfinished row leads to the not-signed-in screen, whose login button
        // starts the login activity.
        AccountManager.getInstance().logout();
        tab.getView().findViewById(R.id.unfinished_layout).performClick();
        UnLogedActivity unloged = follow(home, UnLogedActivity.class);
        assertNotNull(viewWithText(unloged.getWindow().getDecorView(), "登录后可查看您的订单"));
        viewWithText(unloged.getWindow().getDecorView(), "登录").performClick();
        assertEquals(com.evnonix.newpage.login.activity.LoginActivity.class.getName(),
                shadowOf(unloged).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driverHomeGuidesByDriverState() {
        signIn("13800000012", "李");
        // 车主 chosen on the splash opens the driver's tab
        HomeActivity home = startHome(R.id.splash_btn_driver);
        // The splash's driver button already made the driver tab current, so the guide is looked
        // up without tab().
        Fragment guide = home.getSupportFragmentManager().findFragmentByTag("home").getChildFragmentManager()
                .findFragmentByTag("driver").getChildFragmentManager().findFragmentById(R.id.home_driver_container);
        // For this signed-in user the guide offers publishing, which opens with role_from 1.
        guide.getView().findViewById(R.id.btn_guide_publish).performClick();
        Intent publish = shadowOf(home).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());
        assertEquals(1, publish.getIntExtra("role_from", 0));

        // This driver has accepted another passenger's booking, so the dashboard must be the
        // success fragment with a star score, 0元 and one trip in progress.
        NewAccount driver = signInDriver("13800000013", "张");
        acceptAs(driver, bookAs(signIn("13800000015", "钱"), WANGJING, ZHONGGUANCUN).id);
        // Even when entered as a passenger, tab() switches to the driver tab.
        HomeActivity driverHome = startHome(R.id.splash_btn_passenger);
        Fragment dashboard = tab(driverHome, "driver").getChildFragmentManager().findFragmentById(R.id.home_driver_container);
        assertTrue(String.valueOf(dashboard), dashboard instanceof HomeGuideSuccessFragment);
        TextView star = dashboard.getView().findViewById(R.id.home_driver_star);
        waitFor(() -> star.getText().toString().endsWith("分"));
        assertNotNull(viewWithText(dashboard.getView(), "0元"));
        waitFor(() -> "1".equals(((TextView) dashboard.getView().findViewById(R.id.driver_num_ing)).getText().toString()));

        NewAccount refused = signInDriver("13800000014", "吴");
        // Driver state 3 is set on the server before loginAs; the tab then shows the failed guide,
        // whose button opens the identity screen.
        server.getUser(refused.user.id).getAsJsonObject("driver").addProperty("state", 3);
        loginAs("13800000014");
        HomeActivity refusedHome = startHome(R.id.splash_btn_passenger);
        Fragment failed = tab(refusedHome, "driver").getChildFragmentManager().findFragmentById(R.id.home_driver_container);
        failed.getView().findViewById(R.id.btn_guide_failed).performClick();
        assertEquals(DriverIdentityActivity.class.getName(), shadowOf(refusedHome).getNextStartedActivity().getComponent().getClassName());
    }
}
