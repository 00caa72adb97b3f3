// Part of the stand-in backend (stubs/server): "meet" matches and the follow/miss relations they lead to.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Today's matches are the other users the caller has neither followed nor missed, at most
 * {@link #DAILY_MATCHES}; the next ones wait for tomorrow (/v3/user/next_match). /v3/relation/deal
 * follows (type 8) or misses (type 7) a user; /v3/relation/list gives whom the caller follows
 * (type 5) or who follows the caller (type 6).
 */
public class FateArea extends Area {

    static final int DAILY_MATCHES = 5;
    static final int MISS = 7;
    static final int FOLLOW = 8;
    static final int I_FOLLOW = 5;
    static final int FOLLOW_ME = 6;

    /** who → (whom → when, seconds) */
    private final Map<Long, Map<Long, Long>> follows = new HashMap<>();
    private final Map<Long, Map<Long, Long>> misses = new HashMap<>();

    FateArea(StubServer server) {
        super(server);
        route("/v3/user/my_match_friends", call -> matches(call, true));
        route("/v3/user/next_match", call -> matches(call, false));
    }

    private Map<Long, Long> of(Map<Long, Map<Long, Long>> relation, long who) {
        return relation.computeIfAbsent(who, id -> new LinkedHashMap<>());
    }

    /** Years since the birthday (seconds), -1 without one. */
    private static int age(JsonObject user) {
        long birthday = number(user, "birthday");
        if (birthday == 0) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    private Object matches(Call call, boolean today) throws ApiError {
        JsonObject me = users().require(call);
        long id = number(me, "id");
        List<JsonObject> open = new ArrayList<>();
        for (JsonObject user : users().all()) {
            long other = number(user, "id");
            if (other != id && !of(follows, id).containsKey(other) && !of(misses, id).containsKey(other)) {
                open.add(user);
            }
        }
        List<JsonObject> shown = today ? open.subList(0, Math.min(DAILY_MATCHES, open.size()))
                : open.subList(Math.min(DAILY_MATCHES, open.size()), Math.min(DAILY_MATCHES + 9, open.size()));
        JsonArray matches = new JsonArray();
        for (JsonObject user : shown) {
            JsonObject match = new JsonObject();
            match.add("user_id", user.get("id"));
            match.add("name", user.get("name"));
            match.add("sex", user.get("sex"));
            match.add("head_img", user.get("headimg"));
            match.addProperty("age", age(user));
            match.add("tags", copy(user.getAsJsonArray("tags")));
            JsonElement voice = user.get("voice_intro");
            if (voice == null || !voice.isJsonObject()) {
                JsonObject none = new JsonObject();
                none.addProperty("length", 0);
                none.addProperty("url", "");
                voice = none;
            }
            match.add("voice_intro", copy(voice));
            matches.add(match);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("poem", today ? "今天遇见" + shown.size() + "位同路人" : "明天还会遇见" + shown.size() + "位同路人");
        reply.addProperty("profile_state", text(me, "headimg") == null || text(me, "headimg").isEmpty() ? 0 : 1);
        reply.addProperty("user_count", users().all().size());
        reply.add("user_match_notify", me.get("user_match_notify"));
        reply.addProperty("focus_count", of(follows, id).size());
        reply.add("users", matches);
        return reply;
    }

    boolean follows(long me, long target) {
        return of(follows, me).containsKey(target);
    }

    /** Follow (8), miss (7) or, with CALLFOLLOW (9), stop following; RelationArea hands these on. */
    Object deal(long me, long target, int type) throws ApiError {
        if (type == FOLLOW) {
            of(misses, me).remove(target);
            of(follows, me).put(target, OrderArea.now());
        } else if (type == MISS) {
            of(follows, me).remove(target);
            of(misses, me).put(target, OrderArea.now());
        } else if (type == 9) {
            of(follows, me).remove(target);
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "不支持的关系操作");
        }
        JsonObject state = new JsonObject();
        state.addProperty("focus_state", of(follows, me).containsKey(target) ? 1 : 0);
        state.addProperty("friend_state", 0);
        state.addProperty("shield_state", 0);
        state.addProperty("topic_state", 0);
        JsonObject reply = ok("");
        reply.add("relation_state", state);
        return reply;
    }

    /** Whom the caller follows (5) or who follows the caller (6); ImArea hands these on. */
    Object list(Call call) throws ApiError {
        JsonObject me = users().require(call);
        long id = number(me, "id");
        int type = (int) call.num("type", 0);
        Map<Long, Long> people = new LinkedHashMap<>();
        if (type == I_FOLLOW) {
            people.putAll(of(follows, id));
        } else if (type == FOLLOW_ME) {
            for (Map.Entry<Long, Map<Long, Long>> entry : follows.entrySet()) {
                if (entry.getValue().containsKey(id)) {
                    people.put(entry.getKey(), entry.getValue().get(id));
                }
            }
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "不支持的好友类型");
        }
        JsonArray results = new JsonArray();
        for (Map.Entry<Long, Long> entry : people.entrySet()) {
            JsonObject user = users().user(entry.getKey());
            JsonObject friend = new JsonObject();
            friend.add("id", user.get("id"));
            friend.add("name", user.get("name"));
            friend.add("sex", user.get("sex"));
            friend.addProperty("age", age(user));
            friend.add("headimg", user.get("headimg"));
            JsonArray common = new JsonArray();
            for (JsonElement tag : user.getAsJsonArray("tags")) {
                if (me.getAsJsonArray("tags").contains(tag)) {
                    common.add(tag);
                }
            }
            friend.add("common", common);
            friend.addProperty("create_time", entry.getValue());
            friend.addProperty("read_state", 0);
            friend.addProperty("content", type == I_FOLLOW ? "你关注了" + text(user, "name") : text(user, "name") + "关注了你");
            friend.addProperty("topic", "");
            results.add(friend);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }
}
