// Part of the stand-in backend (stubs/server): WeChat share records.
package com.evnonix.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * /v1/share/record and /v2/share/record keep one record per share (user, share_type, share_from,
 * bookorder_id); /v2/share/record_confirm keeps the share's confirmation (confirm = WeChat's
 * errCode, 0 = shared).
 */
public class ShareArea extends Area {

    private final List<JsonObject> records = new ArrayList<>();

    ShareArea(StubServer server) {
        super(server);
        route("/v1/share/record", call -> record(call, "record"));
        route("/v2/share/record", call -> record(call, "record"));
        route("/v2/share/record_confirm", call -> record(call, "confirm"));
    }

    /** Records and confirmations in the order received, each with its "kind". */
    public List<JsonObject> records() {
        return records;
    }

    private Object record(Call call, String kind) {
        JsonObject user = users().current(call);
        JsonObject record = new JsonObject();
        record.addProperty("kind", kind);
        record.addProperty("path", call.path);
        record.addProperty("user_id", user == null ? 0 : number(user, "id"));
        for (String key : new String[]{"share_type", "share_from", "bookorder_id", "confirm"}) {
            if (call.str(key) != null) {
                record.addProperty(key, call.num(key, 0));
            }
        }
        records.add(record);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }
}
