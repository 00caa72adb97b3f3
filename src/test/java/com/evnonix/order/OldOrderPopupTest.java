/*
 * Launches the push popups directly with a message in the "message" extra and follows their
 * confirm button into the order. New-order messages open the driver's map detail, including
 * through the lock-screen popup, which also takes the fetched order in an "order" extra. A
 * state-change message opens the dispatch screen in the driver's role. Every case then waits until
 * the server's analytics events show the push's id reported.
 */
package com.evnonix.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evnonix.R;
import com.evnonix.activity.MapDetailActivity;
import com.evnonix.activity.MatchOrderNotifyActivity;
import com.evnonix.activity.OrderStateChangedNotifyActivity;
import com.evnonix.activity.PowerOffMatchOrderNotifyActivity;
import com.evnonix.app.AppContainer;
import com.evnonix.push.message.NewOrderMessage;
import com.evnonix.push.message.OrderStateChangeMessage;
import com.evnonix.service.BookOrderService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The new-order and state-change pushes shown as popups (and on the lock screen): each opens the order and reports the push. */
public class OldOrderPopupTest extends OldOrderTestCase {

    /**
     * Matches an analytics event whose "contents" string names this push id and event. The comma
     * after the id keeps 901 from matching a longer id such as 9010, and the has check skips
     * events without contents.
     */
    private boolean reported(long pushId, String event) {
        return server.getAnalyticsEvents().stream().anyMatch(e -> e.has("contents")
                && e.get("contents").getAsString().contains("\"id\":" + pushId + ",")
                && e.get("contents").getAsString().contains("\"event\":\"" + event + "\""));
    }

    @Test
    public void aNewOrderPushOpensTheDriversMapDetail() {
        long id = bookAlongRoute();
        as(driver);
        NewOrderMessage message = new NewOrderMessage();
        // The message id is the push id looked for in the analytics report, kept apart from the
        // order id.
        message.id = 901;
        message.type = 1;
        message.orderId = id;
        // The message carries the booking's match id next to its order id.
        message.matchId = matchId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchOrderNotifyActivity.class);
        intent.putExtra("message", message);
        MatchOrderNotifyActivity popup = launch(MatchOrderNotifyActivity.class, intent);
        waitFor(() -> shown(popup).contains("李女士与您顺路，求搭车"));

        popup.findViewById(R.id.confirm).performClick();
        MapDetailActivity detail = follow(popup, MapDetailActivity.class);
        waitFor(() -> shown(detail).contains("望京SOHO"));
        // The popup finishes itself once it has opened the detail.
        assertTrue(popup.isFinishing());
        // Opening from inside the app reports both app_inner and open_source for this push.
        waitFor(() -> reported(901, "app_inner") && reported(901, "open_source"));
    }

    @Test
    public void aStateChangePushOpensTheOrderInTheDriversRole() {
        long id = bookAlongRoute();
        acceptAs(driver, id);
        OrderStateChangeMessage message = new OrderStateChangeMessage();
        message.id = 902;
        message.type = 8;
        message.orderId = id;
        message.title = "李女士已支付，请按时出发";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderStateChangedNotifyActivity.class);
        intent.putExtra("message", message);
        OrderStateChangedNotifyActivity popup = launch(OrderStateChangedNotifyActivity.class, intent);
        assertTrue(shown(popup).contains("李女士已支付，请按时出发"));

        popup.findViewById(R.id.confirm).performClick();
        OrderDispatchActivity dispatch = follow(popup, OrderDispatchActivity.class);
        assertEquals(id, dispatch.getIntent().getLongExtra("id", 0));
        // The state-change popup opens the order with role 1, the driver's view.
        assertEquals(1, dispatch.getIntent().getIntExtra("role", 0));
        waitFor(() -> reported(902, "open_source"));
    }

    @Test
    public void theLockScreenNewOrderPopupOpensTheDriversMapDetail() {
        long id = bookAlongRoute();
        NewOrderMessage message = new NewOrderMessage();
        message.id = 903;
        message.type = 1;
        message.orderId = id;
        message.matchId = matchId(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PowerOffMatchOrderNotifyActivity.class);
        intent.putExtra("message", message);
        // Fetches the order by its match id ahead of time and passes it in with the message.
        intent.putExtra("order", AppContainer.getInstance().getRestAdapter().create(BookOrderService.class)
                .getBookOrder(message.matchId, 2).toBlocking().first());
        PowerOffMatchOrderNotifyActivity popup = launch(PowerOffMatchOrderNotifyActivity.class, intent);
        assertTrue(shown(popup).contains("李女士与您顺路，求搭车"));

        popup.findViewById(R.id.confirm).performClick();
        MapDetailActivity detail = follow(popup, MapDetailActivity.class);
        waitFor(() -> shown(detail).contains("望京SOHO"));
        // Here only open_source is awaited.
        waitFor(() -> reported(903, "open_source"));
    }
}
