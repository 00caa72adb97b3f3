/*
 * Checks the order lists reached from the home screen. A passenger's trips list shows booked
 * orders as waiting to be accepted and opens their details. A driver's commute list offers a
 * passenger's order, the driver accepts it from the details screen, and the driver's own orders
 * list then shows it waiting for payment.
 */
package com.evnonix.newpage.order;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.activity.MyOrderActivity;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.newpage.order.activity.RouteOrderActivity;
import com.evnonix.newpage.order.activity.TripOrderActivity;

import org.junit.Test;

public class OrderListsTest extends RideTestCase {

    @Test
    public void passengerTripsListTheBookedOrdersAndOpenOne() {
        NewAccount passenger = signIn("13800000031", "王乘客");
        bookAs(passenger, WANGJING, ZHONGGUANCUN);
        // Booked in both directions, so the list holds two orders and the one opened is found by
        // its text.
        bookAs(passenger, ZHONGGUANCUN, WANGJING);
        NavigationActivity navigation = home();
        navigation.findViewById(R.id.ll_home_passenger_order).performClick();
        TripOrderActivity trips = follow(navigation, TripOrderActivity.class);
        ListView list = (ListView) trips.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("中关村"));
        // Passing the list texts as the message shows the rows if the status is missing.
        assertTrue(texts(list).toString(), texts(list).contains("等待接单"));

        clickRow(list, "中关村");
        OrderDetailsActivity details = follow(trips, OrderDetailsActivity.class);
        // This text marks the details screen of an order still waiting to be accepted.
        waitFor(() -> shown(details).contains("位车主"));
    }

    @Test
    public void driverFindsACommuteOrderTakesItAndSeesItInHisOrders() {
        NewAccount passenger = signIn("13800000032", "王乘客");
        bookAs(passenger, WANGJING, ZHONGGUANCUN);
        signInDriver("13800000033", "张车主");
        NavigationActivity navigation = home();
        navigation.findViewById(R.id.ll_home_driver_gowork).performClick();
        RouteOrderActivity route = follow(navigation, RouteOrderActivity.class);
        ListView list = (ListView) route.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("王乘客"));

        // clickRow picks the row holding the passenger's name.
        clickRow(list, "王乘客");
        OrderDetailsActivity details = follow(route, OrderDetailsActivity.class);
        waitFor(() -> shown(details).contains("立即接单"));
        details.findViewById(R.id.btn_action).performClick();
        clickInDialog("接单");
        waitFor(() -> shown(details).contains("乘客王乘客正在支付，请稍等！"));

        // The navigation activity stays under the details screen, so its driver-orders entry is
        // clicked directly.
        navigation.findViewById(R.id.ll_home_driver_order).performClick();
        MyOrderActivity mine = follow(navigation, MyOrderActivity.class);
        ListView myList = (ListView) mine.findViewById(R.id.list);
        // The accepted order is listed with the waiting-for-payment status.
        waitFor(() -> texts(myList).contains("等待支付"));
    }
}
