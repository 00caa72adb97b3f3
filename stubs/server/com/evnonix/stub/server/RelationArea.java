// Part of the stand-in backend (stubs/server): relations between users (friends, follow, greet,
// photo invite, shield) and reports.
package com.evnonix.stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What one user did towards another is kept per ordered pair (asked, follows, greeted, invited,
 * shield reason). /v3/relation/deal changes it by the request's type (FriendService.DealFriendRequest
 * .Type); friends are both sides of an accepted request.
 */
public class RelationArea extends Area {

    private static class Side {
        boolean asked;
        boolean friend;
        boolean follows;
        boolean greeted;
        boolean invited;
        String askContent;
        String shieldReason;
    }

    private final Map<String, Side> sides = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();

    RelationArea(StubServer server) {
        super(server);
        route("/v3/relation/deal", this::deal);
        route("/v1/relation/report", this::report);
    }

    private Side side(long from, long to) {
        return sides.computeIfAbsent(from + ":" + to, key -> new Side());
    }

    /** The Relation that user sees towards target (friend_state 0 none, 1 asked, 2 friends). */
    public JsonObject relation(long user, long target) {
        Side side = side(user, target);
        JsonObject relation = new JsonObject();
        relation.addProperty("friend_state", side.friend ? 2 : side.asked ? 1 : 0);
        relation.addProperty("focus_state", side.follows ? 1 : 0);
        relation.addProperty("invite_photo_state", side.invited ? 1 : 0);
        relation.addProperty("hi_state", side.greeted ? 1 : 0);
        relation.addProperty("callable", side.friend ? 1 : 0);
        relation.addProperty("chatable", side.friend ? 1 : 0);
        return relation;
    }

    /** The reason user gave for shielding target, or null when not shielded. */
    public String shieldReason(long user, long target) {
        return side(user, target).shieldReason;
    }

    /** The greeting sent with user's friend request to target, or null. */
    public String requestContent(long user, long target) {
        return side(user, target).askContent;
    }

    /** Reports received ({reporter_id, target_id, from, reason}), oldest first. */
    public List<JsonObject> reports() {
        return reports;
    }

    private Object deal(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        long target = call.num("target_user_id", 0);
        if (users().user(target) == null || target == me) {
            throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
        }
        Side mine = side(me, target);
        Side theirs = side(target, me);
        switch ((int) call.num("type", 0)) {
            case 1: // ADD
                if (!mine.friend) {
                    mine.asked = true;
                    mine.askContent = call.str("content");
                }
                break;
            case 2: // AGREE
                if (!theirs.asked) {
                    throw new ApiError(ApiError.BAD_PARAM, "对方没有发出好友请求");
                }
                theirs.asked = false;
                mine.asked = false;
                mine.friend = true;
                theirs.friend = true;
                break;
            case 3: // REFUSE
                theirs.asked = false;
                break;
            case 4: // SHIELD
                mine.shieldReason = call.str("content") == null ? "" : call.str("content");
                break;
            case 5: // UNSHIELD
                mine.shieldReason = null;
                break;
            case 6: // DELETE
                mine.friend = false;
                theirs.friend = false;
                break;
            case 8: // FOLLOW
                mine.follows = true;
                break;
            case 9: // CALLFOLLOW: the user page sends it to stop following
                mine.follows = false;
                break;
            case 10: // INVITE to upload photos
                mine.invited = true;
                break;
            case 11: // GREET
                mine.greeted = true;
                break;
            default:
                throw new ApiError(ApiError.BAD_PARAM, "unsupported type " + call.str("type"));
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
