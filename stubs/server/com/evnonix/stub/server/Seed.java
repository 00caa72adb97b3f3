// Part of the stand-in backend (stubs/server): the seed data files in data/.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Cities (with districts and places), car brands/series/models and the app config, read from
 * data/*.json beside this class: from the class path, else from stubs/server in the working
 * directory (a Maven build puts only .class files of this test source root on the class path).
 */
public class Seed {

    public final JsonArray cities;
    public final JsonArray brands;
    public final JsonObject config;

    private Seed(JsonArray cities, JsonArray brands, JsonObject config) {
        this.cities = cities;
        this.brands = brands;
        this.config = config;
    }

    static Seed load() {
        return new Seed(read("cities.json").getAsJsonArray(), read("cars.json").getAsJsonArray(),
                read("app_config.json").getAsJsonObject());
    }

    static JsonElement read(String name) {
        try (InputStream in = open(name);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader);
        } catch (IOException e) {
            throw new IllegalStateException("stub server seed " + name, e);
        }
    }

    private static InputStream open(String name) throws IOException {
        InputStream in = Seed.class.getResourceAsStream("data/" + name);
        if (in != null) {
            return in;
        }
        String dir = Seed.class.getName().replace('.', '/').replace("Seed", "data/");
        return new FileInputStream(new File("stubs/server/" + dir + name));
    }

    /** The city with the given id (citycode), or null. */
    public JsonObject city(long id) {
        for (JsonElement city : cities) {
            if (city.getAsJsonObject().get("id").getAsLong() == id) {
                return city.getAsJsonObject();
            }
        }
        return null;
    }

    /** The car model with the given id, with "brand" and "serie" names added, or null. */
    public JsonObject carModel(long id) {
        for (JsonElement brand : brands) {
            for (JsonElement serie : brand.getAsJsonObject().getAsJsonArray("series")) {
                for (JsonElement model : serie.getAsJsonObject().getAsJsonArray("models")) {
                    if (model.getAsJsonObject().get("id").getAsLong() == id) {
                        JsonObject result = Area.copy(model.getAsJsonObject());
                        result.add("brand", brand.getAsJsonObject().get("brand"));
                        result.add("serie", serie.getAsJsonObject().get("serie"));
                        return result;
                    }
                }
            }
        }
        return null;
    }
}
