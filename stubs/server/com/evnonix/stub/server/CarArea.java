// Part of the stand-in backend (stubs/server): the car brands and models a driver picks from (data/cars.json).
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** /v3/misc/car_brand lists the brands (id, brand, initial); /v3/misc/car_model a brand's models with their serie as "branch". */
public class CarArea extends Area {

    CarArea(StubServer server) {
        super(server);
        route("/v3/misc/car_brand", call -> brands());
        route("/v3/misc/car_model", call -> models(call.num("brand_id", 0)));
    }

    private Object brands() {
        JsonArray results = new JsonArray();
        for (JsonElement element : seed().brands) {
            JsonObject brand = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("id", brand.get("id"));
            item.add("brand", brand.get("brand"));
            item.add("initial", brand.get("initial"));
            results.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private Object models(long brandId) throws ApiError {
        for (JsonElement element : seed().brands) {
            JsonObject brand = element.getAsJsonObject();
            if (brand.get("id").getAsLong() == brandId) {
                JsonArray results = new JsonArray();
                for (JsonElement serie : brand.getAsJsonArray("series")) {
                    for (JsonElement model : serie.getAsJsonObject().getAsJsonArray("models")) {
                        JsonObject item = new JsonObject();
                        item.add("id", model.getAsJsonObject().get("id"));
                        item.add("model", model.getAsJsonObject().get("model"));
                        item.add("branch", serie.getAsJsonObject().get("serie"));
                        results.add(item);
                    }
                }
                JsonObject reply = new JsonObject();
                reply.add("results", results);
                return reply;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "没有这个品牌");
    }
}
