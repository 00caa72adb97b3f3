// Part of the stand-in backend (stubs/server): an API error reply.
package com.evnonix.stub.server;

import com.google.gson.JsonObject;

/** Thrown by a handler; sent as HTTP 200, header api: 1, body {"code":N,"msg":"..."}. */
public class ApiError extends Exception {

    /** The app logs out on this code (and on 6). */
    public static final int TICKET_INVALID = 10003;
    public static final int CITY_NOT_OPEN = 10007;
    public static final int BAD_PARAM = 4;
    public static final int BAD_CODE = 7;

    public final int code;

    public ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }

    String toJson() {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", getMessage());
        return json.toString();
    }
}
