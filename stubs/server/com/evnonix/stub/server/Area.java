// Part of the stand-in backend (stubs/server): base of the per-area handler groups.
package com.evnonix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** One area of the API; a subclass registers its paths in its constructor and keeps its state. */
public abstract class Area {

    protected final StubServer server;

    protected Area(StubServer server) {
        this.server = server;
    }

    protected void route(String path, StubServer.Handler handler) {
        server.route(path, handler);
    }

    protected Seed seed() {
        return server.seed();
    }

    protected UserArea users() {
        return server.area(UserArea.class);
    }

    /**
     * Answers through another route's handler for the same caller (same headers): the fields are
     * name, value pairs of the JSON body it gets. Returns its reply as JSON.
     */
    protected JsonObject forward(Call call, String path, Object... fields) throws ApiError {
        Call inner = new Call("POST", path, new java.util.HashMap<>(), new java.util.HashMap<>(), reply(fields),
                call.headers, call.host);
        return StubServer.GSON.toJsonTree(server.handler(path).handle(inner)).getAsJsonObject();
    }

    /** A JSON object of name, value pairs (values through Gson). */
    protected static JsonObject reply(Object... fields) {
        JsonObject reply = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            reply.add((String) fields[i], StubServer.GSON.toJsonTree(fields[i + 1]));
        }
        return reply;
    }

    /** {"code":0,"msg":msg} */
    protected static JsonObject ok(String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("msg", msg);
        return json;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends JsonElement> T copy(T element) {
        return (T) new JsonParser().parse(element.toString());
    }

    protected static String text(JsonObject json, String key) {
        JsonElement element = json == null ? null : json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    protected static long number(JsonObject json, String key) {
        JsonElement element = json == null ? null : json.get(key);
        return element == null || element.isJsonNull() ? 0 : element.getAsLong();
    }
}
