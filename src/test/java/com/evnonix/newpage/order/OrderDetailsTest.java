package com.evnonix.newpage.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evnonix.R;
import com.evnonix.model.NewOrder;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class OrderDetailsTest extends RideTestCase {

    private ActivityController<OrderDetailsActivity> open(Intent intent) {
        ActivityController<OrderDetailsActivity> controller = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return controller;
    }

    /** As a status push opens it: the role comes from the loaded order. */
    private ActivityController<OrderDetailsActivity> openFromPush(long orderId) {
        return open(OrderDetailsActivity.createIntentForPushOrderStatusChanged(RuntimeEnvironment.getApplication(), orderId));
    }

    private OrderArea.Order order(long id) {
        return server.area(OrderArea.class).order(id);
    }

    @Test
    public void passengerWaitsDriverAcceptsAndThePassengersScreenMovesToPaying() {
        NewAccount passenger = signIn("13800000021", "王乘客");
        NewAccount driver = signInDriver("13800000022", "张车主");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        ActivityController<OrderDetailsActivity> waiting = openFromPush(booked.id);
        waitFor(() -> shown(waiting.get()).contains("30分钟内无车主接单订单将自动取消"));

        com.evnonix.newpage.account.AccountManager.getInstance().login(driver);
        OrderDetailsActivity accepting = open(OrderDetailsActivity.createIntentForPushAcceptOrder(
                RuntimeEnvironment.getApplication(), booked.id)).get();
        waitFor(() -> shown(accepting).contains("立即接单"));
        accepting.findViewById(R.id.btn_action).performClick();
        clickInDialog("接单");
        waitFor(() -> shown(accepting).contains("乘客王乘客正在支付，请稍等！"));
        assertEquals(4, order(booked.id).state);

        // back on the passenger's phone: the screen asks /v3/order/state when it comes to the front
        com.evnonix.newpage.account.AccountManager.getInstance().login(passenger);
        waiting.pause().resume();
        waitFor(() -> shown(waiting.get()).contains("张车主已接单，请在15分钟内完成支付！"));
        assertTrue(shown(waiting.get()).contains("去支付"));
    }
}
