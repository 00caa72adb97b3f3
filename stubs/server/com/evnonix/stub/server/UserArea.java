// Part of the stand-in backend (stubs/server): accounts, verification codes, login tickets, profile updates.
package com.evnonix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Users are JSON objects with RecentUser's fields (template "new_user" in app_config.json).
 * /v3/user/verification_code keeps a 4-digit code per mobile, /v3/user/login trades it for a
 * ticket (NewAccount: ticket, user), and later calls name the user through that ticket.
 */
public class UserArea extends Area {

    /** Sub-objects whose fields an update merges into; other fields are replaced whole. */
    private static final List<String> MERGED = Arrays.asList("car", "driver", "auth", "match");

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Long> byMobile = new HashMap<>();
    private final Map<String, Long> tickets = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<Long, JsonObject> deviceTokens = new HashMap<>();
    private final List<JsonObject> invites = new ArrayList<>();
    private final Random random = new Random();
    private long nextId = 10001;

    UserArea(StubServer server) {
        super(server);
        route("/v3/user/verification_code", this::verificationCode);
        route("/v3/user/login", this::login);
        route("/v3/user/self", call -> copy(require(call)));
        route("/v3/user/update", this::update);
        route("/v3/sys/token", this::deviceToken);
    }

    String codeFor(String mobile) {
        return codes.get(mobile);
    }

    public JsonObject user(long id) {
        return users.get(id);
    }

    /** Every account, oldest first. */
    public java.util.Collection<JsonObject> all() {
        return users.values();
    }

    /** The user named by the request's ticket, or null. */
    public JsonObject current(Call call) {
        Long id = tickets.get(call.ticket());
        return id == null ? null : users.get(id);
    }

    /** The user named by the request's ticket; error 10003 (the app logs out) if none. */
    public JsonObject require(Call call) throws ApiError {
        JsonObject user = current(call);
        if (user == null) {
            throw new ApiError(ApiError.TICKET_INVALID, "登录已失效，请重新登录");
        }
        return user;
    }

    /** The push token bound for the user ({action, type, token}), or null. */
    public JsonObject deviceToken(long userId) {
        return deviceTokens.get(userId);
    }

    public List<JsonObject> invites() {
        return invites;
    }

    private Object verificationCode(Call call) throws ApiError {
        String mobile = mobile(call);
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, code);
        JsonObject reply = ok("");
        reply.addProperty("tip", "验证码已发送至" + mobile.substring(0, 3) + "****" + mobile.substring(7));
        return reply;
    }

    private Object login(Call call) throws ApiError {
        String mobile = mobile(call);
        String code = call.str("code");
        if (code == null || !code.trim().equals(codes.get(mobile))) {
            throw new ApiError(ApiError.BAD_CODE, "验证码错误");
        }
        codes.remove(mobile);
        Long id = byMobile.get(mobile);
        if (id == null) {
            id = nextId++;
            JsonObject user = copy(seed().config.getAsJsonObject("new_user"));
            user.addProperty("id", id);
            user.addProperty("mobile", mobile);
            user.addProperty("bdcode", Long.toString(id * 37 + 1000, 36).toUpperCase());
            user.addProperty("city_id", call.cityId());
            users.put(id, user);
            byMobile.put(mobile, id);
        }
        // one ticket per account: a new login ends the previous one
        tickets.values().remove(id);
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, id);
        JsonObject reply = new JsonObject();
        reply.addProperty("ticket", ticket);
        reply.add("user", copy(users.get(id)));
        return reply;
    }

    private static String mobile(Call call) throws ApiError {
        String mobile = call.str("mobile");
        mobile = mobile == null ? "" : mobile.trim();
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError(ApiError.BAD_PARAM, "手机号码格式不正确");
        }
        return mobile;
    }

    private Object update(Call call) throws ApiError {
        JsonObject user = require(call);
        JsonObject request = call.json;
        JsonObject template = seed().config.getAsJsonObject("new_user");
        for (Map.Entry<String, JsonElement> entry : request.entrySet()) {
            String key = entry.getKey();
            JsonElement value = entry.getValue();
            JsonElement old = user.get(key);
            if (!template.has(key) || key.equals("id") || key.equals("mobile")) {
                continue;
            }
            if (MERGED.contains(key) && value.isJsonObject() && old != null && old.isJsonObject()) {
                for (Map.Entry<String, JsonElement> field : value.getAsJsonObject().entrySet()) {
                    old.getAsJsonObject().add(field.getKey(), field.getValue());
                }
            } else {
                user.add(key, value);
            }
        }
        submitForReview(user, request);
        String invite = text(request, "invite_code");
        if (invite != null && !invite.trim().isEmpty()) {
            invite(user, invite.trim());
        }
        return call.num("returnself", 0) == 1 ? copy(user) : ok("");
    }

    /** What an update hands in for checking (car, licences, real name, head image) goes to state 1. */
    private void submitForReview(JsonObject user, JsonObject request) {
        JsonObject car = request.getAsJsonObject("car");
        if (car != null) {
            JsonObject userCar = user.getAsJsonObject("car");
            if (car.has("model_id")) {
                JsonObject model = seed().carModel(car.get("model_id").getAsLong());
                if (model != null) {
                    userCar.addProperty("model", text(model, "brand") + " " + text(model, "serie")
                            + " " + text(model, "model"));
                }
            }
            if (car.has("number_prefix") || car.has("number_suffix")) {
                userCar.addProperty("number", nonNull(text(userCar, "number_prefix"))
                        + nonNull(text(userCar, "number_suffix")));
            }
            if (car.has("image")) {
                userCar.addProperty("image_state", 1);
            }
            if (car.has("license")) {
                userCar.addProperty("license_state", 1);
            }
            JsonObject driver = user.getAsJsonObject("driver");
            if (number(driver, "state") == 0) {
                driver.addProperty("state", 1);
            }
        }
        JsonObject driver = request.getAsJsonObject("driver");
        if (driver != null && driver.has("license")) {
            user.getAsJsonObject("driver").addProperty("license_state", 1);
        }
        JsonObject auth = request.getAsJsonObject("auth");
        if (auth != null && (auth.has("realname") || auth.has("idcard"))) {
            user.getAsJsonObject("auth").addProperty("state", 1);
        }
        String head = text(request, "head_img");
        if (head != null && !head.isEmpty() && !head.equals(text(user, "headimg"))) {
            user.addProperty("headimg_checking", head);
            user.addProperty("headimg_state", 1);
        }
    }

    private void invite(JsonObject invitee, String code) {
        for (JsonObject inviter : users.values()) {
            if (code.equalsIgnoreCase(text(inviter, "bdcode")) && inviter != invitee) {
                JsonObject record = new JsonObject();
                record.addProperty("id", invites.size() + 1);
                record.addProperty("inviter_id", number(inviter, "id"));
                record.addProperty("invitee_id", number(invitee, "id"));
                record.addProperty("createtime", System.currentTimeMillis() / 1000);
                record.addProperty("state", 0);
                invites.add(record);
                return;
            }
        }
    }

    void review(long userId, boolean pass) {
        JsonObject user = users.get(userId);
        int result = pass ? 2 : 3;
        if (number(user, "headimg_state") == 1) {
            user.addProperty("headimg_state", result);
            if (pass) {
                user.add("headimg", user.get("headimg_checking"));
            } else {
                user.addProperty("headimg_reason", "审核未通过");
            }
        }
        String[][] states = {{"car", "image_state"}, {"car", "license_state"},
                {"driver", "license_state"}, {"driver", "state"}, {"auth", "state"}};
        for (String[] state : states) {
            JsonObject part = user.getAsJsonObject(state[0]);
            if (number(part, state[1]) == 1) {
                part.addProperty(state[1], result);
            }
        }
    }

    private Object deviceToken(Call call) throws ApiError {
        JsonObject user = current(call);
        long id = user == null ? 0 : number(user, "id");
        String action = nonNull(call.str("action"));
        // a device token is bound to one account at most; unbind comes after logout, without a ticket
        String token = nonNull(call.str("token"));
        if (action.equals("clear_and_bind")) {
            deviceTokens.values().removeIf(bound -> token.equals(text(bound, "token")));
            deviceTokens.put(id, copy(call.json));
        } else if (action.equals("unbind")) {
            deviceTokens.values().removeIf(bound -> token.equals(text(bound, "token")));
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "unknown action " + action);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
