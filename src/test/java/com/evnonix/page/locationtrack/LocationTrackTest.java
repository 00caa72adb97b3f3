/*
 * Checks that a location-tracking push for an accepted order makes the app upload the phone's fix
 * to the stub server. The payload is passed straight to the receiver's onReceive instead of being
 * broadcast. The test then waits until the order's track on the server holds exactly one point and
 * reads its state and coordinates.
 */
package com.evnonix.page.locationtrack;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evnonix.model.NewOrder;
import com.evnonix.newpage.account.NewAccount;
import com.evnonix.newpage.order.RideTestCase;
import com.evnonix.push.receiver.GeTuiPushReceiver;
import com.evnonix.stub.server.OrderArea;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LocationTrackTest extends RideTestCase {

    @Test
    public void aTrackLocationPushSendsTheDriversFixForTheOrder() {
        NewAccount passenger = signIn("13800000091", "王乘客");
        NewAccount driver = signInDriver("13800000092", "张车主");
        NewOrder booked = bookAs(passenger, WANGJING, ZHONGGUANCUN);
        acceptAs(driver, booked.id);

        // the push service hands the app a type-14 payload, valid for ten minutes
        Intent push = new Intent();
        // Action 10001 carries the payload as UTF-8 bytes, as the geTui helper in the push tests
        // sends it.
        push.putExtra("action", 10001);
        push.putExtra("payload", ("{\"type\":14,\"time\":" + System.currentTimeMillis()
                + ",\"expire\":600000,\"order_id\":" + booked.id + "}").getBytes(StandardCharsets.UTF_8));
        new GeTuiPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push);

        OrderArea.Order order = server.area(OrderArea.class).order(booked.id);
        waitFor(() -> order.track.size() == 1);
        JsonObject fix = order.track.get(0);
        // The expected coordinates equal the default mock fix that the old-order tests restore, so
        // the uploaded point is the phone's current fix, sent with state 1.
        assertEquals(1, fix.get("state").getAsInt());
        assertEquals(39.915119, fix.get("latitude").getAsDouble(), 1e-6);
        assertEquals(116.403963, fix.get("longitude").getAsDouble(), 1e-6);
    }
}
