// Part of the stand-in backend (stubs/server): cities, city config (banners), reverse geocoding.
package com.evnonix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Looks coordinates up in the seed cities (data/cities.json: centre, districts, places): the
 * nearest city centre within {@link #CITY_RADIUS} metres, and in it the nearest place.
 */
public class CityArea extends Area {

    static final double CITY_RADIUS = 100000;

    CityArea(StubServer server) {
        super(server);
        route("/v1/sys/city_config", this::cityConfig);
        route("/v3/misc/location_info", this::locationInfo);
        route("/v3/misc/location", this::location);
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static double distanceTo(JsonObject point, double lat, double lng) {
        return distance(lat, lng, point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble());
    }

    /** The seed city around the point; error 10007 when no city is near. */
    public JsonObject cityAt(double lat, double lng) throws ApiError {
        JsonObject best = null;
        for (JsonElement element : seed().cities) {
            JsonObject city = element.getAsJsonObject();
            if (best == null || distanceTo(city, lat, lng) < distanceTo(best, lat, lng)) {
                best = city;
            }
        }
        if (best == null || distanceTo(best, lat, lng) > CITY_RADIUS) {
            throw new ApiError(ApiError.CITY_NOT_OPEN, "当前城市暂未开通");
        }
        return best;
    }

    /** The nearest place of the city, with "district" (its district's name) added. */
    private static JsonObject placeIn(JsonObject city, double lat, double lng) {
        JsonObject best = null;
        for (JsonElement district : city.getAsJsonArray("districts")) {
            for (JsonElement element : district.getAsJsonObject().getAsJsonArray("places")) {
                JsonObject place = element.getAsJsonObject();
                if (best == null || distanceTo(place, lat, lng) < distanceTo(best, lat, lng)) {
                    best = copy(place);
                    best.add("district", district.getAsJsonObject().get("name"));
                }
            }
        }
        return best;
    }

    private Object cityConfig(Call call) {
        JsonObject city = seed().city(call.cityId());
        if (city == null) {
            city = seed().cities.get(0).getAsJsonObject();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("ver", text(seed().config, "city_config_ver"));
        reply.addProperty("minPrice", text(city, "min_price"));
        reply.add("banner", copy(city.getAsJsonObject("banners")));
        return reply;
    }

    /** NewCity: addr_info and carpool.city_available ("Yes" for an open city). */
    private Object locationInfo(Call call) throws ApiError {
        double lat = call.dbl("latitude", 0);
        double lng = call.dbl("longitude", 0);
        JsonObject city = cityAt(lat, lng);
        JsonObject place = placeIn(city, lat, lng);
        JsonObject info = new JsonObject();
        info.addProperty("address", text(place, "address"));
        info.addProperty("area", text(place, "area"));
        info.addProperty("district", text(place, "district"));
        info.addProperty("city", text(city, "full_name"));
        info.addProperty("city_name", text(city, "name"));
        info.addProperty("city_short_name", text(city, "short_name"));
        info.addProperty("city_pinyin", text(city, "pinyin"));
        info.addProperty("city_prefix", text(city, "prefix"));
        info.addProperty("province_id", text(city, "province_id"));
        info.addProperty("city_id", number(city, "id"));
        info.add("city_latitude", city.get("latitude"));
        info.add("city_longitude", city.get("longitude"));
        JsonObject carpool = new JsonObject();
        carpool.addProperty("city_available", city.get("open").getAsBoolean() ? "Yes" : "No");
        JsonObject reply = new JsonObject();
        reply.add("addr_info", info);
        reply.add("carpool", carpool);
        return reply;
    }

    /** Location: the point itself, named after the nearest place. */
    private Object location(Call call) throws ApiError {
        double lat = call.dbl("latitude", 0);
        double lng = call.dbl("longitude", 0);
        JsonObject city = cityAt(lat, lng);
        JsonObject place = placeIn(city, lat, lng);
        JsonObject reply = new JsonObject();
        reply.addProperty("name", text(place, "name"));
        reply.addProperty("address", text(place, "address"));
        reply.addProperty("district", text(place, "district"));
        reply.addProperty("area", text(place, "area"));
        reply.addProperty("city_id", String.valueOf(number(city, "id")));
        reply.addProperty("city_name", text(city, "name"));
        reply.addProperty("distance", String.valueOf(Math.round(distanceTo(place, lat, lng))));
        reply.addProperty("latitude", lat);
        reply.addProperty("longitude", lng);
        return reply;
    }
}
