// Part of the stand-in backend (stubs/server): ride orders (NewOrder-shaped JSON) and the home counts.
package com.evnonix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Orders are JSON objects with NewOrder's fields (id, windType, passenger, driver, orderStatus
 * {current, ...}, deptLocation, destLocation, ...). /v3/misc/home counts them for the caller.
 */
public class OrderArea extends Area {

    static final int ACCEPTABLE = 1;
    static final int WORK = 3;
    /** States in which an order still needs its passenger: waiting, waiting to go, paying, cancel asked. */
    static final List<Integer> PASSENGER_OPEN = Arrays.asList(ACCEPTABLE, 11, 8, 4, 91);
    /** States in which an order still needs its driver. */
    static final List<Integer> DRIVER_OPEN = Arrays.asList(8, 4, 91);

    final List<JsonObject> orders = new ArrayList<>();

    OrderArea(StubServer server) {
        super(server);
        route("/v3/misc/home", this::home);
    }

    static long personId(JsonObject order, String role) {
        return number(order.getAsJsonObject(role), "id");
    }

    static int state(JsonObject order) {
        return (int) number(order.getAsJsonObject("orderStatus"), "current");
    }

    private Object home(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        int passenger = 0;
        int driver = 0;
        int up = 0;
        int down = 0;
        for (JsonObject order : orders) {
            int state = state(order);
            if (personId(order, "passenger") == me && PASSENGER_OPEN.contains(state)) {
                passenger++;
            }
            if (personId(order, "driver") == me && DRIVER_OPEN.contains(state)) {
                driver++;
            }
            if (state == ACCEPTABLE && personId(order, "driver") == 0 && personId(order, "passenger") != me
                    && number(order, "windType") == WORK) {
                Boolean toWork = toWork(user, order.getAsJsonObject("deptLocation"));
                if (toWork != null) {
                    if (toWork) {
                        up++;
                    } else {
                        down++;
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("balance", server.area(CashArea.class).balance(me));
        reply.addProperty("passenger_list", passenger);
        reply.addProperty("driver_list", driver);
        reply.addProperty("driver_up_list", up);
        reply.addProperty("driver_down_list", down);
        return reply;
    }

    /** True if the departure is nearer the user's home than the company (a ride to work), null if unknown. */
    static Boolean toWork(JsonObject user, JsonObject departure) {
        JsonElement home = user.get("home_location");
        JsonElement company = user.get("company_location");
        if (departure == null || home == null || !home.isJsonObject() || company == null || !company.isJsonObject()) {
            return null;
        }
        return far(departure, home.getAsJsonObject()) < far(departure, company.getAsJsonObject());
    }

    private static double far(JsonObject a, JsonObject b) {
        return CityArea.distance(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(),
                b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
    }
}
