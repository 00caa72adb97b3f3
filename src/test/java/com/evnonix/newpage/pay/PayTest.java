/*
 * Tests paying for a ride as the passenger, run under Robolectric against the stub server. Each
 * test signs in a passenger and books an order through the API. It then puts coupons or wallet
 * money on the server's PayArea and opens the pay screen through openPay. openPay has a driver
 * take the order and walks from the order details to PayWayChoiceActivity. The tests check the
 * texts shown, the toasts, the activities started, and the order, wallet and trade records on the
 * server. openCoupons works from a pay screen, so openPay must run first.
 */
package com.evnonix.newpage.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.RadioButton;

import com.evnonix.R;
import com.evnonix.model.NewOrder;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.stub.server.PayArea;
import com.evnonix.utils.TtycPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PayTest extends RideTestCase {

    /** The passenger's order, taken by a driver, opened where the passenger pays for it. */
    private PayWayChoiceActivity openPay(NewAccount passenger, NewOrder booked) {
        // Uses one fixed driver number; each test calls openPay only once.
        acceptAs(signInDriver("13800000059", "张车主"), booked.id);
        // acceptAs leaves the driver signed in, so the passenger must be signed in again before
        // the details screen loads the order as theirs.
        AccountManager.getInstance().login(passenger);
        OrderDetailsActivity details = launch(OrderDetailsActivity.class,
                OrderDetailsActivity.createIntentForPushOrderStatusChanged(RuntimeEnvironment.getApplication(), booked.id));
        // The details screen loads the order in the background; the pay button is only clicked
        // once its "去支付" state is on screen.
        waitFor(() -> shown(details).contains("去支付"));
        details.findViewById(R.id.btn_pay).performClick();
        PayWayChoiceActivity pay = follow(details, PayWayChoiceActivity.class);
        // The pay screen fetches its bill in the background; "订单金额" appears only after the bill
        // has come.
        waitFor(() -> shown(pay).contains("订单金额"));
        return pay;
    }

    /** Opens the coupon list from the pay screen and waits for the 3-yuan coupon granted before. */
    private CouponListActivity openCoupons(PayWayChoiceActivity pay) {
        pay.findViewById(R.id.payway_linear_coupon).performClick();
        CouponListActivity coupons = follow(pay, CouponListActivity.class);
        ListView list = (ListView) coupons.findViewById(R.id.list);
        // Waits for the coupon row grouped by name and count, so only tests that granted exactly
        // one 3-yuan coupon can use this helper.
        waitFor(() -> texts(list).contains("3元立减券(共1张)"));
        return coupons;
    }

    @Test
    public void couponAndBalanceCoverTheFareSoNothingIsLeftToPayOnline() {
        NewAccount passenger = signIn("13800000051", "王乘客");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        // Amounts are in hundredths of a yuan: the 500 below is shown as "—5元", and 10000 is a
        // 100-yuan balance.
        int price = server.area(OrderArea.class).order(booked.id).price;
        server.area(PayArea.class).grantCoupon(passenger.user.id, "5元立减券", 1, 500);
        server.area(PayArea.class).addToWallet(passenger.user.id, 10000, "充值");

        PayWayChoiceActivity pay = openPay(passenger, booked);
        // The granted coupon is taken off by default, and the balance covers the rest, so the
        // online amount shown is 0元.
        assertTrue(shown(pay), shown(pay).contains("—5元"));
        assertTrue(shown(pay), shown(pay).contains("0元"));
        pay.findViewById(R.id.pay_button).performClick();
        // Paying goes through the server in the background, so the test waits until the next
        // screen has been started.
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);

        assertEquals("支付成功", lastToast());
        assertEquals(OrderDetailsActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        assertEquals(8, server.area(OrderArea.class).order(booked.id).state);
        // Only the part the coupon left is taken from the wallet; for a price of 2500 the balance
        // would go from 10000 to 8000.
        assertEquals(10000 - (price - 500), server.area(PayArea.class).wallet(passenger.user.id));
    }

    @Test
    public void aCouponFromTheListLeavesAnAmountTheWalletSdkDoesNotPay() {
        NewAccount passenger = signIn("13800000052", "王乘客");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        int price = server.area(OrderArea.class).order(booked.id).price;
        server.area(PayArea.class).grantCoupon(passenger.user.id, "3元立减券", 1, 300);

        PayWayChoiceActivity pay = openPay(passenger, booked);
        CouponListActivity coupons = openCoupons(pay);
        // Choosing no coupon sets the list's result, and returnResult hands it back to the pay
        // screen.
        clickRow((ListView) coupons.findViewById(R.id.list), "不使用优惠券");
        returnResult(pay, coupons);
        // Integer division gives whole yuan; a price of 2500 makes "在线支付25元".
        String online = "在线支付" + price / 100 + "元";
        assertTrue(shown(pay), shown(pay).contains(online));

        pay.findViewById(R.id.pay_button).performClick();
        // The online payment never completes in the test, so the screen reports it as cancelled.
        waitFor(() -> "支付取消".equals(lastToast()));
        // The order stays in state 4, not the 8 of a finished payment, and the server keeps one
        // trade of type 6 for the attempt.
        assertEquals(4, server.area(OrderArea.class).order(booked.id).state);
        assertEquals(6, server.area(PayArea.class).trades().get(0).get("type").getAsInt());
    }

    @Test
    public void theWayPaidWithLastTimeIsChosenAgain() {
        NewAccount passenger = signIn("13800000053", "王乘客");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        // Stored before the pay screen exists, so it is read while the screen is being created.
        TtycPreferences.setLastPayWay(PayWay.WeiXin.getValue());

        PayWayChoiceActivity pay = openPay(passenger, booked);
        assertTrue(((RadioButton) pay.findViewById(R.id.pay_way_radio_weixin)).isChecked());
    }

    @Test
    public void aPayScreenMadeAnewBeforeItsBillCameSurvivesTheCouponPickedMeanwhile() {
        NewAccount passenger = signIn("13800000054", "王乘客");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        server.area(PayArea.class).grantCoupon(passenger.user.id, "3元立减券", 1, 300);

        PayWayChoiceActivity pay = openPay(passenger, booked);
        CouponListActivity coupons = openCoupons(pay);
        // Clicking the row only sets the coupon list's result; nothing is handed back to the first
        // pay screen.
        clickRow((ListView) coupons.findViewById(R.id.list), "3元立减券(共1张)");

        // The system killed the pay screen while the list was open: it is made anew and gets the
        // picked coupon before its bill has come.
        PayWayChoiceActivity again = Robolectric.buildActivity(PayWayChoiceActivity.class, pay.getIntent())
                .create().start().get();
        // The new screen is built directly with Robolectric, so it is outside the controllers
        // RideTestCase closes. It receives the result meant for the intent the first screen
        // started.
        shadowOf(again).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent,
                shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The test passes only if the bill still loads and shows after the early coupon result.
        waitFor(() -> shown(again).contains("订单金额"));
    }
}
