/*
 * Exercises the passenger dispatch screen through Robolectric. book() signs a passenger in and
 * publishes an order straight through the PassengerService REST interface. dispatch() opens
 * OrderDispatchActivity for that order's id, and shownFragment() reports which state fragment is
 * showing so that waitOn can poll for it. Tests choose the outcome by publishing a driver's route
 * first or not, and by editing the create and accept times of the order held in the server's
 * OrderArea. One test clears static fields by reflection to check that the screen rebuilds from
 * saved state alone.
 */
package com.evnonix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mapapi.map.MapView;
import com.evnonix.R;
import com.evnonix.app.AppContainer;
import com.evnonix.fragment.PassengerTimeOutFragment;
import com.evnonix.fragment.PassengerWaitAcceptFragment;
import com.evnonix.fragment.WaitDriverNoMatchFragment;
import com.evnonix.model.Order;
import com.evnonix.order.OrderDispatchActivity;
import com.evnonix.service.PassengerService;
import com.evnonix.stub.server.OrderArea;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** A passenger waits for a driver in the dispatch screen; when the call times out, nearby drivers show and the call is made again. */
public class OldWaitingTest extends OldPublishTestCase {

    /**
     * Two-level lookup: the outer fragment in the dispatch container, then the inner one in its
     * single container. It returns null until the outer fragment is attached.
     */
    private static Fragment shownFragment(OrderDispatchActivity dispatch) {
        Fragment single = dispatch.getSupportFragmentManager().findFragmentById(R.id.order_dispatch_container);
        return single == null ? null : single.getChildFragmentManager().findFragmentById(R.id.single_container);
    }

    /** The passenger books 东城区地点1 → 东城区地点2 and opens the dispatch screen as the publish screen does. */
    private Order book(String mobile) {
        signIn(mobile, "钱乘客");
        // toBlocking().first() waits for the first emission of the call. The departure is set 3 ×
        // 3600000 ms = 10,800,000 ms, three hours, after now.
        return AppContainer.getInstance().getRestAdapter().create(PassengerService.class)
                .publishRoute(0, "", "东城区地点1", "东城区地点2", "131", "131", "东城区", "东城区", 39.9151, 116.4040,
                        39.9165, 116.4040, System.currentTimeMillis() + 3 * 3600000L, "经济型:舒适型", "1", "", 0)
                .toBlocking().first().order;
    }

    private OrderDispatchActivity dispatch(Order booked) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDispatchActivity.class);
        intent.putExtra("id", booked.bookorder.id);
        intent.putExtra("from", "home");
        return launch(OrderDispatchActivity.class, intent);
    }

    @Test
    public void withNoDriverAlongTheWayTheScreenSaysSo() {
        // No driver route is published in this test, so the dispatch finds no match.
        selectCity();
        OrderDispatchActivity dispatch = dispatch(book("13800000166"));
        waitOn(dispatch, () -> shownFragment(dispatch) instanceof WaitDriverNoMatchFragment);
        assertEquals("暂无顺路车主", dispatch.getTitle().toString().trim());
    }

    @Test
    public void theNoDriverScreenComesBackAfterTheProcessWasKilled() throws Exception {
        selectCity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDispatchActivity.class);
        intent.putExtra("id", book("13800000169").bookorder.id);
        intent.putExtra("from", "home");
        // Built with Robolectric directly rather than with launch, so the same controller can be
        // driven through saving and destroying.
        ActivityController<OrderDispatchActivity> before = Robolectric.buildActivity(OrderDispatchActivity.class, intent).setup();
        waitOn(before.get(), () -> shownFragment(before.get()) instanceof WaitDriverNoMatchFragment);
        Bundle saved = new Bundle();
        before.pause().saveInstanceState(saved).stop().destroy();
        // a new process starts with the screen's static fields unset
        for (Field field : WaitDriverNoMatchFragment.class.getDeclaredFields()) {
            // Only reference-typed statics are nulled, because Field.set(null, null) on a
            // primitive field throws IllegalArgumentException.
            if (Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        // A new activity with the same intent is restored from the bundle saved above, as after
        // the process was killed.
        OrderDispatchActivity restored = Robolectric.buildActivity(OrderDispatchActivity.class, intent).setup(saved).get();
        waitOn(restored, () -> shownFragment(restored) instanceof WaitDriverNoMatchFragment);
    }

    @Test
    public void theAverageWaitUnderAMinuteIsShownInSeconds() {
        // A driver publishes the same route first, so the passenger's order has a driver to be
        // pushed to.
        signIn("13800000167", "孙车主");
        selectCity();
        publishRoute("东城区地点1", 39.9151, 116.4040, "东城区地点2", 39.9165, 116.4040);
        Order booked = book("13800000168");
        OrderArea.Order order = server.area(OrderArea.class).order(booked.bookorder.id);
        // Puts acceptance 30 after creation. The screen shows this as 30秒 because it is under a
        // minute.
        order.acceptTime = order.createTime + 30;
        OrderDispatchActivity dispatch = dispatch(booked);
        waitOn(dispatch, () -> shownFragment(dispatch) instanceof PassengerWaitAcceptFragment
                && shown(dispatch).contains("上周车主平均接单时间\n为30秒"));
    }

    @Test
    public void waitingCountsDownThenTheTimeOutShowsNearbyDriversAndCallsAgain() {
        signIn("13800000164", "赵车主");
        selectCity();
        publishRoute("东城区地点1", 39.9151, 116.4040, "东城区地点2", 39.9165, 116.4040);
        Order booked = book("13800000165");
        OrderDispatchActivity dispatch = dispatch(booked);

        // A fresh order shows 29 minutes left before it is cancelled automatically.
        waitOn(dispatch, () -> shownFragment(dispatch) instanceof PassengerWaitAcceptFragment
                && shown(dispatch).contains("29分钟内无车主接单\n订单将自动取消"));
        assertTrue(shown(dispatch), shown(dispatch).contains("接单成功后，我们会推送通知您！"));
        assertTrue(shown(dispatch), shown(dispatch).contains("已推送给1位车主，请耐心等待..."));

        // Moves the order's creation 1800 earlier, the same units as the 30 above, which puts it
        // past the waiting window. idleFor then lets the screen poll and switch to the timed-out
        // state.
        server.area(OrderArea.class).order(booked.bookorder.id).createTime -= 1800;
        idleFor(10000);
        waitOn(dispatch, () -> shownFragment(dispatch) instanceof PassengerTimeOutFragment);
        MapView map = (MapView) dispatch.findViewById(R.id.wait_driver_mapview);
        // Waits for the map to carry at least two overlays once the timed-out view loads its
        // nearby drivers.
        waitOn(dispatch, () -> map.getMap().getOverlays().size() >= 2);
        dispatch.findViewById(R.id.wait_driver_call_again).performClick();
        PublishActivity again = follow(dispatch, PublishActivity.class);
        assertEquals("东城区地点1", ((android.widget.TextView) again.findViewById(R.id.publish_current_position)).getText().toString());
        assertEquals("东城区地点2", ((android.widget.TextView) again.findViewById(R.id.publish_to_position)).getText().toString());
        // the call again keeps the order's points: it is priced and made
        android.widget.TextView economic = (android.widget.TextView) again.findViewById(R.id.publish_passenger_left_type);
        // The price label ends with "--" until the estimate arrives, and the order cannot be made
        // before that.
        waitOn(again, () -> !economic.getText().toString().endsWith("--"));
        again.findViewById(R.id.publish_passenger_right_ll).performClick();
        again.findViewById(R.id.publish_btn).performClick();
        // Confirms the dialog the publish button opens, which sends the new order.
        org.robolectric.shadows.ShadowAlertDialog.getLatestDialog().findViewById(R.id.right_cancel_btn).performClick();
        waitOn(again, () -> org.robolectric.Shadows.shadowOf(again).peekNextStartedActivity() != null);
        OrderDispatchActivity called = follow(again, OrderDispatchActivity.class);
        OrderArea.Order order = server.area(OrderArea.class).order(called.getIntent().getLongExtra("id", 0));
        // Calling again creates a new order, yet the start name and the end latitude (39.9165,
        // within 0.0001) are carried over from the first one.
        assertTrue(order.id != booked.bookorder.id);
        assertEquals("东城区地点1", order.start.get("name").getAsString());
        assertEquals(39.9165, order.end.get("latitude").getAsDouble(), 0.0001);
    }
}
