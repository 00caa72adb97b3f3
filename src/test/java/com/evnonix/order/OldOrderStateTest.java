/*
 * Walks one order through its states in the old dispatch screen, for the passenger and for the
 * driver. Orders are set up through helpers and direct REST calls, then opened through open, which
 * returns the activity controller. That lets a case pause and resume the screen so it reloads
 * after the server changed. The cases cover paying from the wallet, commenting a finished ride and
 * viewing comments on both sides, and a cancel before paying that reaches the driver by a push.
 * They also cover a passenger's cancel application that the driver refuses, or agrees to after its
 * window has run out. Checks read the screen title and texts, toasts, dialogs and the server's
 * order record.
 */
package com.evnonix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evnonix.R;
import com.evnonix.activity.OrderStateChangedNotifyActivity;
import com.evnonix.activity.ShowPassengerCommentActivity;
import com.evnonix.push.message.OrderStateChangeMessage;
import com.evnonix.app.AppContainer;
import com.evnonix.newpage.comment.activity.CommentActivity;
import com.evnonix.service.BookOrderService;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.pay.PayWayChoiceActivity;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.stub.server.PayArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** One order by its state in the dispatch screen: pay, comment, and the cancels on either side. */
public class OldOrderStateTest extends OldOrderTestCase {

    /** The order opened by the viewer as the old lists and popups open it (role 1 for its driver). */
    private ActivityController<OrderDispatchActivity> open(NewAccount viewer, long id, int role) {
        // Switches the account first so the screen's requests go out as the viewer.
        as(viewer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDispatchActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("role", role);
        // Returns the controller rather than the activity so callers can pause and resume the
        // screen.
        return start(OrderDispatchActivity.class, intent);
    }

    @Test
    public void thePassengerPaysAndTheOrderShowsPaid() {
        long id = bookAlongRoute();
        acceptAs(driver, id);
        // Puts 10000 into the passenger's wallet so the pay screen can pay from it.
        server.area(PayArea.class).addToWallet(passenger.user.id, 10000, "充值");
        ActivityController<OrderDispatchActivity> controller = open(passenger, id, 0);
        OrderDispatchActivity dispatch = controller.get();
        waitFor(() -> dispatch.findViewById(R.id.pay) != null);
        dispatch.findViewById(R.id.pay).performClick();
        PayWayChoiceActivity pay = follow(dispatch, PayWayChoiceActivity.class);
        waitFor(() -> shown(pay).contains("确认支付"));
        pay.findViewById(R.id.pay_button).performClick();
        // Paying must bring the server's order to state 8.
        waitFor(() -> server.area(OrderArea.class).order(id).state == 8);

        controller.pause().resume();
        // After the reload the title must read 已支付 after two tab characters, compared exactly.
        waitFor(() -> "\t\t已支付".equals(dispatch.getTitle().toString()));
        assertTrue(shown(dispatch), shown(dispatch).contains("聊天"));
    }

    @Test
    public void thePassengerCommentsTheDriverOfTheFinishedRide() {
        long id = bookAlongRoute();
        acceptAs(driver, id);
        payWithCouponAs(passenger, id);
        // A minute in the past, in seconds, so the ride counts as due.
        server.area(OrderArea.class).order(id).useTime = System.currentTimeMillis() / 1000 - 60;
        as(passenger);
        // Confirms the ride through the REST service as the passenger, so the screen opens on a
        // finished ride offering "评价车主".
        AppContainer.getInstance().getRestAdapter().create(BookOrderService.class).confirmOrder(id).toBlocking().first();
        ActivityController<OrderDispatchActivity> controller = open(passenger, id, 0);
        OrderDispatchActivity dispatch = controller.get();
        waitFor(() -> viewWithText(dispatch.getWindow().getDecorView(), "评价车主") != null);
        viewWithText(dispatch.getWindow().getDecorView(), "评价车主").performClick();
        CommentActivity comment = follow(dispatch, CommentActivity.class);
        // The comment screen is ready once its title reads 评价车主.
        waitFor(() -> "评价车主".equals(String.valueOf(comment.getTitle())));
        ((EditText) comment.findViewById(R.id.et_comment_content)).setText("车主开车很稳当");
        comment.findViewById(R.id.btn_submit).performClick();
        waitFor(comment::isFinishing);
        // The submitted text is stored on the server as the content of the passenger's comment.
        assertEquals("车主开车很稳当", server.area(OrderArea.class).order(id).passengerComment.get("content").getAsString());

        controller.pause().resume();
        // After the reload the screen offers "查看评价", which starts the comment view with this
        // order's id in "bookorderid".
        waitFor(() -> viewWithText(dispatch.getWindow().getDecorView(), "查看评价") != null);
        viewWithText(dispatch.getWindow().getDecorView(), "查看评价").performClick();
        Intent shown = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(ShowPassengerCommentActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(id, shown.getLongExtra("bookorderid", 0));

        // the driver's view of it: the passenger's comment, and the driver's own one to give
        OrderDispatchActivity drivers = open(driver, id, 1).get();
        // Opened as the driver with role 1; it offers 评价乘客 and a link to the passenger's comment.
        waitFor(() -> shown(drivers).contains("评价乘客"));
        viewWithText(drivers.getWindow().getDecorView(), "查看乘客评价").performClick();
        assertEquals(ShowPassengerCommentActivity.class.getName(), shadowOf(drivers).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePassengerCancelsBeforePaying() {
        long id = bookAlongRoute();
        acceptAs(driver, id);
        OrderDispatchActivity dispatch = open(passenger, id, 0).get();
        waitFor(() -> dispatch.findViewById(R.id.pay) != null);
        // The fare appears in whole yuan in the view named passenger_end_address: price / 100 with
        // integer division, so 2650 shows "26".
        assertEquals(server.area(OrderArea.class).order(id).price / 100 + "",
                ((android.widget.TextView) dispatch.findViewById(R.id.passenger_end_address)).getText().toString());
        // Heights above zero show the empty-car and time rows were laid out.
        assertTrue(dispatch.findViewById(R.id.car_layout_empty).getHeight() > 0 && dispatch.findViewById(R.id.time_layout).getHeight() > 0);
        shadowOf(dispatch).clickMenuItem(R.id.action_submit);
        clickInDialog("确定取消");
        ((EditText) inDialog(R.id.reason)).setText("行程有变");
        inDialog(R.id.right_cancel_btn).performClick();
        // The title changes to 支付取消, again after two tabs, and the server keeps the reason
        // entered.
        waitFor(() -> "\t\t支付取消".equals(dispatch.getTitle().toString()));
        assertEquals("取消成功", lastToast());
        assertEquals("行程有变", server.area(OrderArea.class).order(id).cancel.get("reason").getAsString());

        // the driver is told by a state-change push of type 6 and sees the order as its driver
        as(driver);
        OrderStateChangeMessage message = new OrderStateChangeMessage();
        message.type = 6;
        message.orderId = id;
        message.title = "您的订单有新动态";
        OrderStateChangedNotifyActivity popup = launch(OrderStateChangedNotifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderStateChangedNotifyActivity.class).putExtra("message", message));
        popup.findViewById(R.id.confirm).performClick();
        OrderDispatchActivity driverSide = follow(popup, OrderDispatchActivity.class);
        waitFor(() -> shown(driverSide).contains("李女士已取消支付"));
        assertTrue(shown(driverSide), shown(driverSide).contains("取消原因：行程有变"));
        // the addresses stay folded until the time row is tapped
        assertFalse(shown(driverSide).contains("望京SOHO"));
        driverSide.findViewById(R.id.show_info_layout).performClick();
        assertTrue(shown(driverSide), shown(driverSide).contains("望京SOHO"));
    }

    /** A paid order whose passenger applies to cancel it, opened by its driver on the detail tab. */
    private OrderDispatchActivity cancelAppliedForAsTheDriverSeesIt(long id) {
        // The order is accepted and paid first, then the passenger's cancel application goes
        // straight through the REST service with its reason before the driver opens the order.
        acceptAs(driver, id);
        payWithCouponAs(passenger, id);
        AppContainer.getInstance().getRestAdapter().create(BookOrderService.class).passengerCancel(id, "临时有事", 2)
                .toBlocking().first();
        OrderDispatchActivity dispatch = open(driver, id, 1).get();
        waitFor(() -> viewWithText(dispatch.getWindow().getDecorView(), "详情") != null);
        viewWithText(dispatch.getWindow().getDecorView(), "详情").performClick();
        // Returns right after clicking 详情; callers wait for their own buttons.
        return dispatch;
    }

    @Test
    public void theDriverRefusesThePassengersCancel() {
        long id = bookAlongRoute();
        OrderDispatchActivity dispatch = cancelAppliedForAsTheDriverSeesIt(id);
        waitFor(() -> dispatch.findViewById(R.id.btn_refuse) != null);
        dispatch.findViewById(R.id.btn_refuse).performClick();
        clickInDialog("拒绝");
        // Refusing moves the order to state 93.
        waitFor(() -> server.area(OrderArea.class).order(id).state == 93);
        // the old screens show a refused cancel as the paid order it was before
        waitFor(() -> "已支付".equals(dispatch.getTitle().toString().trim()));

        // the ride stands: once its time has come the passenger confirms boarding
        server.area(OrderArea.class).order(id).useTime = System.currentTimeMillis() / 1000 - 60;
        OrderDispatchActivity passengers = open(passenger, id, 0).get();
        waitFor(() -> viewWithText(passengers.getWindow().getDecorView(), "详情") != null);
        viewWithText(passengers.getWindow().getDecorView(), "详情").performClick();
        waitFor(() -> viewWithText(passengers.getWindow().getDecorView(), "确认上车") != null);
        viewWithText(passengers.getWindow().getDecorView(), "确认上车").performClick();
        clickInDialog("确认上车");
        waitFor(() -> shadowOf(passengers).peekNextStartedActivity() != null);
        // Boarding then goes on as for any paid order: the comment screen opens and the server's
        // state is 23.
        assertEquals(CommentActivity.class.getName(), shadowOf(passengers).getNextStartedActivity().getComponent().getClassName());
        assertEquals(23, server.area(OrderArea.class).order(id).state);
    }

    @Test
    public void theDriverAgreesToACancelThatHasRunOutAndIsToldSo() {
        long id = bookAlongRoute();
        OrderDispatchActivity dispatch = cancelAppliedForAsTheDriverSeesIt(id);
        waitFor(() -> dispatch.findViewById(R.id.btn_agree) != null);
        // the application's window closes (the server settles it) while the driver reads it
        server.area(OrderArea.class).order(id).stateTime = 0;
        dispatch.findViewById(R.id.btn_agree).performClick();
        clickInDialog("确定");
        // Agreeing after the window closed ends with a toast saying the application has been
        // handled, and no "提交中" progress dialog may stay open.
        waitFor(() -> "取消申请已处理".equals(lastToast()));
        assertFalse(dialogTexts(), dialogTexts().contains("提交中"));
    }
}
