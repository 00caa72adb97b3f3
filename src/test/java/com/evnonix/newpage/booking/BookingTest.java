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
import com.evnonix.newpage.navigation.activity.NavigationActivity;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.newpage.order.activity.OrderDetailsActivity;
import com.evnonix.stub.server.OrderArea;
import com.evnonix.utils.GsonHolder;
import com.evnonix.utils.TtycPreferences;

import org.junit.Test;

public class BookingTest extends RideTestCase {

    static Location place(String name, double latitude, double longitude) {
        Location location = new Location(longitude, latitude);
        location.name = name;
        return location;
    }

    /** The commute booking starts from the places the last commute booking saved. */
    private PassengerOrderActivity openCommuteBooking(Location start, Location end) {
        TtycPreferences.setNewPositionBack(GsonHolder.gson.toJson(start));
        TtycPreferences.setNewPositionCome(GsonHolder.gson.toJson(end));
        NavigationActivity navigation = home();
        navigation.findViewById(R.id.ll_home_passenger_work).performClick();
        PassengerOrderActivity booking = follow(navigation, PassengerOrderActivity.class);
        waitFor(() -> booking.findViewById(R.id.ll_price_hint).isShown());
        booking.findViewById(R.id.ll_time).performClick();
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
        PassengerOrderActivity booking = openCommuteBooking(place("望京SOHO", 39.9968, 116.4707),
                place("中关村", 39.9836, 116.3164));
        assertTrue(shown(booking), shown(booking).contains("望京SOHO"));

        booking.findViewById(R.id.tv_message).performClick();
        PassengerMessageActivity messages = follow(booking, PassengerMessageActivity.class);
        GridView grid = (GridView) messages.findViewById(R.id.gv_message);
        grid.getChildAt(1).performClick();
        messages.findViewById(R.id.btn_confirm).performClick();
        returnResult(booking, messages);

        book(booking);
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        OrderDetailsActivity details = follow(booking, OrderDetailsActivity.class);
        waitFor(() -> shown(details).contains("等待接单"));

        OrderArea.Order order = server.area(OrderArea.class).lastOrderOf(me.user.id);
        assertEquals(1, order.state);
        assertTrue(order.mark, order.mark.endsWith(";多人乘车;"));
    }
}
