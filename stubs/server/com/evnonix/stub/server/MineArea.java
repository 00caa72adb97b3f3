// Part of the stand-in backend (stubs/server): profile pickers, head image, comments received,
// a user's page and suggestions.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Trades and schools come from data/mine.json; hometown positions are the app's bundled
 * src/main/assets/hometown.json, flattened. Comments are kept in the order they were given and
 * listed newest first; /v3/user/infos builds a user's page from the account, its comments and the
 * caller's relation to it.
 */
public class MineArea extends Area {

    private final JsonObject data = Seed.read("mine.json").getAsJsonObject();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> advices = new ArrayList<>();

    MineArea(StubServer server) {
        super(server);
        route("/v2/user/update_info", this::updateHeadImage);
        route("/v1/user/trade_list", this::trades);
        route("/v2/sys/schools", this::schools);
        route("/v2/sys/position", call -> positions());
        route("/v3/comment/list", this::commentList);
        route("/v3/user/infos", this::userPage);
        route("/v1/advice/add_advice", this::advice);
    }

    /** Records a comment that one user gave another (score -1, 0 or 1; role of the giver). */
    public JsonObject addComment(long fromId, String fromRole, long toId, int score, String content) {
        JsonObject comment = new JsonObject();
        comment.addProperty("id", comments.size() + 1);
        comment.addProperty("order_id", 0);
        comment.addProperty("content", content);
        comment.addProperty("type", score);
        comment.addProperty("score", score);
        comment.addProperty("createtime", System.currentTimeMillis() / 1000);
        comment.add("from", commentUser(fromId, fromRole));
        comment.add("to", commentUser(toId, null));
        comments.add(comment);
        return comment;
    }

    /** Suggestions received, oldest first. */
    public List<JsonObject> advices() {
        return advices;
    }

    private JsonObject commentUser(long id, String role) {
        JsonObject user = users().user(id);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", text(user, "name"));
        out.addProperty("headimg", text(user, "headimg"));
        out.addProperty("role", role);
        out.addProperty("sex", number(user, "sex"));
        return out;
    }

    /** A new head image goes to review (state 1) until review(userId, pass) ends it. */
    private Object updateHeadImage(Call call) throws ApiError {
        JsonObject user = users().require(call);
        if (call.str("drive_licence") != null) {
            // The older screens hand in the driving licence and the car's licence book here.
            forward(call, "/v3/user/update", "driver", reply("license", call.str("drive_licence")),
                    "car", reply("license", call.str("drive_book")));
            JsonObject reply = ok("");
            reply.addProperty("success", true);
            return reply;
        }
        if (call.str("carmodel_id") != null && call.str("family_name") == null) {
            // The older car form (CarUnFinishedFragment) hands in the model, colour and plate here.
            forward(call, "/v3/user/update", "car", reply("model_id", call.num("carmodel_id", 0),
                    "color", call.str("car_color"), "number_prefix", call.str("carnum_front"),
                    "number_suffix", call.str("carnum_back")));
            JsonObject reply = ok("");
            reply.addProperty("success", true);
            return reply;
        }
        String head = call.str("user_headimg");
        // The older screens send the surname and sex here (LoginInfoMakeSure*): the name is stored
        // as the booking stores it, surname plus 先生/女士.
        if ((head == null || head.isEmpty()) && call.str("family_name") != null) {
            int sex = (int) call.num("sex", 1);
            forward(call, "/v3/user/update", "name", call.str("family_name") + (sex == 2 ? "女士" : "先生"), "sex", sex);
            JsonObject reply = ok("");
            reply.addProperty("success", true);
            return reply;
        }
        if (head == null || head.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "缺少头像");
        }
        user.addProperty("headimg_checking", head);
        user.addProperty("headimg_state", 1);
        JsonObject reply = ok("");
        reply.addProperty("success", true);
        return reply;
    }

    private Object trades(Call call) {
        JsonObject reply = new JsonObject();
        JsonArray trades = data.getAsJsonArray("trades");
        reply.add("result", copy(trades));
        reply.addProperty("total", trades.size());
        return reply;
    }

    private Object schools(Call call) {
        String hint = call.str("hint") == null ? "" : call.str("hint").trim();
        JsonArray matches = new JsonArray();
        for (JsonElement school : data.getAsJsonArray("schools")) {
            if (!hint.isEmpty() && text(school.getAsJsonObject(), "name").contains(hint)) {
                matches.add(copy(school));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("schools", matches);
        return reply;
    }

    /** province, city and district as flat lists linked by province_id and city_id. */
    private Object positions() throws ApiError {
        JsonArray provinces = new JsonArray();
        JsonArray cities = new JsonArray();
        JsonArray districts = new JsonArray();
        for (JsonElement p : hometowns()) {
            JsonObject province = copy(p.getAsJsonObject());
            for (JsonElement c : province.getAsJsonArray("cities")) {
                JsonObject city = copy(c.getAsJsonObject());
                for (JsonElement d : city.getAsJsonArray("districts")) {
                    JsonObject district = copy(d.getAsJsonObject());
                    district.addProperty("city_id", number(city, "id"));
                    districts.add(district);
                }
                city.remove("districts");
                city.addProperty("province_id", number(province, "id"));
                cities.add(city);
            }
            province.remove("cities");
            provinces.add(province);
        }
        JsonObject reply = new JsonObject();
        reply.add("province", provinces);
        reply.add("city", cities);
        reply.add("district", districts);
        return reply;
    }

    private static JsonArray hometowns() throws ApiError {
        try {
            String text = new String(Files.readAllBytes(Paths.get("src/main/assets/hometown.json")),
                    StandardCharsets.UTF_8);
            return new JsonParser().parse(text).getAsJsonArray();
        } catch (IOException e) {
            throw new ApiError(500, "no hometown data: " + e);
        }
    }

    private List<JsonObject> commentsTo(long userId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (number(comments.get(i).getAsJsonObject("to"), "id") == userId) {
                out.add(comments.get(i));
            }
        }
        return out;
    }

    /** {page_index, page_size, to_id}; pages count from 1. */
    private Object commentList(Call call) throws ApiError {
        users().require(call);
        List<JsonObject> received = commentsTo(call.num("to_id", 0));
        int page = (int) Math.max(1, call.num("page_index", 1));
        int size = (int) Math.max(1, call.num("page_size", 20));
        JsonArray results = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(received.size(), page * size); i++) {
            results.add(copy(received.get(i)));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("index", page);
        pageInfo.addProperty("count", received.size());
        pageInfo.addProperty("size", size);
        pageInfo.addProperty("has_more", page * size < received.size() ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.add("page", pageInfo);
        reply.add("results", results);
        return reply;
    }

    /** SeekNewUser of user_id as the caller sees it. */
    private Object userPage(Call call) throws ApiError {
        JsonObject me = users().require(call);
        long id = call.num("user_id", 0);
        JsonObject user = users().user(id);
        if (user == null) {
            throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
        }
        JsonObject reply = new JsonObject();
        reply.add("relation", server.area(RelationArea.class).relation(number(me, "id"), id));
        reply.add("photos", copy(user.get("photos")));

        JsonObject basic = new JsonObject();
        basic.addProperty("user_id", id);
        basic.addProperty("name", text(user, "name"));
        basic.addProperty("sex", number(user, "sex"));
        basic.addProperty("head_img", text(user, "headimg"));
        basic.addProperty("age", age(number(user, "birthday")));
        basic.add("tags", copy(user.get("tags")));
        JsonElement voice = user.get("voice_intro");
        basic.add("voice_intro", voice == null || voice.isJsonNull() ? new JsonObject() : copy(voice));
        reply.add("basic", basic);

        JsonObject auth = user.getAsJsonObject("auth");
        JsonObject driver = user.getAsJsonObject("driver");
        JsonObject verify = new JsonObject();
        verify.addProperty("real_name", number(auth, "state") == 2 ? text(auth, "realname") : "");
        verify.addProperty("driverstate", number(driver, "state"));
        reply.add("verify", verify);

        JsonObject detail = new JsonObject();
        JsonElement town = user.get("hometown");
        JsonObject hometown = town == null || town.isJsonNull() ? new JsonObject() : copy(town.getAsJsonObject());
        for (String name : new String[] {"province_name", "city_name", "district_name"}) {
            if (text(hometown, name) == null) {
                hometown.addProperty(name, "");
            }
        }
        detail.add("hometown", hometown);
        JsonArray places = new JsonArray();
        for (String location : new String[] {"home_location", "company_location"}) {
            JsonElement place = user.get(location);
            if (place != null && place.isJsonObject() && text(place.getAsJsonObject(), "name") != null) {
                places.add(place.getAsJsonObject().get("name"));
            }
        }
        detail.add("regular_places", places);
        detail.addProperty("emotional_state", number(user, "emotional_state"));
        detail.addProperty("school_name", text(user, "school_name"));
        JsonArray hobbies = new JsonArray();
        String hobby = text(user, "hobby");
        for (String item : (hobby == null ? "" : hobby).split("[\\s,，、]+")) {
            if (!item.isEmpty()) {
                hobbies.add(new com.google.gson.JsonPrimitive(item));
            }
        }
        detail.add("hobby", hobbies);
        reply.add("detail", detail);

        List<JsonObject> received = commentsTo(id);
        if (!received.isEmpty()) {
            JsonObject comment = new JsonObject();
            comment.addProperty("count", received.size());
            comment.add("last", copy(received.get(0)));
            reply.add("comment", comment);
        }
        JsonObject userCar = user.getAsJsonObject("car");
        if (userCar != null) {
            JsonObject car = new JsonObject();
            car.addProperty("image", text(userCar, "image"));
            car.addProperty("model", text(userCar, "model"));
            car.addProperty("number", text(userCar, "number"));
            reply.add("car", car);
        }
        JsonObject order = new JsonObject();
        order.addProperty("order_count", number(user, "order_count"));
        order.addProperty("rate", text(user, "rate"));
        reply.add("order", order);
        return reply;
    }

    /** Whole years since the birthday (seconds), -1 when none is set. */
    private static int age(long birthday) {
        if (birthday == 0) {
            return -1;
        }
        Calendar born = Calendar.getInstance();
        born.setTimeInMillis(birthday * 1000);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        return now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? age - 1 : age;
    }

    private Object advice(Call call) throws ApiError {
        JsonObject me = users().require(call);
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请输入您的建议或者意见");
        }
        JsonObject advice = new JsonObject();
        advice.addProperty("user_id", number(me, "id"));
        advice.addProperty("content", content);
        advices.add(advice);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        return reply;
    }
}
