/*
 * Checks the home tab of the navigation screen. It covers the driver tab gates, the alert for a
 * city without service, the passenger home with banners and an order badge, and the driver home
 * with balance, rating, tips and entry points. An applicant with no car model must still get the
 * passenger home. Entries are checked through started, which reads the next intent the navigation
 * screen launched. openOrder seeds one order into the stub OrderArea for either side. The @After
 * hook returns the device to Beijing because one test moves it to Chengdu.
 */
package com.evnonix.newpage.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.evnonix.R;
import com.evnonix.newpage.NavigationTestCase;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.cash.activity.UserWalletActivity;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.login.activity.AddNameActivity;
import com.evnonix.newpage.login.activity.LoginActivity;
import com.evnonix.newpage.login.activity.RealNameAuthActivity;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.activity.NearbyOrderActivity;
import com.evnonix.newpage.order.activity.TripOrderActivity;
import com.evnonix.newpage.route.activity.BecomeToDriverActivity;
import com.evnonix.newpage.setting.activity.PushSettingActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;
import com.evnonix.utils.position.UserLocationManager;
import com.evnonix.stub.server.CashArea;
import com.evnonix.stub.server.OrderArea;
import com.google.gson.JsonParser;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTabTest extends NavigationTestCase {

    /** The city outlives a test: after Chengdu, the device is back in Beijing and located there. */
    @After
    public void locateInBeijing() {
        // Runs after every test, so the Chengdu test cannot leave later tests in the wrong city.
        putBackInBeijing();
    }

    /**
     * Returns the class name of the next started activity, or null if none. Robolectric removes
     * each intent it returns, so successive calls see successive launches.
     */
    private String started(NavigationActivity navigation) {
        Intent next = shadowOf(navigation).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void driverTabIsGatedByLoginNameAndDriverData() {
        // The driver tab gates in order. With no login it leads to login. Once logged in without a
        // name, it asks for a name. Once named but not a driver, it shows a dialog whose 成为车主
        // button opens the driver application.
        NavigationActivity navigation = startApp();
        navigation.findViewById(R.id.tv_home_nav_driver).performClick();
        assertEquals(LoginActivity.class.getName(), started(navigation));

        loginAs("13800000011");
        navigation.findViewById(R.id.tv_home_nav_driver).performClick();
        assertEquals(AddNameActivity.class.getName(), started(navigation));

        updateUser("{\"name\":\"张师傅\",\"sex\":1,\"returnself\":1}");
        navigation.findViewById(R.id.tv_home_nav_driver).performClick();
        clickInDialog("成为车主");
        assertEquals(BecomeToDriverActivity.class.getName(), started(navigation));
    }

    @Test
    public void cityNotOpenedShowsAlert() {
        // A network-type mock fix in Chengdu with 40 m accuracy makes the welcome flow resolve
        // that city.
        LocationClient.setMockLocation(new BDLocation(30.5728, 104.0668, 40f, BDLocation.TypeNetWorkLocation));
        WelcomeActivity welcome = launch(WelcomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        idleFor(300);
        // The skip button is only pressed after the city manager has switched to Chengdu and a
        // further 2000 ms idle, so the alert is raised for that city.
        waitFor(() -> "成都".equals(CityManager.getInstance().getCurrentCityName()));
        idleFor(2000);
        welcome.findViewById(R.id.tv_jump).performClick();
        follow(welcome, NavigationActivity.class);
        // Dialog texts are joined into one string, so the message is matched even if split across
        // views.
        assertTrue(String.join("", dialogTexts()).contains("您所在的城市成都暂未开通服务"));
    }

    @Test
    public void passengerHomeShowsBannersAndOrderBadge() {
        // ME is the passenger with no driver, giving the order badge "1"; the banner area must
        // show 2 points.
        NewAccount me = loginAs("13800000012");
        openOrder(me.user.id, 0);
        NavigationActivity navigation = startApp();
        waitFor(() -> ((TextView) navigation.findViewById(R.id.tv_home_passenger_order_num)).getText().length() > 0
                && ((ViewGroup) navigation.findViewById(R.id.ll_home_passenger_point_container)).getChildCount() > 0);
        assertEquals("1", ((TextView) navigation.findViewById(R.id.tv_home_passenger_order_num)).getText().toString());
        assertEquals(2, ((ViewGroup) navigation.findViewById(R.id.ll_home_passenger_point_container)).getChildCount());

        navigation.findViewById(R.id.ll_home_passenger_work).performClick();
        assertEquals(PassengerOrderActivity.class.getName(), started(navigation));
        navigation.findViewById(R.id.ll_home_passenger_order).performClick();
        assertEquals(TripOrderActivity.class.getName(), started(navigation));
    }

    @Test
    public void driverHomeShowsBalanceRatePushTipAndEntries() {
        NewAccount me = loginAs("13800000013");
        updateUser("{\"name\":\"李师傅\",\"car\":{\"model_id\":1001},\"returnself\":1}");
        server.review(me.user.id, true);
        updateUser("{\"returnself\":1}");
        // The credited 12399 appears on the balance tile as 123元, which is what the wait checks.
        server.area(CashArea.class).credit(me.user.id, 12399, CashArea.RIDE_INCOME, "拼车收入");
        // Here ME is the driver of the order, so the badge is the driver one.
        openOrder(0, me.user.id);
        NavigationActivity navigation = startApp();
        waitFor(() -> ((TextView) navigation.findViewById(R.id.tv_home_driver_yue)).getText().toString().equals("123元"));
        List<String> shown = texts(navigation.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("5.0"));
        assertTrue(shown.toString(), shown.contains("提醒开启"));
        // The account passed review but has no real-name check, so the tip shows. Tapping it opens
        // RealNameAuthActivity.
        assertTrue(shown.toString(), shown.contains("尚未进行实名认证，暂不能接单"));
        assertEquals("1", ((TextView) navigation.findViewById(R.id.tv_home_driver_order_num)).getText().toString());

        navigation.findViewById(R.id.tv_home_driver_tips).performClick();
        assertEquals(RealNameAuthActivity.class.getName(), started(navigation));
        navigation.findViewById(R.id.ll_home_driver_yue).performClick();
        assertEquals(UserWalletActivity.class.getName(), started(navigation));
        navigation.findViewById(R.id.ll_home_driver_push).performClick();
        assertEquals(PushSettingActivity.class.getName(), started(navigation));
        navigation.findViewById(R.id.ll_home_driver_nearby).performClick();
        assertEquals(NearbyOrderActivity.class.getName(), started(navigation));
    }

    @Test
    public void aDriverApplicantWithoutCarModelStillGetsThePassengerHome() {
        loginAs("13800000014");
        // The car has an image but no model_id, and that is still not enough to switch to the
        // driver home.
        updateUser("{\"name\":\"周师傅\",\"car\":{\"image\":\"http://image-media.example/car.jpg\"},\"returnself\":1}");
        NavigationActivity navigation = startApp();
        navigation.findViewById(R.id.ll_home_passenger_work).performClick();
        assertEquals(PassengerOrderActivity.class.getName(), started(navigation));
    }

    /** Puts a paid commute order, waiting to go, into the backend. */
    private void openOrder(long passengerId, long driverId) {
        // Builds order 1 with the given ids and fixed source, state and two endpoints, then
        // appends it to the stub's order list. Calling it twice in one test would add a second
        // order with the same id.
        OrderArea.Order order = new OrderArea.Order();
        order.id = 1;
        order.passengerId = passengerId;
        order.driverId = driverId;
        order.source = 3;
        order.state = 8;
        order.start = new JsonParser().parse("{\"name\":\"国贸\",\"latitude\":39.9087,\"longitude\":116.4605}").getAsJsonObject();
        order.end = new JsonParser().parse("{\"name\":\"中关村\",\"latitude\":39.9834,\"longitude\":116.3162}").getAsJsonObject();
        server.area(OrderArea.class).orders.add(order);
    }
}
