/*
 * Opens the old order list for a role and type, follows a row into the dispatch screen and checks
 * the order there against the server. The cases cover an account with no orders and a passenger
 * cancelling a waiting order from the screen's menu. A third case confirms boarding of a paid
 * order whose ride time has passed, which leads on to the comment screen.
 */
package com.evnonix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Order lists by role and type, opening one order in its dispatch screen, and cancelling it there. */
public class OldOrderListTest extends OldOrderTestCase {

    /**
     * Launches the list with the given role and type, waits for more than one child so rows have
     * loaded, clicks the row showing the given text and returns the dispatch screen it started.
     */
    private OrderDispatchActivity openFromList(int role, int type, String row) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("title", "订单");
        intent.putExtra("type", type);
        intent.putExtra("role", role);
        OrderListActivity list = launch(OrderListActivity.class, intent);
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> rows.getChildCount() > 1);
        clickRow(rows, row);
        OrderDispatchActivity dispatch = follow(list, OrderDispatchActivity.class);
        return dispatch;
    }

    @Test
    public void aPassengerWithoutOrdersIsToldSo() {
        as(signIn("13800000013", "赵先生"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        // A fresh account and no role extra; only the type is set, and the empty-list message must
        // appear.
        intent.putExtra("type", 3);
        OrderListActivity list = launch(OrderListActivity.class, intent);
        waitFor(() -> shown(list).contains("您还没有订单哦"));
    }

    @Test
    public void thePassengerCancelsAWaitingOrderFromTheList() {
        long id = bookAlongRoute();
        OrderDispatchActivity dispatch = openFromList(0, 1, "望京SOHO");
        assertEquals(id, dispatch.getIntent().getLongExtra("id", 0));
        waitFor(() -> shown(dispatch).contains("等待车主接单"));

        shadowOf(dispatch).clickMenuItem(R.id.action_waitdriver);
        clickInDialog("确认取消");
        // The server's order state must reach 3 after the cancel is confirmed, with the success
        // toast following.
        waitFor(() -> server.area(OrderArea.class).order(id).state == 3);
        waitFor(() -> "取消成功".equals(lastToast()));
    }

    @Test
    public void thePassengerConfirmsBoardingOfAPaidOrderAndIsAskedToComment() {
        long id = bookAlongRoute();
        acceptAs(driver, id);
        payWithCouponAs(passenger, id);
        // useTime is in seconds, so this puts the ride a minute in the past and boarding can be
        // confirmed now.
        server.area(OrderArea.class).order(id).useTime = System.currentTimeMillis() / 1000 - 60;
        as(passenger);
        OrderDispatchActivity dispatch = openFromList(0, 2, "望京SOHO");
        waitFor(() -> viewWithText(dispatch.getWindow().getDecorView(), "详情") != null);
        viewWithText(dispatch.getWindow().getDecorView(), "详情").performClick();
        // The action button appears only after the detail tab loads, so this waits for it before
        // looking for "确认上车".
        waitFor(() -> dispatch.findViewById(R.id.action_button) != null);
        viewWithText(dispatch.getWindow().getDecorView(), "确认上车").performClick();
        clickInDialog("确认上车");
        waitFor(() -> server.area(OrderArea.class).order(id).state == 23);
        // Confirming moves the order to state 23 and then starts the comment screen for this order
        // id.
        waitFor(() -> shadowOf(dispatch).peekNextStartedActivity() != null);
        Intent comment = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(com.evnonix.newpage.comment.activity.CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(id, comment.getLongExtra("orderId", 0));
    }
}
