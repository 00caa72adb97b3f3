// Part of the stand-in backend (stubs/server): community groups (the heartbeat), later the feed.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * /v1/sns/groups answers the seed groups (app_config.json "groups") with the caller's rights:
 * none when logged out; a group with "needs_company" only for users who gave a company.
 */
public class CommunityArea extends Area {

    /** Unread messages per user and group id. */
    final Map<Long, Map<Long, Integer>> unread = new HashMap<>();

    CommunityArea(StubServer server) {
        super(server);
        route("/v1/sns/groups", this::groups);
    }

    private Object groups(Call call) {
        JsonObject user = users().current(call);
        JsonArray groups = new JsonArray();
        for (JsonElement element : seed().config.getAsJsonArray("groups")) {
            JsonObject seedGroup = element.getAsJsonObject();
            long id = number(seedGroup, "id");
            String hint = "";
            if (user == null) {
                hint = "请先登录";
            } else if (seedGroup.get("needs_company").getAsBoolean()) {
                JsonElement companys = user.get("companys");
                if (companys == null || !companys.isJsonArray() || companys.getAsJsonArray().size() == 0) {
                    hint = "请先填写公司信息";
                }
            }
            boolean allowed = hint.isEmpty();
            Map<Long, Integer> mine = user == null ? null : unread.get(number(user, "id"));
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.add("name", seedGroup.get("name"));
            group.add("icon", seedGroup.get("icon"));
            group.addProperty("unread_msg_num", mine == null ? 0 : mine.getOrDefault(id, 0));
            for (String right : new String[]{"enter", "submit", "comment", "favour"}) {
                group.addProperty(right, allowed);
                group.addProperty(right + "_hint", hint);
            }
            group.addProperty("admin", false);
            groups.add(group);
        }
        JsonObject reply = ok("");
        reply.add("groups", groups);
        return reply;
    }
}
