/*
 * Walks the order details screen through an order's life against the stub server: waiting,
 * accepted and paying, cancelled, cancel asked and agreed, and ride confirmed. Each test books an
 * order, moves it forward with helpers or other accounts, opens the screen as a push would, and
 * checks both the text shown and the state number the server holds. Accounts are switched
 * in-process through AccountManager, so one test can act as passenger and driver in turn.
 */
package com.evnonix.newpage.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evnonix.R;
import com.evnonix.model.NewOrder;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.newpage.order.view.PayCountdownView;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class OrderDetailsTest extends RideTestCase {

    private ActivityController<OrderDetailsActivity> open(Intent intent) {
        return start(OrderDetailsActivity.class, intent);
    }

    /** As a status push opens it: the role comes from the loaded order. */
    private ActivityController<OrderDetailsActivity> openFromPush(long orderId) {
        // The push intent carries only the order id.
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
        // The controller is kept, not just the activity, so the same screen can be paused and
        // resumed later.
        ActivityController<OrderDetailsActivity> waiting = openFromPush(booked.id);
        waitFor(() -> shown(waiting.get()).contains("分钟内无车主接单订单将自动取消"));

        // Switches the current account so the next screen acts as the driver.
        com.evnonix.newpage.account.AccountManager.getInstance().login(driver);
        // The accept push intent opens the screen in the driver's accept mode, showing the accept
        // button.
        OrderDetailsActivity accepting = open(OrderDetailsActivity.createIntentForPushAcceptOrder(
                RuntimeEnvironment.getApplication(), booked.id)).get();
        waitFor(() -> shown(accepting).contains("立即接单"));
        accepting.findViewById(R.id.btn_action).performClick();
        clickInDialog("接单");
        waitFor(() -> shown(accepting).contains("乘客王乘客正在支付，请稍等！"));
        // 4 is the server state once the driver has accepted and the passenger has not yet paid.
        assertEquals(4, order(booked.id).state);

        // back on the passenger's phone: the screen asks /v3/order/state when it comes to the front
        com.evnonix.newpage.account.AccountManager.getInstance().login(passenger);
        // Pausing and resuming the same activity runs its refresh without opening a new screen.
        waiting.pause().resume();
        waitFor(() -> shown(waiting.get()).contains("张车主已接单，请在"));
        assertTrue(shown(waiting.get()).contains("去支付"));
    }

    @Test
    public void wholeMinutesLeftToPayShowAsThatManyMinutes() {
        NewAccount passenger = signIn("13800000030", "王乘客");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        acceptAs(signInDriver("13800000031", "张车主"), booked.id);
        com.evnonix.newpage.account.AccountManager.getInstance().login(passenger);
        OrderDetailsActivity paying = openFromPush(booked.id).get();
        waitFor(() -> shown(paying).contains("去支付"));

        PayCountdownView countdown = (PayCountdownView) paying.findViewById(R.id.pv_countdown);
        // Advances the main looper by the seconds past a whole minute: with 1775 s left, 1775 % 60
        // = 35, idling 35 s leaves 1740, and the view should show 29.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(countdown.getRemainSecond() % 60));
        assertEquals(0, countdown.getRemainSecond() % 60);
        // Compared with the remaining time after idling, so the text must equal the whole minutes
        // left.
        assertEquals(countdown.getRemainSecond() / 60 + "",
                ((TextView) countdown.findViewById(R.id.tv_countdown)).getText().toString());
    }

    private void tapToolbar(OrderDetailsActivity activity, String text) {
        viewWithText(activity.getWindow().getDecorView(), text).performClick();
        // Idling runs the work the click posts, so the dialog it opens exists before clickInDialog
        // looks for it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void passengerCancelsWhileWaiting() {
        NewAccount passenger = signIn("13800000023", "王乘客");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        OrderDetailsActivity details = openFromPush(booked.id).get();
        waitFor(() -> shown(details).contains("等待接单"));
        tapToolbar(details, "取消");
        clickInDialog("不等了");
        waitFor(() -> shown(details).contains("重新叫车"));
        // 3 is the state of an order the passenger cancelled while it was waiting.
        assertEquals(3, order(booked.id).state);
    }

    @Test
    public void paidCancelNeedsAReasonAndTheDriverAgreesToIt() {
        NewAccount passenger = signIn("13800000024", "王乘客");
        NewAccount driver = signInDriver("13800000025", "张车主");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        // Accepting and paying with a coupon put the order in the paid state before the screen
        // opens, which is where cancelling asks for a reason.
        acceptAs(driver, booked.id);
        payWithCouponAs(passenger, booked.id);
        OrderDetailsActivity details = openFromPush(booked.id).get();
        waitFor(() -> shown(details).contains("确认搭乘（时间未到）"));

        tapToolbar(details, "取消");
        clickInDialog("沟通好了");
        clickInDialog("确定");
        // Confirming with an empty reason is refused with this toast, and the reason field can
        // then be filled.
        assertEquals("请填写取消原因", lastToast());
        this.<android.widget.EditText>inDialog(R.id.et_reason).setText("临时有事不去了");
        clickInDialog("确定");
        // 91 is the state of a paid order whose passenger has asked to cancel; the driver still
        // has to agree.
        waitFor(() -> order(booked.id).state == 91 && shown(details).contains("您支付的金额或优惠券会及时退还"));

        com.evnonix.newpage.account.AccountManager.getInstance().login(driver);
        OrderDetailsActivity driverDetails = openFromPush(booked.id).get();
        // Opening the order as the driver shows a dialog quoting the passenger's reason.
        waitFor(() -> dialogTexts().contains("因为乘客：临时有事不去了"));
        clickInDialog("同意");
        waitFor(() -> "取消成功".equals(lastToast()));
        // 92 is the state once the driver has agreed to the cancel.
        assertEquals(92, order(booked.id).state);
    }

    @Test
    public void passengerConfirmsTheRideWhenItsTimeHasComeAndIsAskedToComment() {
        NewAccount passenger = signIn("13800000026", "王乘客");
        NewAccount driver = signInDriver("13800000027", "张车主");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        acceptAs(driver, booked.id);
        payWithCouponAs(passenger, booked.id);
        // useTime is in seconds since the epoch; setting it 60 s in the past makes the ride time
        // already come, so the confirm button shows.
        order(booked.id).useTime = System.currentTimeMillis() / 1000 - 60;
        OrderDetailsActivity details = openFromPush(booked.id).get();
        waitFor(() -> viewWithText(details.getWindow().getDecorView(), "确认搭乘") != null);
        details.findViewById(R.id.btn_action).performClick();
        clickInDialog("确定");
        // The comment screen is started after the confirm succeeds, so waiting on it also leaves
        // the success toast in place.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        assertEquals("确认搭乘成功", lastToast());
        assertEquals(com.evnonix.newpage.comment.activity.CommentActivity.class.getName(),
                shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // 23 is the state of a ride the passenger has confirmed.
        assertEquals(23, order(booked.id).state);
    }

    @Test
    public void acceptingWithoutRealNameLeadsToTheRealNameCheck() {
        NewAccount passenger = signIn("13800000028", "王乘客");
        // Signed in with plain signIn, not signInDriver, so this account has not completed the
        // real-name check.
        NewAccount driver = signIn("13800000029", "新车主");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        com.evnonix.newpage.account.AccountManager.getInstance().login(driver);
        OrderDetailsActivity accepting = open(OrderDetailsActivity.createIntentForPushAcceptOrder(
                RuntimeEnvironment.getApplication(), booked.id)).get();
        waitFor(() -> shown(accepting).contains("立即接单"));
        accepting.findViewById(R.id.btn_action).performClick();
        clickInDialog("接单");
        waitFor(() -> dialogTexts().contains("接单前请先完成实名认证"));
        clickInDialog("确定");
        assertEquals(com.evnonix.newpage.login.activity.RealNameAuthActivity.class.getName(),
                shadowOf(accepting).getNextStartedActivity().getComponent().getClassName());
        // The order is still at state 1, as booked; the accept did not go through.
        assertEquals(1, order(booked.id).state);
    }
}
