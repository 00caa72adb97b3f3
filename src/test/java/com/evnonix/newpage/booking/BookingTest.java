/*
 * Runs passenger bookings from the home screen against the backend's order area.
 * openCommuteBooking saves start and end places in preferences, opens the commute booking from
 * home, waits for the price or a toast and confirms the picked time; book presses the booking
 * button and confirms. The tests cover a booking with a chosen message, a second booking that must
 * be continued through a dialog, a booking opened through the bing link, and a booking from a city
 * where the service is not open.
 */
package com.evnonix.newpage.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;

import com.evnonix.R;
import com.evnonix.model.Location;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.booking.activity.PassengerMessageActivity;
import com.evnonix.newpage.booking.activity.PassengerOrderActivity;
import com.evnonix.newpage.booking.model.PassengerOrderVO;
import com.evnonix.newpage.booking.model.WindType;
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class BookingTest extends RideTestCase {

    /** The commute booking starts from the places the last commute booking saved. */
    private PassengerOrderActivity openCommuteBooking(NavigationActivity navigation, Location start, Location end) {
        // The booking screen reads these saved places, so they are written before the home entry
        // is clicked.
        TtycPreferences.setNewPositionBack(GsonHolder.gson.toJson(start));
        TtycPreferences.setNewPositionCome(GsonHolder.gson.toJson(end));
        navigation.findViewById(R.id.ll_home_passenger_work).performClick();
        PassengerOrderActivity booking = follow(navigation, PassengerOrderActivity.class);
        // Either the price hint or any toast ends the wait, so a failed price load does not hang
        // the test.
        waitFor(() -> booking.findViewById(R.id.ll_price_hint).isShown() || lastToast() != null);
        booking.findViewById(R.id.ll_time).performClick();
        // Confirms the time picker's default choice.
        clickInDialog("确定");
        return booking;
    }

    private void book(PassengerOrderActivity booking) {
        booking.findViewById(R.id.btn_booking).performClick();
        clickInDialog("确认");
    }

    @Test
    public void commuteBookingWithSavedPlacesAndMessageOpensTheWaitingOrder() {
        NewAccount me = signIn("13800000011", "王乘客");
        PassengerOrderActivity booking = openCommuteBooking(home(), WANGJING, ZHONGGUANCUN);
        assertTrue(shown(booking), shown(booking).contains("望京SOHO"));

        booking.findViewById(R.id.tv_message).performClick();
        PassengerMessageActivity messages = follow(booking, PassengerMessageActivity.class);
        GridView grid = (GridView) messages.findViewById(R.id.gv_message);
        // Picks the second message cell, whose text is expected to end the order's mark.
        grid.getChildAt(1).performClick();
        messages.findViewById(R.id.btn_confirm).performClick();
        // Hands the message screen's result back to the booking screen.
        returnResult(booking, messages);

        book(booking);
        // A started activity shows that the booking went through.
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        OrderDetailsActivity details = follow(booking, OrderDetailsActivity.class);
        waitFor(() -> shown(details).contains("等待接单"));

        OrderArea.Order order = server.area(OrderArea.class).lastOrderOf(me.user.id);
        assertEquals(1, order.state);
        assertTrue(order.mark, order.mark.endsWith(";多人乘车;"));
    }

    @Test
    public void aSecondWaitingBookingAsksToContinueAndResendsSkippingTheWarning() {
        NewAccount me = signIn("13800000012", "李乘客");
        NavigationActivity navigation = home();
        PassengerOrderActivity first = openCommuteBooking(navigation, WANGJING, ZHONGGUANCUN);
        book(first);
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        follow(first, OrderDetailsActivity.class);

        // The second booking swaps start and end, so its route differs from the first.
        PassengerOrderActivity second = openCommuteBooking(navigation, ZHONGGUANCUN, WANGJING);
        book(second);
        // A passenger who already has a waiting booking gets a dialog offering to continue.
        waitFor(() -> dialogTexts().contains("继续叫车"));
        clickInDialog("继续叫车");
        waitFor(() -> shadowOf(second).peekNextStartedActivity() != null);
        follow(second, OrderDetailsActivity.class);

        // Both bookings must now be on the backend with state 1 for this passenger.
        assertEquals(2, server.area(OrderArea.class).orders.stream()
                .filter(o -> o.passengerId == me.user.id && o.state == 1).count());
    }

    /** The start image's "bing" link opens the booking; with no discount plan running, the time is picked as usual. */
    @Test
    public void aBingLinkWithNoPlanRunningPicksTheTimeAndBooks() {
        NewAccount me = signIn("13800000014", "钱乘客");
        // The places are saved before home opens, because this booking is launched directly rather
        // than through openCommuteBooking.
        TtycPreferences.setNewPositionBack(GsonHolder.gson.toJson(WANGJING));
        TtycPreferences.setNewPositionCome(GsonHolder.gson.toJson(ZHONGGUANCUN));
        NavigationActivity navigation = home();
        PassengerOrderActivity.launch(navigation, WindType.WORK, null, null, true);
        PassengerOrderActivity booking = follow(navigation, PassengerOrderActivity.class);
        // Reads the screen's private order object to wait until its bing data is loaded.
        PassengerOrderVO order = ReflectionHelpers.getField(booking, "mOrderVO");
        waitFor(() -> order.bing != null);
        booking.findViewById(R.id.ll_time).performClick();
        clickInDialog("确定");
        book(booking);
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        follow(booking, OrderDetailsActivity.class);
        assertEquals(1, server.area(OrderArea.class).lastOrderOf(me.user.id).state);
    }

    @Test
    public void bookingFromACityNotOpenSaysSo() {
        signIn("13800000013", "赵乘客");
        // Start and end are built from a name, latitude and longitude, and the booking is expected
        // to be refused for their city.
        PassengerOrderActivity booking = openCommuteBooking(home(), place("天府广场", 30.6574, 104.0659),
                place("春熙路", 30.657, 104.081));
        book(booking);
        waitFor(() -> dialogTexts().contains("成都市暂未开通拼车服务"));
        // No order from any passenger reaches the backend.
        assertEquals(0, server.area(OrderArea.class).orders.size());
    }
}
