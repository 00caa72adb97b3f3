/*
 * Opens a paid order as the passenger and works through its more-menu popup: keep the driver as a
 * favourite, cancel with the driver agreeing, report, and shield. paidOrderMenu sets the dispatch
 * and resumable fields that later steps read, so each case calls it first. The shield case also
 * pauses and resumes the controller so the screen reloads the order. Results are checked against
 * the server's order states and relation records and against the dialogs shown.
 */
package com.evnonix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evnonix.R;
import com.evnonix.relation.service.RelationActionService;
import com.evnonix.app.AppContainer;
import com.evnonix.page.relation.ReportReasonActivity;
import com.evnonix.page.relation.ShieldReasonActivity;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.stub.server.RelationArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The order menu of a paid order: the passenger keeps the driver as a favourite, reports the driver, or asks to cancel and the driver agrees. */
public class OldOrderMenuTest extends OldOrderTestCase {

    /** A paid order opened by the passenger, with the order menu shown. */
    private PopupWindow paidOrderMenu(long id) {
        // The order is accepted and paid before the screen opens, so the menu shows the entries of
        // a paid order.
        acceptAs(driver, id);
        payWithCouponAs(passenger, id);
        as(passenger);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDispatchActivity.class);
        intent.putExtra("id", id);
        // Keeps the controller as well as the activity so a case can pause and resume the screen
        // later.
        resumable = start(OrderDispatchActivity.class, intent);
        dispatch = resumable.get();
        waitFor(() -> shown(dispatch).contains("更多"));
        shadowOf(dispatch).clickMenuItem(R.id.order_dispatch_more);
        // The menu is a popup window, not an activity, so it is read from the application's latest
        // popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Set by paidOrderMenu; the report and shield cases follow new screens from it.
     */
    private OrderDispatchActivity dispatch;
    /**
     * Set together with dispatch; lets a case run the screen's pause and resume again.
     */
    private org.robolectric.android.controller.ActivityController<OrderDispatchActivity> resumable;

    /**
     * Finds the label with the given text inside the popup and clicks its parent view rather than
     * the label itself.
     */
    private void choose(PopupWindow menu, String row) {
        ((View) viewWithText(menu.getContentView(), row).getParent()).performClick();
    }

    @Test
    public void thePassengerKeepsTheDriverAsAFavourite() {
        long id = bookAlongRoute();
        PopupWindow menu = paidOrderMenu(id);

        choose(menu, "收藏车主");
        clickInDialog("确定");
        waitFor(() -> dialogTexts().contains("可在我收藏的车主页进行管理"));
        // The favourites list fetched through the relation service must now hold exactly one
        // entry.
        assertEquals(1, AppContainer.getInstance().getRestAdapter().create(RelationActionService.class)
                .enshrineList(1, 10).toBlocking().first().result.size());
    }

    @Test
    public void thePassengerCancelsAPaidOrderAndTheDriverAgrees() {
        long id = bookAlongRoute();
        PopupWindow menu = paidOrderMenu(id);
        choose(menu, "取消订单");
        clickInDialog("沟通好了");
        clickInDialog("车主的原因");
        ((android.widget.EditText) inDialog(R.id.cancel_content)).setText("临时有事");
        clickInDialog("提交");
        // The cancel application moves the order to state 91 on the server before the waiting
        // message shows.
        waitFor(() -> server.area(OrderArea.class).order(id).state == 91);
        waitFor(() -> dialogTexts().contains("取消申请已提交，等待车主处理"));

        as(driver);
        Intent driverIntent = new Intent(RuntimeEnvironment.getApplication(), OrderDispatchActivity.class);
        driverIntent.putExtra("id", id);
        // Opens the same order in role 1 so the driver can answer the application.
        driverIntent.putExtra("role", 1);
        OrderDispatchActivity driverSide = launch(OrderDispatchActivity.class, driverIntent);
        waitFor(() -> viewWithText(driverSide.getWindow().getDecorView(), "详情") != null);
        viewWithText(driverSide.getWindow().getDecorView(), "详情").performClick();
        waitFor(() -> driverSide.findViewById(R.id.btn_agree) != null);
        driverSide.findViewById(R.id.btn_agree).performClick();
        // The agree dialog shows the reason the passenger typed.
        assertTrue(dialogTexts().contains("临时有事"));
        clickInDialog("确定");
        // Agreeing moves the order to state 92.
        waitFor(() -> server.area(OrderArea.class).order(id).state == 92);
    }

    @Test
    public void thePassengerReportsTheDriver() {
        long id = bookAlongRoute();
        choose(paidOrderMenu(id), "举报");
        ReportReasonActivity report = follow(dispatch, ReportReasonActivity.class);
        ListView reasons = report.findViewById(R.id.report_list_view);
        // Builds the first reason row straight from the adapter and ticks its box, without waiting
        // for the list to lay out rows.
        reasons.getAdapter().getView(0, null, reasons).findViewById(R.id.report_box).performClick();
        report.findViewById(R.id.tt_base_right_text).performClick();
        waitFor(report::isFinishing);
        // The server's first report must name the driver as its target and carry a "from" of 3.
        assertEquals(driver.user.id, server.area(RelationArea.class).reports().get(0).get("target_id").getAsLong());
        assertEquals(3, server.area(RelationArea.class).reports().get(0).get("from").getAsInt());
    }

    @Test
    public void thePassengerShieldsTheDriver() {
        long id = bookAlongRoute();
        choose(paidOrderMenu(id), "屏蔽他");
        ShieldReasonActivity shield = follow(dispatch, ShieldReasonActivity.class);
        ListView reasons = shield.findViewById(R.id.shield_list_view);
        viewWithText(reasons, "车主没有时间观念").performClick();
        shield.findViewById(R.id.tt_base_right_text).performClick();
        waitFor(shield::isFinishing);
        assertEquals("车主没有时间观念", server.area(RelationArea.class).shieldReason(passenger.user.id, driver.user.id));

        // Pausing and resuming makes the screen reload the order, whose mask then reads 1, and the
        // reopened menu must hide the shield entry.
        resumable.pause().resume();
        waitFor(() -> dispatch.order.mask == 1);
        shadowOf(dispatch).clickMenuItem(R.id.order_dispatch_more);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, menu.getContentView().findViewById(R.id.action_shield).getVisibility());

        choose(menu, "收藏车主");
        // Keeping a shielded driver warns first that the shield will be lifted, and confirming
        // clears the stored shield reason on the server.
        assertTrue(dialogTexts(), dialogTexts().contains("您已屏蔽他，收藏后将自动取消屏蔽"));
        clickInDialog("确定");
        waitFor(() -> server.area(RelationArea.class).shieldReason(passenger.user.id, driver.user.id) == null);
    }
}
