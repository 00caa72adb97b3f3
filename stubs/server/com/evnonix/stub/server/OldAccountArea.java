// Part of the stand-in backend (stubs/server): the older screens' account, system, city, wallet
// and identity paths.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The old account API on UserArea's accounts: /v1/mobile/get_mobile_code and /v2/user/login go
 * through /v3/user/verification_code and /v3/user/login, so both generations sign in the same
 * account with the same ticket; changes go through /v3/user/update (and its reviews). The old user
 * shape (UserBean: user_base, user_check, user_business, cars) is built from the account.
 * Cities come from the seed, cash-outs from CashArea, updates from SystemArea's release, the
 * configs from app_config.json and data/old.json.
 */
public class OldAccountArea extends Area {

    private final JsonObject data = Seed.read("old.json").getAsJsonObject();
    /** Per user: the newest community post id the user was told about by /v1/sns/pant, per group. */
    private final Map<Long, Map<Long, Long>> seenNews = new HashMap<>();

    OldAccountArea(StubServer server) {
        super(server);
        route("/v1/mobile/get_mobile_code", call -> reply("success", true,
                "hint", text(forward(call, "/v3/user/verification_code", "mobile", call.str("mobile")), "tip")));
        route("/v2/user/login", this::login);
        route("/v2/user/user_info", call -> userBean(users().require(call), (int) call.num("type", 0)));
        route("/v1/user/config", this::userConfig);
        route("/v2/sys/share_info", this::shareInfo);
        route("/v1/sys/global_config", call -> {
            JsonObject reply = copy(seed().config.getAsJsonObject("options").getAsJsonObject("global"));
            data.getAsJsonObject("global_config").entrySet().forEach(e -> reply.add(e.getKey(), e.getValue()));
            return reply;
        });
        route("/v1/sys/check_update", this::checkUpdate);
        route("/v1/driverRecommend/recordInviteInfo", call -> {
            forward(call, "/v3/user/update", "invite_code", call.str("inviteCode"));
            return ok("");
        });
        StubServer.Handler profile = server.handler("/v2/user/update_info");
        route("/v2/user/update_info", call -> call.str("car_image") != null || call.str("drive_licence") != null
                || call.str("drive_book") != null || call.str("trade_id") != null ? updateInfo(call) : profile.handle(call));
        route("/v2/user/auth", this::realName);
        route("/v1/user/driver_recheck", this::recheck);
        route("/v1/user/deposit", this::cashOut);
        route("/v1/user/deposit_list", this::cashOuts);
        route("/v1/pay/umpay_bank_list", call -> {
            JsonArray banks = new JsonArray();
            for (JsonElement bank : Seed.read("banks.json").getAsJsonArray()) {
                banks.add(reply("id", number(bank.getAsJsonObject(), "id"), "icon", "",
                        "bankname", text(bank.getAsJsonObject(), "bankname")));
            }
            return reply("credit_cards", banks, "deposit_cards", banks);
        });
        route("/v1/place/location", this::place);
        route("/v1/place/locate_city", call -> cityBean(server.area(CityArea.class)
                .cityAt(call.dbl("latitude", 0), call.dbl("longitude", 0))));
        route("/v1/sys/cities", this::cities);
        route("/v1/sys/set_city", this::setCity);
        route("/v1/sys/push_report", call -> report(call, "push_report"));
        route("/v1/sys/stats", call -> report(call, "stats"));
        route("/v1/sns/pant", this::pant);
        route("/v1/relation/concern", call -> forward(call, "/v3/relation/deal", "type", FateArea.FOLLOW,
                "target_user_id", call.num("target_id", 0)));
        route("/v1/user/user_share_report", call -> forward(call, "/v1/share/record", "share_from", 0));
    }

    // ---- account ----

    private Object login(Call call) throws ApiError {
        JsonObject reply = forward(call, "/v3/user/login", "mobile", call.str("mobile"), "code", call.str("code"));
        JsonObject user = users().user(number(reply.getAsJsonObject("user"), "id"));
        return reply("ticket", text(reply, "ticket"), "user", userBean(user, 0), "success", true, "ret_msg", "");
    }

    /**
     * UserBean; type's bits pick the parts (1 user_base, 2 user_check, 4 user_business, 8 cars), 0 all.
     * family_name is the surname alone: the old screens add 先生 or 女士 by sex.
     */
    JsonObject userBean(JsonObject user, int type) {
        long id = number(user, "id");
        JsonObject car = user.getAsJsonObject("car");
        JsonObject driver = user.getAsJsonObject("driver");
        JsonObject auth = user.getAsJsonObject("auth");
        JsonObject bean = reply("id", id, "city_id", number(user, "city_id"), "sex", number(user, "sex"),
                "bdcode", text(user, "bdcode"), "family_name", text(user, "name").replaceFirst("(先生|女士)$", ""), "mobile", text(user, "mobile"));
        if (type == 0 || (type & 1) != 0) {
            JsonObject hometown = user.getAsJsonObject("hometown");
            JsonArray companies = user.getAsJsonArray("companys");
            bean.add("user_base", reply("company_name", companies == null ? new JsonArray() : companies,
                    "hometown", reply("province_id", number(hometown, "province_id"), "province_name",
                            text(hometown, "province_name"), "city_id", number(hometown, "city_id"),
                            "city_name", text(hometown, "city_name")),
                    "trade_id", number(user, "trade_id"), "trade_name", text(user, "trade_name"),
                    "school_id", number(user, "school_id"), "school_name", text(user, "school_name"),
                    "position", text(user, "position"), "birthday", text(user, "birthday"),
                    "introduce", text(user, "intro"), "hobby", text(user, "hobby")));
        }
        if (type == 0 || (type & 2) != 0) {
            String realname = text(auth, "realname");
            JsonArray carImages = car.has("images") ? copy(car.getAsJsonArray("images")) : new JsonArray();
            if (carImages.size() == 0 && !text(car, "image").isEmpty()) {
                carImages.add(reply("url", text(car, "image")));
            }
            bean.add("user_check", reply("headimg_check_state", number(user, "headimg_state"),
                    "driver_state", number(driver, "state"), "licence_state", number(driver, "license_state"),
                    "car_image_state", number(car, "image_state"), "auth_state", number(auth, "state"),
                    "first_name", realname.isEmpty() ? "" : realname.substring(0, 1),
                    "second_name", realname.isEmpty() ? "" : realname.substring(1),
                    "headimg_checked", text(user, "headimg"), "headimg_checking", text(user, "headimg_checking"),
                    "drive_licence", text(driver, "license"), "drive_book", text(car, "license"),
                    "idcard", text(auth, "idcard"), "reason_headimg", text(user, "headimg_reason"),
                    "reason_driver", text(driver, "reason"), "reason_licence", text(driver, "license_reason"),
                    "reason_carimage", text(car, "image_reason"), "car_image", carImages));
        }
        OldRideArea rides = server.area(OldRideArea.class);
        if (type == 0 || (type & 4) != 0) {
            bean.add("user_business", reply("star", Double.parseDouble(text(user, "rate")),
                    "driver_route_count", rides.routeCount(id), "receive_hot", number(rides.settings(id), "receive_hot")));
        }
        if (type == 0 || (type & 8) != 0) {
            JsonArray cars = new JsonArray();
            if (number(car, "model_id") != 0) {
                cars.add(rides.car(id));
            }
            bean.add("cars", cars);
        }
        return bean;
    }

    /** The seed's settings, with share links carrying the user's invite code. */
    /** Turns a global switch of /v1/sys/global_config (e.g. imSwitch) on or off, as the operators would. */
    public void setGlobalSwitch(String key, boolean on) {
        data.getAsJsonObject("global_config").addProperty(key, on);
    }

    private Object userConfig(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject reply = copy(data.getAsJsonObject("user_config"));
        // 1 once the user's company circle is open (a work address passed), else 2 (closed).
        reply.addProperty("company_sns_open", server.area(OldCompanyArea.class).opened(number(user, "id")) ? 1 : 2);
        for (Map.Entry<String, JsonElement> entry : new ArrayList<>(reply.entrySet())) {
            if (entry.getKey().startsWith("share_url_")) {
                reply.addProperty(entry.getKey(), entry.getValue().getAsString() + "?code=" + text(user, "bdcode"));
            }
        }
        return reply;
    }

    private Object shareInfo(Call call) {
        JsonObject user = users().current(call);
        JsonArray content = copy(data.getAsJsonArray("share"));
        for (JsonElement item : content) {
            JsonObject share = item.getAsJsonObject();
            share.addProperty("text_share_url", text(share, "text_share_url")
                    + (user == null ? "" : "?code=" + text(user, "bdcode")));
        }
        return reply("content", content);
    }

    /** SystemArea's release as UpdateResult. */
    private Object checkUpdate(Call call) throws ApiError {
        JsonObject reply = forward(call, "/v3/sys/check_update", "version", call.str("version"));
        JsonObject release = reply.has("release") ? reply.getAsJsonObject("release") : new JsonObject();
        return reply("update", reply.get("update").getAsBoolean(), "force_update", reply.get("force").getAsBoolean(),
                "version", text(release, "version"), "url", text(release, "url"), "content", text(release, "content"));
    }

    // ---- identity ----

    /**
     * Real-name check: ret_code 3 for a malformed id card, 1 (type 1) when another account holds
     * the id card, else the name goes to review through /v3/user/update and ret_code is 2 (0, passed, with
     * the review switch off).
     */
    private Object realName(Call call) throws ApiError {
        JsonObject user = users().require(call);
        String idCard = call.str("id_card") == null ? "" : call.str("id_card").trim().toUpperCase();
        String name = (call.str("first_name") == null ? "" : call.str("first_name").trim())
                + (call.str("second_name") == null ? "" : call.str("second_name").trim());
        if (!idCard.matches("\\d{17}[\\dX]") || name.isEmpty()) {
            return reply("ret_code", 3, "ret_msg", name.isEmpty() ? "请填写真实姓名" : "身份证号码格式不正确");
        }
        for (JsonObject other : users().all()) {
            if (other != user && idCard.equals(text(other.getAsJsonObject("auth"), "idcard")) && call.num("type", 1) == 1) {
                return reply("ret_code", 1, "ret_msg", "该身份证已被其他账号认证，是否继续提交？");
            }
        }
        forward(call, "/v3/user/update", "auth", reply("realname", name, "idcard", idCard));
        // with the review switch (auth_switch of /v1/sys/global_config) off, the name passes at once
        if (!data.getAsJsonObject("global_config").get("auth_switch").getAsBoolean()) {
            user.getAsJsonObject("auth").addProperty("state", 2);
            return reply("ret_code", 0, "ret_msg", "认证成功");
        }
        return reply("ret_code", 2, "ret_msg", "已提交，等待审核");
    }

    /**
     * The old screens' photo uploads (head image, name and sex stay MineArea's): car_image, a JSON list of
     * {url} (left, front), and drive_licence / drive_book go to review through /v3/user/update; the
     * trade (trade_id, company_name) is stored there too.
     */
    private Object updateInfo(Call call) throws ApiError {
        if (call.str("car_image") != null) {
            JsonArray images = new com.google.gson.JsonParser().parse(call.str("car_image")).getAsJsonArray();
            forward(call, "/v3/user/update", "car", reply("image", images.size() == 0 ? ""
                    : text(images.get(0).getAsJsonObject(), "url"), "images", images));
        }
        if (call.str("drive_licence") != null || call.str("drive_book") != null) {
            forward(call, "/v3/user/update", "driver", reply("license", call.str("drive_licence")),
                    "car", reply("license", call.str("drive_book")));
        }
        if (call.str("trade_id") != null) {
            String trade = "";
            for (JsonElement each : Seed.read("mine.json").getAsJsonObject().getAsJsonArray("trades")) {
                if (number(each.getAsJsonObject(), "id") == call.num("trade_id", 0)) {
                    trade = text(each.getAsJsonObject(), "name");
                }
            }
            JsonArray companies = new JsonArray();
            if (call.str("company_name") != null && !call.str("company_name").trim().isEmpty()) {
                companies.add(new com.google.gson.JsonPrimitive(call.str("company_name").trim()));
            }
            forward(call, "/v3/user/update", "trade_id", call.num("trade_id", 0), "trade_name", trade, "companys", companies);
        }
        JsonObject reply = ok("");
        reply.addProperty("success", true);
        return reply;
    }

    /** Name and car again, for review. */
    private Object recheck(Call call) throws ApiError {
        int sex = (int) call.num("sex", 1);
        JsonObject car = reply("model_id", call.num("carmodel_id", 0), "color", call.str("car_color"),
                "number_prefix", call.str("carnum_front"), "number_suffix", call.str("carnum_back"));
        forward(call, "/v3/user/update", "car", car, "sex", sex, "driver", reply("state", 1),
                "name", (call.str("family_name") == null ? "" : call.str("family_name")) + (sex == 2 ? "女士" : "先生"));
        JsonObject reply = ok("");
        reply.addProperty("success", true);
        return reply;
    }

    // ---- wallet ----

    /**
     * Through /v2/user/deposit: type 1 Alipay (account, name), 2 bank card; deposit in fen.
     * DepositResult.flag: 0 submitted, 2 more than the balance.
     */
    private Object cashOut(Call call) throws ApiError {
        if (call.num("deposit", 0) > server.area(CashArea.class).balance(number(users().require(call), "id"))) {
            return reply("flag", 2);
        }
        forward(call, "/v2/user/deposit", "type", call.num("type", 0), "deposit_amount", call.num("deposit", 0),
                "alipay_account", call.str("account"), "alipay_name", call.str("name"),
                "bankcard_id", call.str("bankcardid"), "bankcard_name", call.str("bankname"),
                "bankcard_username", call.str("bankusername"));
        return reply("flag", 0);
    }

    /** CashArea's cash-outs as DepositBean, newest first. */
    private Object cashOuts(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        List<JsonObject> list = server.area(CashArea.class).cashOuts(me);
        int size = (int) call.num("pagesize", 10);
        int from = (int) (Math.max(1, call.num("pageindex", 1)) - 1) * size;
        JsonArray results = new JsonArray();
        for (int i = list.size() - 1 - from; i >= 0 && results.size() < size; i--) {
            JsonObject cashOut = list.get(i);
            results.add(reply("id", number(cashOut, "id"), "user_id", me, "deposit", number(cashOut, "amount"),
                    "show_time", text(cashOut, "time"), "state", 1, "state_name", text(cashOut, "state"),
                    "type", number(cashOut, "type"), "bank_name", number(cashOut, "type") == 1 ? "支付宝" : "银行卡",
                    "show_account_info", text(cashOut, "to"),
                    "bank_logo", "http://" + MediaArea.SEED_HOST + "/bank/" + (number(cashOut, "type") == 1 ? "alipay" : "card") + ".png"));
        }
        return reply("total", list.size(), "start_index", from, "size", results.size(), "results", results);
    }

    // ---- cities and places ----

    private static JsonObject cityBean(JsonObject city) {
        return reply("provinceid", Long.parseLong(text(city, "province_id")), "citycode", number(city, "id"),
                "name", text(city, "full_name"), "shortname", text(city, "name"), "for_short", text(city, "prefix"),
                "pinyin", text(city, "pinyin"), "center_latitude", city.get("latitude"),
                "center_longitude", city.get("longitude"));
    }

    private Object cities(Call call) {
        JsonArray cities = new JsonArray();
        for (JsonElement city : seed().cities) {
            if (call.num("open", 0) == 0 || city.getAsJsonObject().get("open").getAsBoolean()) {
                cities.add(cityBean(city.getAsJsonObject()));
            }
        }
        return reply("cities", cities, "size", cities.size());
    }

    private Object setCity(Call call) throws ApiError {
        JsonObject city = seed().city(call.num("city_id", 0));
        if (city == null || !city.get("open").getAsBoolean()) {
            return reply("success", false, "ret_msg", "该城市暂未开通");
        }
        forward(call, "/v3/user/update", "city_id", number(city, "id"));
        return reply("success", true, "ret_msg", "");
    }

    /** CityArea's /v3/misc/location as PlaceBean (its GeoLocation reads lat and lng). */
    private Object place(Call call) throws ApiError {
        JsonObject place = forward(call, "/v3/misc/location", "latitude", call.dbl("latitude", 0),
                "longitude", call.dbl("longitude", 0));
        return reply("city", text(place, "city_name"), "cityid", text(place, "city_id"), "name", text(place, "name"),
                "district", text(place, "district"), "business", text(place, "area"),
                "location", reply("lat", place.get("latitude"), "lng", place.get("longitude")));
    }

    /** Push receipts and statistics go to SystemArea's analytics events. */
    private Object report(Call call, String kind) {
        server.area(SystemArea.class).analytics().add(reply("kind", kind, "contents", call.str("contents"),
                "time", System.currentTimeMillis()));
        return reply("success", true);
    }

    // ---- community poll ----

    /**
     * PantResult from the community groups (1 the city circle, 2 the company circle): unread messages,
     * the user's rights, and how many posts of others came since the previous poll.
     */
    private Object pant(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        JsonObject reply = new JsonObject();
        boolean internal = false;
        for (JsonElement element : forward(call, "/v1/sns/groups").getAsJsonArray("groups")) {
            JsonObject group = element.getAsJsonObject();
            long id = number(group, "id");
            internal |= group.get("admin").getAsBoolean();
            String prefix = id == 1 ? "" : id == 2 ? "company_" : null;
            if (prefix == null) {
                continue;
            }
            long seen = seenNews.computeIfAbsent(me, k -> new HashMap<>()).getOrDefault(id, 0L);
            int fresh = 0;
            long newest = seen;
            if (group.get("enter").getAsBoolean()) {
                for (JsonElement post : forward(call, "/v1/sns/news_list", "type", id, "size", 1000)
                        .getAsJsonArray("news_list")) {
                    long postId = number(post.getAsJsonObject().getAsJsonObject("news"), "id");
                    newest = Math.max(newest, postId);
                    JsonObject poster = post.getAsJsonObject().getAsJsonObject("user_info");
                    if (postId > seen && number(poster, "id") != me) {
                        fresh++;
                    }
                }
            }
            seenNews.get(me).put(id, newest);
            reply.addProperty(prefix + "news_count", fresh);
            reply.addProperty(prefix + "message_count", number(group, "unread_msg_num"));
            reply.addProperty(prefix + "sns_send_news", group.get("submit").getAsBoolean());
            reply.addProperty(prefix + "sns_send_favour", group.get("favour").getAsBoolean());
            reply.addProperty(prefix + "sns_send_reply", group.get("comment").getAsBoolean());
        }
        reply.addProperty("internal_user", internal);
        return reply;
    }
}
