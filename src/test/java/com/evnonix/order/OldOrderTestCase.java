package com.evnonix.order;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.service.BookOrderService;
import com.evnonix.service.DriverService;
import com.evnonix.service.PassengerService;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.utils.position.UserLocationManager;

import org.junit.After;

/**
 * The older order screens' helpers: a driver whose commute route runs 望京 → 中关村 and a
 * passenger who books along it through the old API, so the backend matches the order to the route.
 */
public abstract class OldOrderTestCase extends RideTestCase {

    protected NewAccount driver;
    protected NewAccount passenger;

    /** Publishes the driver's route, books the passenger's order and returns its id; the passenger is signed in. */
    protected long bookAlongRoute() {
        driver = signInDriver("13800000011", "王师傅");
        AccountManager.getInstance().login(driver);
        AppContainer.getInstance().getRestAdapter().create(DriverService.class).publishRouteNormal("望京西园", "中关村大街",
                "朝阳区", "海淀区", "131", "131", 39.9950, 116.4680, 39.9830, 116.3170, 28800000, 64800000, 1, 1)
                .toBlocking().first();
        passenger = signIn("13800000012", "李女士");
        AccountManager.getInstance().login(passenger);
        AppContainer.getInstance().getRestAdapter().create(PassengerService.class).publishRoute(0, "", "望京SOHO",
                "中关村", "131", "131", "朝阳区", "海淀区", 39.9968, 116.4707, 39.9836, 116.3164,
                System.currentTimeMillis() + 1800000, "1", "1", "准时出发;", 1).toBlocking().first();
        return server.area(OrderArea.class).lastOrderOf(passenger.user.id).id;
    }

    /** The match through which the order was pushed to the driver's route, as the driver sees it. */
    protected long matchId(long orderId) {
        as(driver);
        return AppContainer.getInstance().getRestAdapter().create(BookOrderService.class).getBookOrder(orderId, 1)
                .toBlocking().first().bookorder.route_match_id;
    }

    /** The phone finds itself at the place, as a fix from the location service would put it. */
    protected void locateAt(double latitude, double longitude) {
        LocationClient.setMockLocation(new BDLocation(latitude, longitude, 40f, BDLocation.TypeGpsLocation));
        UserLocationManager.getInstance().startLocate();
        waitFor(() -> UserLocationManager.getInstance().getLastLocation() != null
                && Math.abs(UserLocationManager.getInstance().getLastLocation().latitude - latitude) < 1e-6);
    }

    @After
    public void backToTheDefaultFix() {
        LocationClient.setMockLocation(new BDLocation(39.915119, 116.403963, 40f, BDLocation.TypeNetWorkLocation));
    }

    /** Signs the account in for the old screens too. */
    protected void as(NewAccount account) {
        AccountManager.getInstance().login(account);
    }
}
