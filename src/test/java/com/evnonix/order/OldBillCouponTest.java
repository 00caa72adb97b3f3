/*
 * Books an order, has the driver accept it, grants the passenger two coupons and follows the old
 * dispatch screen's pay button. The pay screen first shows one coupon. Picking the other in the
 * coupon list and returning the result must switch the shown coupon and lower the online amount by
 * the chosen coupon's value.
 */
package com.evnonix.order;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.newpage.pay.CouponListActivity;
import com.evnonix.newpage.pay.PayWayChoiceActivity;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.stub.server.PayArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The old order screen's bill: the passenger picks another coupon and the pay screen takes it. */
public class OldBillCouponTest extends OldOrderTestCase {

    @Test
    public void aCouponPickedForTheBillComesBackToThePayScreen() {
        long id = bookAlongRoute();
        acceptAs(driver, id);
        server.area(PayArea.class).grantCoupon(passenger.user.id, "5元立减券", 1, 500);
        server.area(PayArea.class).grantCoupon(passenger.user.id, "2元立减券", 1, 200);
        as(passenger);
        OrderDispatchActivity dispatch = launch(OrderDispatchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDispatchActivity.class).putExtra("id", id));
        waitFor(() -> dispatch.findViewById(R.id.pay) != null);
        dispatch.findViewById(R.id.pay).performClick();
        PayWayChoiceActivity pay = follow(dispatch, PayWayChoiceActivity.class);
        // The pay screen starts out with the 500-cent coupon selected.
        waitFor(() -> shown(pay).contains("(5元立减券)"));

        pay.findViewById(R.id.payway_linear_coupon).performClick();
        CouponListActivity coupons = follow(pay, CouponListActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.list);
        waitFor(() -> texts(list).contains("2元立减券(共1张)"));
        clickRow(list, "2元立减券(共1张)");
        // Hands the list's result back to the pay screen as if the list had closed.
        returnResult(pay, coupons);
        int price = server.area(OrderArea.class).order(id).price;
        assertTrue(shown(pay), shown(pay).contains("(2元立减券)"));
        // Prices are in cents and the shown yuan amount uses integer division: a price of 2600
        // gives (2600 - 200) / 100 = 24, so "在线支付24元".
        assertTrue(shown(pay), shown(pay).contains("在线支付" + (price - 200) / 100 + "元"));
    }
}
