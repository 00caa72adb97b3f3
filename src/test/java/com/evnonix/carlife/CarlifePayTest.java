/*
 * Tests paying a car-life order from its detail screen, each test starting the same way. It goes
 * through the car-life home, books an order through the app's booking service and has the stub
 * server advance it five times. It then opens the order detail and, through openPay, taps the
 * first row's pay button and waits for the 420 total. The cases are coupon plus wallet covering
 * the whole bill, paying online without a coupon, and the pay way chosen last time being chosen
 * again.
 */
package com.evnonix.carlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evnonix.R;
import com.evnonix.carlife.order.activity.CarlifeOrderDetailActivity;
import com.evnonix.carlife.pay.activity.CarlifeCouponListActivity;
import com.evnonix.carlife.pay.activity.CarlifePayWayChoiceActivity;
import com.evnonix.newpage.account.AccountManager;
import com.evnonix.stub.server.CarlifeArea;
import com.evnonix.stub.server.CashArea;
import com.google.gson.JsonObject;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CarlifePayTest extends CarlifeTestCase {

    @Test
    public void couponAndWalletCoverTheBillSoItCompletesAndTheDetailReloads() {
        openHome();
        long id = book();
        // Five advances bring the order to the state in which the detail's first row carries the
        // pay button that openPay taps.
        advance(id, 5);
        long me = AccountManager.getInstance().getAccount().user.id;
        // The wallet is credited before the detail and pay screens open, so the bill they load
        // already sees it; 50000 is the 500 in the wallet that the comment below counts on.
        server.area(CashArea.class).credit(me, 50000, CashArea.OTHER, "充值");
        CarlifeOrderDetailActivity detail = openDetail(id);
        ListView steps = (ListView) detail.findViewById(R.id.lv_order_detail);
        CarlifePayWayChoiceActivity pay = openPay(detail, steps);
        // 420 yuan: coupon 100, then 320 from the 500 in the wallet
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("420元", "(保养代金券)", "—100元", "—320元", "0元")));
        Button confirm = (Button) pay.findViewById(R.id.pay_button);
        assertEquals("确认支付", confirm.getText().toString());

        confirm.performClick();
        // Paying finishes the pay screen; the test waits for that before checking the toast and
        // the detail.
        waitFor(pay::isFinishing);
        assertTrue(ShadowToast.showedToast("支付成功"));
        // The detail, still open underneath, reloads its steps by itself; its first row then
        // offers "立即评价" (rate now).
        waitFor(() -> texts(row(steps, 0)).contains("立即评价"));
        // 50000 credited minus 320 yuan paid from the wallet, counted in hundredths (32000),
        // leaves 18000.
        assertEquals(18000, server.area(CashArea.class).balance(me));
    }

    @Test
    public void withoutCouponTheWalletSdkAnswersUnpaidAndTheOrderStaysUnpaid() {
        openHome();
        long id = book();
        advance(id, 5);
        CarlifeOrderDetailActivity detail = openDetail(id);
        CarlifePayWayChoiceActivity pay = openPay(detail, (ListView) detail.findViewById(R.id.lv_order_detail));

        pay.findViewById(R.id.payway_linear_coupon).performClick();
        // Tapping the coupon line starts the coupon list for a result, which follow picks up.
        CarlifeCouponListActivity coupons = follow(pay, CarlifeCouponListActivity.class);
        // The list loads asynchronously and holds two entries; the second counts the one
        // maintenance voucher held.
        waitFor(() -> coupons.getAdapter().getCount() == 2);
        ListView list = coupons.getListView();
        assertTrue(texts(row(list, 1)).contains("保养代金券(共1张)"));
        // The position passed is the header count, so it is the same adapter position 0 that
        // row(list, 0) builds.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
        // The coupon list finishes on the tap, and its result is handed back to the pay screen by
        // hand.
        returnResult(coupons, pay);
        Button online = (Button) pay.findViewById(R.id.pay_button);
        // With no coupon the whole 420 is due, so the button changes to pay 420 online.
        assertEquals("在线支付420元", online.getText().toString());

        online.performClick();
        waitFor(() -> ShadowToast.showedToast("支付取消"));
        // A cancelled payment leaves the pay screen open for another try.
        assertFalse(pay.isFinishing());
        JsonObject step = server.area(CarlifeArea.class).order(id).getAsJsonObject("current_step");
        // The stub server's order still has the same step 50 and status 1 it had before the tap,
        // so nothing was paid.
        assertEquals(50, step.get("step").getAsInt());
        assertEquals(1, step.get("status").getAsInt());
    }

    @Test
    public void thePayWayChosenLastTimeIsChosenAgain() {
        openHome();
        long id = book();
        advance(id, 5);
        CarlifeOrderDetailActivity detail = openDetail(id);
        ListView steps = (ListView) detail.findViewById(R.id.lv_order_detail);
        CarlifePayWayChoiceActivity pay = openPay(detail, steps);
        pay.findViewById(R.id.pay_way_layout_alipay).performClick();
        // Only the pay screen is closed; the detail stays open, and the second openPay reuses its
        // list.
        pay.finish();

        CarlifePayWayChoiceActivity again = openPay(detail, steps);
        // The new pay screen instance preselects the way tapped on the earlier one.
        assertTrue(((RadioButton) again.findViewById(R.id.pay_way_radio_alipay)).isChecked());
        assertFalse(((RadioButton) again.findViewById(R.id.pay_way_radio_baidu)).isChecked());
    }

    private CarlifePayWayChoiceActivity openPay(CarlifeOrderDetailActivity detail, ListView steps) {
        // row() builds a fresh row through the adapter, so the click goes to the listener that
        // getView attached.
        row(steps, 0).findViewById(R.id.btn_pay).performClick();
        CarlifePayWayChoiceActivity pay = follow(detail, CarlifePayWayChoiceActivity.class);
        // The bill loads asynchronously; every caller relies on the 420 total being on screen once
        // this returns.
        waitFor(() -> texts(pay.getWindow().getDecorView()).contains("420元"));
        return pay;
    }
}
