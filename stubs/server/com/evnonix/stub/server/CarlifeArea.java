// Part of the stand-in backend (stubs/server): car-life services (/magic/v1).
package com.evnonix.stub.server;

import com.google.gson.JsonObject;

/**
 * /magic/v1/misc/config answers the seed car-life config (app_config.json "carlife"), open
 * ("allow": 1) only to a logged-in user of a city the seed marks "carlife": true.
 */
public class CarlifeArea extends Area {

    CarlifeArea(StubServer server) {
        super(server);
        route("/magic/v1/misc/config", this::config);
    }

    private Object config(Call call) {
        JsonObject config = copy(seed().config.getAsJsonObject("carlife"));
        JsonObject user = users().current(call);
        long cityId = call.cityId();
        if (cityId == 0 && user != null) {
            cityId = number(user, "city_id");
        }
        JsonObject city = seed().city(cityId);
        boolean open = user != null && city != null && city.get("carlife").getAsBoolean();
        config.addProperty("allow", open ? 1 : 0);
        return config;
    }
}
