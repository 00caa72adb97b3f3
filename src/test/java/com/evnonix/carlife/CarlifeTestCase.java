package com.evnonix.carlife;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.evnonix.AppTestCase;
import com.evnonix.app.AppProxy;
import com.evnonix.carlife.api.CarlifeBookingService;
import com.evnonix.carlife.api.CarlifePayService;
import com.evnonix.carlife.booking.dialog.AppointPeriod;
import com.evnonix.carlife.booking.dialog.AppointTime;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.stub.server.CarlifeArea;
import com.evnonix.stub.server.CashArea;
import com.evnonix.utils.http.JsonBody;
import com.evnonix.R;
import com.evnonix.carlife.home.activity.CarlifeHomeActivity;
import com.evnonix.carlife.home.utils.CarlifeEntryLoader;
import com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity;
import com.evnonix.newpage.city.CityManager;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.welcome.WelcomeActivity;

import org.robolectric.RuntimeEnvironment;

/** Car-life tests start where the user does: launcher, sign-in, Discovery tab, car-life entry. */
public abstract class CarlifeTestCase extends AppTestCase {

    protected static final String MOBILE = "13800000007";

    /** Launcher → (located in Beijing, signed in) → Discovery tab → car-life entry. */
    protected CarlifeHomeActivity openHome() {
        WelcomeActivity welcome = launch(WelcomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        idleFor(300);
        waitFor(() -> CityManager.getInstance().getCurrentCity() != null);
        loginAs(MOBILE);
        waitFor(() -> CarlifeEntryLoader.getInstance().isEnable());
        idleFor(2000);
        welcome.findViewById(R.id.tv_jump).performClick();
        NavigationActivity navigation = follow(welcome, NavigationActivity.class);
        navigation.getJazzyNavGroup().setCheckedIndex(1);
        idleFor(500);
        navigation.findViewById(R.id.ll_car_life_section).performClick();
        return follow(navigation, CarlifeHomeActivity.class);
    }

    /**
     * Books a small maintenance at the first free slot through the app's booking service, as
     * CarlifeFetchCarActivity sends it; returns the order id.
     */
    protected long book() {
        CarlifeBookingService api = AppProxy.getInstance().getApiRestAdapter().create(CarlifeBookingService.class);
        String place = "{\"name\":\"国贸\",\"city_id\":\"131\",\"latitude\":39.9087,\"longitude\":116.4605}";
        for (AppointTime day : api.getTimeRanges(new JsonBody("{\"location\":" + place + "}")).toBlocking().first().enable) {
            for (AppointPeriod slot : day.range) {
                if (slot.enable == 1) {
                    return api.createNewOrder(new JsonBody("{\"type\":2,\"car\":{\"car_id\":1002,\"mileage\":12000,"
                            + "\"start_run\":1400000000},\"take_car\":{\"driver_appoint_location\":" + place
                            + ",\"driver_appoint_time\":{\"start\":" + slot.start + ",\"end\":" + slot.end + "}},"
                            + "\"package\":{\"item_ids\":\"101,102\",\"name\":\"小保养套餐\"}}")).toBlocking().first().id;
                }
            }
        }
        throw new AssertionError("no free slot");
    }

    /** The advisor moves the order on n times. */
    protected void advance(long orderId, int times) {
        for (int i = 0; i < times; i++) {
            server.area(CarlifeArea.class).advance(orderId);
        }
    }

    /** Pays an order that asks for payment with the best coupon and the rest from the wallet (topped up). */
    protected void payInFull(long orderId) {
        server.area(CashArea.class).credit(AccountManager.getInstance().getAccount().user.id, 100000, CashArea.OTHER, "充值");
        CarlifePayService api = AppProxy.getInstance().getApiRestAdapter().create(CarlifePayService.class);
        CarlifePayService.BillInfo bill = api.getBillInfo(orderId).toBlocking().first();
        api.pay(1, bill.price, bill.need_pay, bill.coupon.couponNum, bill.coupon.id, orderId).toBlocking().first();
    }

    protected CarlifeOrderDetailActivity openDetail(long orderId) {
        CarlifeOrderDetailActivity detail = launch(CarlifeOrderDetailActivity.class,
                CarlifeOrderDetailActivity.createIntent(RuntimeEnvironment.getApplication(), orderId));
        ListView steps = (ListView) detail.findViewById(R.id.lv_order_detail);
        waitFor(() -> steps.getAdapter() != null && steps.getAdapter().getCount() > 0);
        return detail;
    }

    /** The row at the adapter position, as the list builds it. */
    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** Hands the finished activity's result to the one that started it for a result. */
    protected static void returnResult(Activity finished, Activity caller) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }
}
