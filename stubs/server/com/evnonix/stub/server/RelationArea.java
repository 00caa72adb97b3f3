// Part of the stand-in backend (stubs/server): relations between users (friends, follow, greet,
// photo invite, shield) and reports.
package com.evnonix.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one user did towards another is kept per ordered pair (greeted, invited).
 * /v3/relation/deal changes it by the request's type (FriendService.DealFriendRequest.Type); the
 * follow and miss types go to FateArea, the friendship and shield types to ImArea, which keep those.
 */
public class RelationArea extends Area {

    private static class Side {
        boolean greeted;
        boolean invited;
    }

    private final Map<String, Side> sides = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    RelationArea(StubServer server) {
        super(server);
        route("/v3/relation/deal", this::deal);
        route("/v1/relation/report", this::report);
    }

    private ImArea friends() {
        return server.area(ImArea.class);
    }

    private Side side(long from, long to) {
        return sides.computeIfAbsent(from + ":" + to, key -> new Side());
    }

    /**
     * The Relation that user sees towards target (friend_state 0 none, 1 asked, 2 friends); the
     * friendship itself is kept by ImArea.
     */
    public JsonObject relation(long user, long target) {
        Side side = side(user, target);
        int friendState = (int) number(friends().relation(user, target), "friend_state");
        JsonObject relation = new JsonObject();
        relation.addProperty("friend_state", friendState == 3 ? 0 : friendState);
        relation.addProperty("focus_state", server.area(FateArea.class).follows(user, target) ? 1 : 0);
        relation.addProperty("invite_photo_state", side.invited ? 1 : 0);
        relation.addProperty("hi_state", side.greeted ? 1 : 0);
        relation.addProperty("callable", friendState == 2 ? 1 : 0);
        relation.addProperty("chatable", friendState == 2 ? 1 : 0);
        return relation;
    }

    /** The reason user gave for shielding target, or null when not shielded. */
    public String shieldReason(long user, long target) {
        JsonObject note = friends().note(user, target, ImArea.SHIELD);
        return number(friends().relation(user, target), "shield_state") == 1 && note != null
                ? note.get("content").getAsString() : null;
    }

    /** The greeting sent with user's friend request to target, or null. */
    public String requestContent(long user, long target) {
        JsonObject note = friends().note(user, target, ImArea.ADD);
        return note == null ? null : note.get("content").getAsString();
    }

    /** Reports received ({reporter_id, target_id, from, reason}), oldest first. */
    public List<JsonObject> reports() {
        return reports;
    }

    /** Follow, unfollow, photo invite and greeting are kept here; the friendship types go to ImArea. */
    private Object deal(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        long target = call.num("target_user_id", 0);
        if (users().user(target) == null || target == me) {
            throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
        }
        Side mine = side(me, target);
        switch ((int) call.num("type", 0)) {
            case 7: // MISS
            case 8: // FOLLOW
            case 9: // CALLFOLLOW: the user page sends it to stop following
                return server.area(FateArea.class).deal(me, target, (int) call.num("type", 0));
            case 10: // INVITE to upload photos
                mine.invited = true;
                break;
            case 11: // GREET
                mine.greeted = true;
                break;
            default:
                friends().deal(me, target, (int) call.num("type", 0), call.str("content"));
        }
        return ok("");
    }

    private Object report(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        String reason = call.str("reason");
        if (reason == null || reason.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择举报内容");
        }
        JsonObject report = new JsonObject();
        report.addProperty("reporter_id", me);
        report.addProperty("target_id", call.num("target_id", 0));
        report.addProperty("from", call.num("from", 0));
        report.addProperty("reason", reason);
        reports.add(report);
        return ok("");
    }
}
