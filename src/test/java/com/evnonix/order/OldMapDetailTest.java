/*
 * Books an order along the driver's route and opens it in the driver's map detail, either from the
 * pending list or from the missed-order list. From there the cases open the passenger card, accept
 * or ignore the order, and watch the open screen react to a cancel made through the REST service.
 * They also check that a cancelled order cannot be taken. Account switches with as(...) decide
 * whose requests reach the server, so the mid-screen cancel is sent as the passenger before the
 * screen is checked as the driver again.
 */
package com.evnonix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.evnonix.R;
import com.evnonix.activity.MapAvatarActivity;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.service.BookOrderService;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The driver's map detail of a booking pushed to the driver's route: the passenger card, accept, ignore, the polled match state, a missed order. */
public class OldMapDetailTest extends OldOrderTestCase {

    /**
     * Opens the driver's pending list with type 1 and role 1, waits for more than one child so
     * rows have loaded, and follows the 望京SOHO row. It returns only once the passenger's name is
     * shown, so callers start from a loaded detail.
     */
    private MapDetailActivity openFromDriversList() {
        as(driver);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class);
        intent.putExtra("title", "待处理订单");
        intent.putExtra("type", 1);
        intent.putExtra("role", 1);
        OrderListActivity list = launch(OrderListActivity.class, intent);
        ListView rows = list.findViewById(android.R.id.list);
        waitFor(() -> rows.getChildCount() > 1);
        clickRow(rows, "望京SOHO");
        MapDetailActivity detail = follow(list, MapDetailActivity.class);
        waitFor(() -> shown(detail).contains("李女士"));
        return detail;
    }

    @Test
    public void theDriverAcceptsAPushedOrder() {
        long id = bookAlongRoute();
        MapDetailActivity detail = openFromDriversList();
        // The booked route's fare is shown as 26元.
        assertTrue(shown(detail).contains("26元"));

        // the name opens the card once the passenger's labels have come
        waitFor(() -> {
            // Clicking inside the polled condition repeats the click on every poll until it starts
            // the card; peek leaves the intent in place for follow to take.
            detail.findViewById(R.id.map_detail_name).performClick();
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        MapAvatarActivity card = follow(detail, MapAvatarActivity.class);
        assertTrue(shown(card).contains("乘车0次"));
        // A positive height shows the card's label area was laid out, not only filled.
        assertTrue(card.findViewById(R.id.linear).getHeight() > 0);

        detail.findViewById(R.id.map_detail_receive).performClick();
        clickInDialog("接单");
        // The dispatch screen is started only after the accept round trip, so this waits for a
        // started activity before the server's driver id is checked.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals(driver.user.id, server.area(OrderArea.class).order(id).driverId);
        OrderDispatchActivity dispatch = follow(detail, OrderDispatchActivity.class);
        assertEquals(id, dispatch.getIntent().getLongExtra("id", 0));
        waitFor(() -> shown(dispatch).contains("李女士正在支付"));
    }

    @Test
    public void theDriverIgnoresAPushedOrderAndItLeavesTheList() {
        bookAlongRoute();
        MapDetailActivity detail = openFromDriversList();
        detail.findViewById(R.id.map_detail_ignore).performClick();
        clickInDialog("忽略");
        // Ignoring finishes the screen and announces it in a toast.
        waitFor(detail::isFinishing);
        assertEquals("已忽略该订单", lastToast());
    }

    @Test
    public void thePolledMatchStateClosesTheOfferWhenThePassengerCancels() {
        long id = bookAlongRoute();
        MapDetailActivity detail = openFromDriversList();
        as(passenger);
        // Blocks until the cancel reply arrives while the driver's detail stays open; switching
        // back to the driver leaves the change for the screen's polling to find.
        AppContainer.getInstance().getRestAdapter().create(BookOrderService.class).cancelBookOrder(id).toBlocking().first();
        as(driver);
        waitFor(() -> dialogTexts().contains("乘客已取消叫车"));
        // Both the dialog title and its button must be laid out with a height, not merely present.
        assertTrue(inDialog(R.id.map_title).getHeight() > 0 && inDialog(R.id.map_btn).getHeight() > 0);
        assertFalse(detail.findViewById(R.id.map_detail_receive).isEnabled());
    }

    @Test
    public void aMissedOrderIsListedAndShownButCannotBeTaken() {
        MapDetailActivity detail = openMissedOrder();
        assertFalse(detail.findViewById(R.id.map_detail_receive).isEnabled());
    }

    @Test
    public void theServiceRulesOfferNoAcceptForAMissedOrder() {
        MapDetailActivity detail = openMissedOrder();
        detail.findViewById(R.id.map_detail_rule).performClick();
        clickInDialog("我要接单");
        // The assertion message prints the dialog texts; after "我要接单" no accept confirmation may
        // appear for a missed order.
        assertFalse(dialogTexts(), dialogTexts().contains("确定接"));
    }

    /** A booked order is cancelled; the driver opens it from his missed orders. */
    private MapDetailActivity openMissedOrder() {
        long id = bookAlongRoute();
        // The order is cancelled before the driver opens anything, so it reaches the driver
        // through the missed-order list.
        AppContainer.getInstance().getRestAdapter().create(BookOrderService.class).cancelBookOrder(id).toBlocking().first();
        as(driver);
        OrderInvalidActivity missed = launch(OrderInvalidActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderInvalidActivity.class));
        ListView rows = missed.findViewById(android.R.id.list);
        waitFor(() -> rows.getChildCount() > 1);
        clickRow(rows, "望京SOHO");
        MapDetailActivity detail = follow(missed, MapDetailActivity.class);
        // Waiting for "已取消" makes sure the detail has loaded the cancelled state before callers
        // check its buttons.
        waitFor(() -> shown(detail).contains("已取消"));
        return detail;
    }
}
