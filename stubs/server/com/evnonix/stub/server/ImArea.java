// Part of the stand-in backend (stubs/server): IM (chat) tokens; messages and relations join here.
package com.evnonix.stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** /v3/im/token: one token per user, kept until the app asks with force_update=1. */
public class ImArea extends Area {

    private final Map<Long, String> tokens = new HashMap<>();

    ImArea(StubServer server) {
        super(server);
        route("/v3/im/token", this::token);
    }

    /** The IM token given to the user, or null. */
    public String token(long userId) {
        return tokens.get(userId);
    }

    private Object token(Call call) throws ApiError {
        long id = number(users().require(call), "id");
        if (call.num("force_update", 0) == 1 || !tokens.containsKey(id)) {
            tokens.put(id, UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", String.valueOf(id));
        reply.addProperty("token", tokens.get(id));
        return reply;
    }
}
