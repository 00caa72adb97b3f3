// Part of the stand-in backend (stubs/server): the Baidu map web API (api.map.baidu.com) paths the app calls.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * /place/v2/suggestion finds the seed places (data/cities.json) whose name or address holds the
 * query, in the city whose id is the region (or anywhere for "全国"), in Baidu's reply shape
 * {status, message, result: [{name, city, cityid, district, business, location: {lat, lng}}]}.
 * The app reaches it with this machine set as its HTTP proxy (http.proxyHost / http.proxyPort).
 */
public class BaiduMapArea extends Area {

    BaiduMapArea(StubServer server) {
        super(server);
        route("/place/v2/suggestion", this::suggestion);
    }

    private Object suggestion(Call call) {
        String query = call.str("query");
        String region = call.str("region");
        JsonObject reply = new JsonObject();
        if (query == null || query.trim().isEmpty() || call.str("ak") == null) {
            reply.addProperty("status", 2);
            reply.addProperty("message", "Parameter Invalid");
            return reply;
        }
        JsonArray result = new JsonArray();
        for (JsonElement element : seed().cities) {
            JsonObject city = element.getAsJsonObject();
            if (region != null && region.matches("\\d+") && city.get("id").getAsLong() != Long.parseLong(region)) {
                continue;
            }
            for (JsonElement district : city.getAsJsonArray("districts")) {
                for (JsonElement item : district.getAsJsonObject().getAsJsonArray("places")) {
                    JsonObject place = item.getAsJsonObject();
                    if (text(place, "name").contains(query.trim()) || text(place, "address").contains(query.trim())) {
                        JsonObject location = new JsonObject();
                        location.add("lat", place.get("latitude"));
                        location.add("lng", place.get("longitude"));
                        JsonObject bean = new JsonObject();
                        bean.add("name", place.get("name"));
                        bean.add("city", city.get("full_name"));
                        bean.addProperty("cityid", city.get("id").getAsString());
                        bean.add("district", district.getAsJsonObject().get("name"));
                        bean.add("business", place.get("area"));
                        bean.add("location", location);
                        result.add(bean);
                    }
                }
            }
        }
        reply.addProperty("status", 0);
        reply.addProperty("message", "ok");
        reply.add("result", result);
        return reply;
    }
}
