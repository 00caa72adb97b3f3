// Part of the stand-in backend (stubs/server): IM (chat) tokens, friend relations, IM user info.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * /v3/im/token: one token per user, kept until the app asks with force_update=1.
 * Relations are kept per ordered pair (a's view of b: friend_state 0 none, 1 a applied, 2 friends,
 * 3 b applied to a; shield_state, topic_state). /v3/relation/deal (RelationArea) changes them, /v3/relation/get
 * and /v3/relation/list read them (list types: 1 friends, 2 driver friends, 3 requests to me,
 * 4 my block list), /v3/relation/read marks the requests read. /v3/user/detail answers the
 * profile the chat shows for a user.
 */
public class ImArea extends Area {

    public static final int ADD = 1, AGREE = 2, REFUSE = 3, SHIELD = 4, UNSHIELD = 5, DELETE = 6, TOPIC = 12;

    private final Map<Long, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> relations = new LinkedHashMap<>();
    /** Friend requests and block reasons: {from, to, type, content, create_time, read_state}. */
    private final List<JsonObject> notes = new ArrayList<>();

    ImArea(StubServer server) {
        super(server);
        route("/v3/im/token", this::token);
        route("/v3/relation/get", call -> copy(relation(number(users().require(call), "id"),
                call.num("target_user_id", 0))));
        route("/v3/relation/list", this::list);
        route("/v3/relation/read", this::read);
        route("/v3/user/detail", this::detail);
    }

    /** The IM token given to the user, or null. */
    public String token(long userId) {
        return tokens.get(userId);
    }

    private Object token(Call call) throws ApiError {
        long id = number(users().require(call), "id");
        if (call.num("force_update", 0) == 1 || !tokens.containsKey(id)) {
            // the IM stand-in reads the user id before '@'
            tokens.put(id, id + "@" + UUID.randomUUID().toString().replace("-", ""));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", String.valueOf(id));
        reply.addProperty("token", tokens.get(id));
        return reply;
    }

    /** What user `from` sees of user `to` (RelationType fields); created on first use. */
    public JsonObject relation(long from, long to) {
        return relations.computeIfAbsent(from + "-" + to, key -> {
            JsonObject relation = new JsonObject();
            for (String state : new String[]{"focus_state", "friend_state", "shield_state", "topic_state"}) {
                relation.addProperty(state, 0);
            }
            return relation;
        });
    }

    /** User `from` deals with user `to` (DealFriendRequest types); also how a test plays the other side. */
    public void deal(long from, long to, int type, String content) throws ApiError {
        if (users().user(to) == null || from == to) {
            throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
        }
        JsonObject mine = relation(from, to);
        JsonObject theirs = relation(to, from);
        int state = (int) number(mine, "friend_state");
        switch (type) {
            case ADD:
                if (state == 0 || state == 1) {
                    mine.addProperty("friend_state", 1);
                    theirs.addProperty("friend_state", 3);
                    note(from, to, ADD, content);
                }
                break;
            case AGREE:
            case REFUSE:
                if (state != 3) {
                    throw new ApiError(ApiError.BAD_PARAM, "对方没有申请加你为好友");
                }
                mine.addProperty("friend_state", type == AGREE ? 2 : 0);
                theirs.addProperty("friend_state", type == AGREE ? 2 : 0);
                break;
            case DELETE:
                mine.addProperty("friend_state", 0);
                theirs.addProperty("friend_state", 0);
                break;
            case SHIELD:
            case UNSHIELD:
                mine.addProperty("shield_state", type == SHIELD ? 1 : 0);
                if (type == SHIELD) {
                    note(from, to, SHIELD, content);
                }
                break;
            case TOPIC:
                mine.addProperty("topic_state", 1);
                theirs.addProperty("topic_state", 1);
                break;
            default:
                throw new ApiError(ApiError.BAD_PARAM, "不支持的关系操作 " + type);
        }
    }

    private void note(long from, long to, int type, String content) {
        notes.removeIf(note -> number(note, "from") == from && number(note, "to") == to && number(note, "type") == type);
        JsonObject note = new JsonObject();
        note.addProperty("from", from);
        note.addProperty("to", to);
        note.addProperty("type", type);
        note.addProperty("content", content == null ? "" : content);
        note.addProperty("create_time", System.currentTimeMillis() / 1000);
        note.addProperty("read_state", 0);
        notes.add(0, note);
    }

    JsonObject note(long from, long to, int type) {
        for (JsonObject note : notes) {
            if (number(note, "from") == from && number(note, "to") == to && number(note, "type") == type) {
                return note;
            }
        }
        return null;
    }

    private Object list(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        int type = (int) call.num("type", 1);
        if (type == FateArea.I_FOLLOW || type == FateArea.FOLLOW_ME) {
            return server.area(FateArea.class).list(call);
        }
        JsonArray results = new JsonArray();
        if (type == 3) {
            for (JsonObject note : notes) {
                if (number(note, "to") == me && number(note, "type") == ADD) {
                    results.add(friend(me, number(note, "from"), note));
                }
            }
        } else {
            for (Map.Entry<String, JsonObject> entry : relations.entrySet()) {
                if (!entry.getKey().startsWith(me + "-")) {
                    continue;
                }
                long other = Long.parseLong(entry.getKey().substring(entry.getKey().indexOf('-') + 1));
                JsonObject relation = entry.getValue();
                boolean shielded = number(relation, "shield_state") == 1;
                boolean friend = number(relation, "friend_state") == 2 && !shielded;
                boolean driver = number(users().user(other).getAsJsonObject("driver"), "state") == 2;
                if ((type == 1 && friend) || (type == 2 && friend && driver) || (type == 4 && shielded)) {
                    results.add(friend(me, other, type == 4 ? note(me, other, SHIELD) : null));
                }
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("index", 1);
        page.addProperty("count", results.size());
        page.addProperty("size", results.size());
        page.addProperty("has_more", 0);
        JsonObject reply = ok("");
        reply.add("results", results);
        reply.add("page", page);
        return reply;
    }

    /** A Friend: the user's public fields, the note's text and time, and my relation to them. */
    private JsonObject friend(long me, long other, JsonObject note) {
        JsonObject user = users().user(other);
        JsonObject friend = new JsonObject();
        for (String key : new String[]{"id", "name", "sex", "headimg", "car", "driver"}) {
            friend.add(key, copy(user.get(key)));
        }
        if (note != null) {
            friend.add("content", note.get("content"));
            friend.add("create_time", note.get("create_time"));
            friend.add("read_state", note.get("read_state"));
        }
        friend.add("relation_state", copy(relation(me, other)));
        return friend;
    }

    /** rids 3: the friend requests to me are read. */
    private Object read(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        if (call.num("rids", 0) == 3) {
            for (JsonObject note : notes) {
                if (number(note, "to") == me && number(note, "type") == ADD) {
                    note.addProperty("read_state", 1);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "0");
        reply.addProperty("msg", "");
        return reply;
    }

    /** Requests to the user that the app has not marked read. */
    public int unreadRequests(long userId) {
        int count = 0;
        for (JsonObject note : notes) {
            count += number(note, "to") == userId && number(note, "type") == ADD && number(note, "read_state") == 0 ? 1 : 0;
        }
        return count;
    }

    private Object detail(Call call) throws ApiError {
        users().require(call);
        JsonObject user = users().user(call.num("id", 0));
        if (user == null) {
            throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
        }
        JsonObject reply = ok("");
        for (String key : new String[]{"id", "name", "sex", "headimg", "intro", "tags", "order_count", "rate"}) {
            reply.add(key, copy(user.get(key)));
        }
        return reply;
    }
}
