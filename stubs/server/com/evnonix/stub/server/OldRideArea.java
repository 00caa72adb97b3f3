// Part of the stand-in backend (stubs/server): the older screens' ride paths (/v1 routes, book
// orders, their comments, the home counts and the driver's settings).
package com.evnonix.stub.server;

import com.evnonix.stub.server.OrderArea.Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * The old ride API over OrderArea's orders: /v1/route/passenger_send books through
 * /v3/order/passenger_send, and accepting, cancelling and confirming go through the /v3 handlers,
 * so an order is the same in both generations' lists. Answers are in the old Order shape
 * ({bookorder, passenger_place, driver_place, carinfo, driver, passenger, favorite, ...}; times in
 * milliseconds, money in fen but advice_pay_amount in yuan).
 * <p>A driver publishes a pair of legs with /v1/route/driver_send (route_type 1 home → company at
 * starttime, 2 back at endtime; route_state 1 open, 2 closed). A booked order is matched to every
 * open leg of another user whose ends lie within NEAR_RADIUS of the order's; the match
 * (route_match_id) is what that driver sees, receives or ignores.
 */
public class OldRideArea extends Area {

    static final int OPEN = 1;
    static final int CLOSED = 2;
    static final int PUSHED = 0;
    static final int RECEIVED = 1;
    static final int IGNORED = 2;
    /** The old state of a paid order whose departure time has come ("时间到，一路顺风"). */
    static final int TIME_REACHED = 21;
    /** The old state of a waiting order that no leg matched and no driver was told of ("暂无顺路车主"). */
    static final int NO_MATCH = -1;
    static final String[] EFFECTS = {"t10", "印象很好", "t20", "印象一般", "t30", "印象较差"};

    /** Legs: DriverRoute's fields plus driver_id, endtime. */
    private final List<JsonObject> routes = new ArrayList<>();
    /** {id, order_id, route_id, driver_id, state}. */
    private final List<JsonObject> matches = new ArrayList<>();
    /** Per user: the push and order settings (defaults in data/old.json "settings"). */
    private final Map<Long, JsonObject> settings = new HashMap<>();
    /** Per order: what the old booking sent besides the /v3 fields (route_type, carmodel). */
    private final Map<Long, JsonObject> extras = new HashMap<>();
    /** "passenger:driver" for each driver a passenger keeps as a favourite. */
    private final Set<String> favorites = new HashSet<>();
    private final JsonObject data = Seed.read("old.json").getAsJsonObject();
    private long nextId = 1;

    OldRideArea(StubServer server) {
        super(server);
        route("/v1/passenger/home", this::passengerHome);
        route("/v1/driver/home", this::driverHome);
        route("/v1/route/passenger_send_param", this::price);
        route("/v1/route/driver_send_param", this::price);
        route("/v1/route/passenger_send", this::book);
        route("/v1/route/passenger_waiting", this::waiting);
        route("/v1/route/driver_send_check", this::sendCheck);
        route("/v1/route/driver_send", this::publish);
        route("/v1/route/update_driver_send", this::modify);
        route("/v1/driver/route_list", call -> page(mine(call, routes, "driver_id"), 0, 100, "count"));
        route("/v1/driver/change_state_route", this::changeRoute);
        route("/v1/route/nearby_routes", this::nearbyRoutes);
        route("/v1/route/favorite_route_list", this::favoriteRoutes);
        route("/v1/route/driver_match_query", this::matchQuery);
        route("/v1/bookorder/detail", this::detail);
        route("/v1/bookorder/passenger", this::passengerInfo);
        route("/v1/driver/receive_bookorder", this::receive);
        route("/v1/driver/ignore_bookorder", this::ignore);
        route("/v1/passenger/call_cancel", call -> cancel(call, "bookorderid"));
        route("/v1/passenger/willpayed_cancel", call -> cancel(call, "bookorderid").get("bookorder"));
        route("/v1/bookorder/passenger_cancel", call -> cancel(call, "bookorder_id"));
        route("/v1/bookorder/driver_deal_passenger_cancel", this::dealCancel);
        route("/v1/passenger/confirm_bookorder", call -> old(move(call, "/v3/order/passenger_confirm",
                "bookorderid"), me(call)));
        route("/v1/passenger/bookorder_list", call -> list(call, true));
        route("/v1/driver/bookorder_list", call -> list(call, false));
        route("/v1/driver/go_now_bookorder", this::goNow);
        route("/v1/temporder/bookorder_list", this::nearby);
        route("/v1/nearbyOrder/bookorder_list", this::nearby);
        route("/v1/relation/favorite", this::favorite);
        route("/v1/relation/favorite_cancel", call -> {
            favorites.remove(me(call) + ":" + call.num("target_id", 0));
            return ok("");
        });
        route("/v1/relation/favorite_list", this::favoriteList);
        route("/v1/comment/send_driver", call -> comment(call, true));
        route("/v1/comment/send_passenger", call -> comment(call, false));
        route("/v1/comment/get_driver", this::passengerComment);
        route("/v1/comment/get_passenger", this::driverComment);
        route("/v1/comment/driver_list", this::driverComments);
        route("/v1/carmodel/car_prices", call -> copy(data.get("car_prices")));
        route("/v1/carmodel/get", this::carModels);
        route("/v2/user/get_push_setting", call -> settings(call));
        route("/v1/ordersetting/get_setting", this::orderSetting);
        route("/v2/user/update_push_setting", call -> set(call, "start_time", "end_time", "enable_push",
                "enable_go_now_push"));
        route("/v1/ordersetting/set_cartype_level", call -> set(call, "level"));
        route("/v2/user/set_receive_hot", call -> set(call, "hot"));
    }

    // ---- for OldAccountArea ----

    /** The user's settings: start_time, end_time, enable_push, enable_go_now_push, cartype_level, receive_hot. */
    JsonObject settings(long userId) {
        return settings.computeIfAbsent(userId, id -> copy(data.getAsJsonObject("settings")));
    }

    int routeCount(long userId) {
        return (int) routes.stream().filter(r -> number(r, "driver_id") == userId).count();
    }

    // ---- helpers ----

    private OrderArea orders() {
        return server.area(OrderArea.class);
    }

    private long me(Call call) throws ApiError {
        return number(users().require(call), "id");
    }

    private Order order(Call call, String key) throws ApiError {
        Order order = orders().order(call.num(key, 0));
        if (order == null) {
            throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
        }
        return order;
    }

    /** A place from the request: the prefix's _lat/_lng (or lati/long) fields, name, district, city. */
    private static JsonObject place(Call call, String prefix) {
        JsonObject place = new JsonObject();
        place.addProperty("latitude", call.dbl(prefix + "_lat", call.dbl(prefix + "lati",
                call.dbl(prefix + "_gps_latitude", 0))));
        place.addProperty("longitude", call.dbl(prefix + "_lng", call.dbl(prefix + "long",
                call.dbl(prefix + "_gps_longitute", 0))));
        place.addProperty("name", call.str(prefix + "name"));
        place.addProperty("district", call.str(prefix + "_district"));
        place.addProperty("cityId", call.str(prefix + "city"));
        return place;
    }

    private static boolean near(JsonObject a, JsonObject b) {
        return OrderArea.distance(a, b) <= OrderArea.NEAR_RADIUS;
    }

    private static JsonObject point(JsonObject route, String end) {
        JsonObject point = new JsonObject();
        point.add("latitude", route.get(end + "_latitude"));
        point.add("longitude", route.get(end + "_longitude"));
        return point;
    }

    private List<JsonObject> mine(Call call, List<JsonObject> records, String key) throws ApiError {
        long me = me(call);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject record : records) {
            if (number(record, key) == me) {
                list.add(record);
            }
        }
        return list;
    }

    /** {results, <countKey>, size, has_more, hasMore} of the records from offset on (more: booleans). */
    private static JsonObject page(List<JsonObject> records, int from, int size, String countKey) {
        JsonArray results = new JsonArray();
        for (int i = Math.max(0, from); i < records.size() && results.size() < size; i++) {
            results.add(copy(records.get(i)));
        }
        boolean more = from + results.size() < records.size();
        JsonObject reply = reply("results", results, countKey, records.size(), "size", results.size(),
                "has_more", more, "hasMore", more);
        return reply;
    }

    /** From a 1-based page index. */
    private static JsonObject page(Call call, List<JsonObject> records, String index, String size) {
        int pageSize = (int) call.num(size, 10);
        return page(records, (int) (Math.max(1, call.num(index, 1)) - 1) * pageSize, pageSize, "total");
    }

    /** Runs a /v3 state move on the order named by key and returns the order. */
    private Order move(Call call, String path, String key, Object... more) throws ApiError {
        Order order = order(call, key);
        Object[] fields = new Object[more.length + 2];
        fields[0] = "id";
        fields[1] = order.id;
        System.arraycopy(more, 0, fields, 2, more.length);
        forward(call, path, fields);
        return order;
    }

    // ---- the old order shape ----

    private JsonObject person(long id, long routeId) {
        JsonObject user = users().user(id);
        if (user == null) {
            return null;
        }
        return reply("id", id, "route_id", routeId, "headimg_checked", text(user, "headimg"),
                "name", text(user, "name"), "mobile", text(user, "mobile"), "sex", number(user, "sex"),
                "auth_state", number(user.getAsJsonObject("auth"), "state"),
                "licence_state", number(user.getAsJsonObject("driver"), "license_state"),
                "driver_state", number(user.getAsJsonObject("driver"), "state"),
                "star", Double.parseDouble(text(user, "rate")), "accept_count", number(user, "order_count"),
                "trade_name", text(user, "trade_name"));
    }

    /** Car's fields from the user's car. */
    JsonObject car(long userId) {
        JsonObject car = users().user(userId).getAsJsonObject("car");
        JsonObject model = seed().carModel(number(car, "model_id"));
        return reply("id", userId, "car_model_id", number(car, "model_id"),
                "brand", model == null ? "" : text(model, "brand"), "branchbrand", model == null ? "" : text(model, "serie"),
                "model", text(car, "model"), "carnum_front", text(car, "number_prefix"),
                "carnum_back", text(car, "number_suffix"), "car_color", text(car, "color"),
                "class_type", model == null ? "" : carClass(text(model, "brand") + text(model, "serie")));
    }

    /** The class whose cars the price table names (e.g. 舒适型: 大众帕萨特、本田雅阁等); others are 经济型. */
    private String carClass(String brandAndSerie) {
        for (Map.Entry<String, JsonElement> type : data.getAsJsonObject("car_prices").getAsJsonObject("carmodel").entrySet()) {
            if (type.getValue().getAsString().contains(brandAndSerie)) {
                return type.getKey();
            }
        }
        return "经济型";
    }

    private JsonObject match(long orderId, long driverId) {
        for (JsonObject match : matches) {
            if (number(match, "order_id") == orderId && number(match, "driver_id") == driverId) {
                return match;
            }
        }
        return null;
    }

    private JsonObject find(List<JsonObject> records, long id) throws ApiError {
        for (JsonObject record : records) {
            if (number(record, "id") == id) {
                return record;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "记录不存在");
    }

    private JsonObject old(Order order, long me) {
        boolean passenger = order.passengerId == me;
        long now = OrderArea.now();
        int state = OrderArea.viewState(order, passenger, me);
        if (state == OrderArea.CANCEL_REJECTED) {
            state = OrderArea.WAITING_GO; // the old screens know no refused cancel: the order is paid, as before it
        }
        long matched = matches.stream().filter(m -> number(m, "order_id") == order.id).count();
        if (state == OrderArea.WAITING_GO && order.useTime <= now) {
            state = TIME_REACHED;
        } else if (state == OrderArea.WAITING_COMMENT) {
            state = OrderArea.COMPLETE; // the old shape says who has commented in comment / driver_comment_passenger
        } else if (passenger && state == OrderArea.ACCEPTABLE && matched + order.pushNumber == 0) {
            state = NO_MATCH;
        }
        JsonObject match = match(order.id, passenger ? order.driverId : me);
        JsonObject extra = extras.getOrDefault(order.id, new JsonObject());
        JsonObject driver = order.driverId == 0 ? null : users().user(order.driverId);
        JsonObject book = reply("id", order.id, "accept_id", order.driverId,
                "accept_name", driver == null ? "" : text(driver, "name"),
                "startname", text(order.start, "name"), "endname", text(order.end, "name"),
                "endBusinessName", text(order.end, "district"),
                "route_match_id", match == null ? 0 : number(match, "id"),
                "matchstate", match != null && number(match, "state") == RECEIVED ? 1 : 0,
                "show_totalprice", order.price, "coupon_totalprice", 0,
                "advice_pay_amount", order.price / 100, // in yuan, as the pre-pay screen shows it
                "currentstate", state, "statename", state == TIME_REACHED ? "时间到"
                        : state == NO_MATCH ? "暂无顺路车主" : OrderArea.stateName(state),
                "statetime", order.stateTime * 1000, "usetime", order.useTime * 1000,
                "createtime", order.createTime * 1000, "passenger_mark", order.mark,
                "comment", order.passengerComment == null ? 2 : 1,
                "driver_comment_passenger", order.driverComment == null ? 2 : 1,
                "match_num", matched,
                "push_drivernum", order.pushNumber, "route_type", number(extra, "route_type"),
                "cityid", number(extra, "city_id"),
                "apply_cancel_reason", order.cancel == null ? "" : text(order.cancel, "reason"),
                "willpay_cancelreason", order.state == OrderArea.CANCELED_PAYING ? text(order.cancel, "reason") : "");
        JsonObject place = new JsonObject();
        for (String end : new String[] {"start", "end"}) {
            JsonObject at = end.equals("start") ? order.start : order.end;
            place.add(end + "_latitude", at.get("latitude"));
            place.add(end + "_longitude", at.get("longitude"));
        }
        JsonObject reply = reply("bookorder", book, "passenger_place", place,
                "passenger", person(order.passengerId, 0),
                "favorite", driver != null && favorites.contains(order.passengerId + ":" + order.driverId) ? 1 : 0,
                "mask", driver != null && server.area(RelationArea.class)
                        .shieldReason(me, passenger ? order.driverId : order.passengerId) != null ? 1 : 0,
                "compete_order_millis", order.state == OrderArea.ACCEPTABLE
                        ? Math.max(0, order.createTime + OrderArea.ACCEPT_WINDOW - now) * 1000 : 0,
                "pay_order_millis", order.state == OrderArea.PAYING
                        ? Math.max(0, order.stateTime + OrderArea.PAY_WINDOW - now) * 1000 : 0);
        if (match != null) {
            JsonObject route = routes.stream().filter(r -> number(r, "id") == number(match, "route_id"))
                    .findFirst().orElse(null);
            if (route != null) {
                reply.add("driver_place", reply("start_latitude", route.get("start_latitude"),
                        "start_longitude", route.get("start_longitude"), "end_latitude", route.get("end_latitude"),
                        "end_longitude", route.get("end_longitude")));
            }
        }
        if (driver != null && (passenger || order.driverId == me)) {
            reply.add("driver", person(order.driverId, match == null ? 0 : number(match, "route_id")));
            reply.add("carinfo", car(order.driverId));
        }
        return reply;
    }

    private JsonObject oldList(List<Order> list, long me, Call call, String index, String size) {
        List<JsonObject> rendered = new ArrayList<>();
        for (int i = list.size() - 1; i >= 0; i--) {
            rendered.add(old(list.get(i), me));
        }
        return page(call, rendered, index, size);
    }

    private List<Order> select(Predicate<Order> filter) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders().orders) {
            if (filter.test(OrderArea.tick(order))) {
                list.add(order);
            }
        }
        return list;
    }

    // ---- homes ----

    private Object passengerHome(Call call) throws ApiError {
        long me = me(call);
        // 待处理 opens list type 1, 未完成 type 2
        return reply("deal", select(filter(me, 1, true)).size(), "pay", select(filter(me, 2, true)).size(),
                "temp_order_price_hint", "");
    }

    private Object driverHome(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        List<Order> done = select(o -> o.driverId == me && o.state == OrderArea.COMPLETE);
        // the home shows receive as the dot of 上下班订单 (list type 1), bookorder as the count of 进行中订单 (type 2)
        return reply("bookorder", select(filter(me, 2, false)).size(), "carry", done.size(),
                "goNum", select(o -> goNow(o, me, null)).size(),
                "receive", select(filter(me, 1, false)).size(),
                "income", done.stream().mapToLong(o -> o.price).sum(),
                "run", done.stream().mapToLong(o -> o.distance).sum() / 1000.0,
                "star", Double.parseDouble(text(user, "rate")),
                "temp_order", select(o -> OrderArea.open(o, me)).size());
    }

    /** Open orders matched to the driver's legs that the driver has not ignored. */
    private List<Order> pushed(long me) {
        return select(o -> {
            JsonObject match = match(o.id, me);
            return match != null && number(match, "state") == PUSHED && OrderArea.open(o, me);
        });
    }

    // ---- booking ----

    /**
     * The /v3 price with the old car-type prices (fen), the distance in whole kilometres (the
     * route screens print it as 公里) and the departure's city; the driver's variant has the total
     * as its price.
     */
    private Object price(Call call) throws ApiError {
        JsonObject start = place(call, "start");
        JsonObject reply = forward(call, "/v3/order/passenger_send_param", "start_location", start,
                "end_location", place(call, "end"));
        JsonObject price = reply.getAsJsonObject("price");
        long total = number(price, "total");
        reply.addProperty("jingji", total);
        reply.addProperty("shushi", Math.round(total * 1.2));
        reply.addProperty("haohua", Math.round(total * 1.5));
        reply.addProperty("texi", number(price, "taxi"));
        reply.addProperty("distance", Math.round(number(reply, "distance") / 1000.0));
        if (call.path.endsWith("/driver_send_param")) {
            reply.addProperty("price", total);
        }
        reply.addProperty("city_id", number(orders().openCity(start), "id"));
        return reply;
    }

    private Object book(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        String family = call.str("family_name");
        if (family != null && !family.isEmpty()) {
            int sex = (int) call.num("sex", 1);
            forward(call, "/v3/user/update", "name", family + (sex == 2 ? "女士" : "先生"), "sex", sex);
        }
        JsonObject start = place(call, "start");
        JsonObject end = place(call, "end");
        List<String> drivers = new ArrayList<>();
        String ids = call.str("route_ids");
        if (call.num("favorite_flag", 0) == 1 && ids != null) {
            for (String id : ids.split(",")) {
                if (!id.trim().isEmpty()) {
                    drivers.add(String.valueOf(number(find(routes, Long.parseLong(id.trim())), "driver_id")));
                }
            }
        }
        JsonObject booked;
        try {
            booked = forward(call, "/v3/order/passenger_send", "start_location", start, "end_location", end,
                    "usetime", call.num("usetime", 0) / 1000, "passenger_mark", call.str("passenger_mark"),
                    "skip_warning", call.num("continueCall", 0),
                    "source", drivers.isEmpty() ? OrderArea.WORK : OrderArea.APPOINT,
                    "appoint_driver_ids", String.join(",", drivers));
        } catch (ApiError e) {
            if (e.code == ApiError.TICKET_INVALID) {
                throw e;
            }
            return reply("success", false, "code", e.code == 20011 ? 11 : e.code, "reason", e.getMessage());
        }
        Order order = orders().order(number(booked, "id"));
        extras.put(order.id, reply("route_type", call.num("route_type", 0), "carmodel", call.str("carmodel"),
                "city_id", number(orders().openCity(start), "id")));
        for (JsonObject route : routes) {
            long driver = number(route, "driver_id");
            if (number(route, "route_state") == OPEN && driver != me && near(point(route, "start"), start)
                    && near(point(route, "end"), end) && OrderArea.open(order, driver)
                    && match(order.id, driver) == null) {
                matches.add(reply("id", nextId++, "order_id", order.id, "route_id", number(route, "id"),
                        "driver_id", driver, "state", PUSHED));
            }
        }
        return reply("success", true, "code", 1, "price", order.price, "bookorder", old(order, me));
    }

    private Object waiting(Call call) throws ApiError {
        Order order = order(call, "bookorder_id");
        JsonObject old = old(order, me(call));
        JsonObject book = old.getAsJsonObject("bookorder");
        int matched = book.get("match_num").getAsInt();
        // The waiting screen counts down from call_time over the whole window; push_num counts the
        // drivers told of the order (near ones and those of the matched legs); it says how the
        // passenger is told of the driver (a push when the user's settings allow it).
        return reply("bookorder_id", order.id, "current_state", book.get("currentstate"),
                "compete_order_millis", OrderArea.ACCEPT_WINDOW * 1000,
                "avg_accept_time_millis", forward(call, "/v3/order/detail", "id", order.id).get("wait_time").getAsLong() * 1000,
                "call_time", order.createTime * 1000, "match_num", matched, "push_num", order.pushNumber + matched,
                "notify_hint", settings(me(call)).get("enable_push").getAsInt() == 1 ? "推送通知" : "短信通知");
    }

    // ---- the driver's legs ----

    private Object sendCheck(Call call) throws ApiError {
        boolean can = routeCount(me(call)) == 0;
        return reply("can_send", can, "ret_msg", can ? "" : "您已发布过上下班路线，可在路线管理中修改");
    }

    private Object publish(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        if (call.str("carmodel_id") != null) {
            int sex = (int) call.num("sex", 1);
            JsonObject car = reply("model_id", call.num("carmodel_id", 0), "color", call.str("car_color"),
                    "number_prefix", call.str("carnum_front"), "number_suffix", call.str("carnum_back"));
            // The older account shows the user's name as its family name: that one is kept as it is.
            String family = nonNull(call.str("family_name"));
            forward(call, "/v3/user/update", "car", car, "sex", sex,
                    "name", family.equals(text(user, "name")) ? family : family + (sex == 2 ? "女士" : "先生"));
        }
        JsonObject home = place(call, "start");
        JsonObject company = place(call, "end");
        JsonObject city = orders().openCity(home);
        int[] fare = OrderArea.fare(city, home, company);
        long toWork = nextId++;
        long back = nextId++;
        routes.removeIf(r -> number(r, "driver_id") == me);
        for (int type = 1; type <= 2; type++) {
            JsonObject from = type == 1 ? home : company;
            JsonObject to = type == 1 ? company : home;
            // Each leg names its paired leg in route_driver_id.
            routes.add(reply("id", type == 1 ? toWork : back, "route_driver_id", type == 1 ? back : toWork, "driver_id", me, "run", fare[0],
                    "price", fare[1], "routename", (type == 1 ? "上班" : "下班") + "路线", "route_type", type,
                    "route_state", call.num(type == 1 ? "startstate" : "endstate", OPEN),
                    "startname", text(from, "name"), "endname", text(to, "name"),
                    "start_latitude", from.get("latitude"), "start_longitude", from.get("longitude"),
                    "end_latitude", to.get("latitude"), "end_longitude", to.get("longitude"),
                    "starttime", call.num(type == 1 ? "starttime" : "endtime", 0),
                    "cartype", text(car(me), "model"), "city_id", number(city, "id")));
        }
        long state = number(users().user(me).getAsJsonObject("driver"), "state");
        return reply("success", true, "checked", state, "ret_msg", state == 2 ? "" : "路线已发布，车主认证审核中",
                "reason", "", "showInviteCode", users().invites().stream().noneMatch(i -> number(i, "invitee_id") == me));
    }

    /**
     * Both legs of the pair: names and times in to-work order, states for each leg. A new name
     * that the place search knows (a seed place) moves that end to its point; distance and price
     * are computed again as publishing does.
     */
    private Object modify(Call call) throws ApiError {
        JsonObject leg = find(mine(call, routes, "driver_id"), call.num("id", 0));
        for (JsonObject route : routes) {
            if (route == leg || number(route, "id") == number(leg, "route_driver_id")) {
                boolean toWork = number(route, "route_type") == 1;
                for (String end : new String[] {"start", "end"}) {
                    String name = call.str(toWork == end.equals("start") ? "startname" : "endname");
                    JsonObject place = name == null || name.equals(text(route, end + "name")) ? null : seedPlace(name);
                    if (place != null) {
                        route.add(end + "_latitude", place.get("latitude"));
                        route.add(end + "_longitude", place.get("longitude"));
                    }
                    route.addProperty(end + "name", name);
                }
                int[] fare = OrderArea.fare(orders().openCity(point(route, toWork ? "start" : "end")),
                        point(route, "start"), point(route, "end"));
                route.addProperty("run", fare[0]);
                route.addProperty("price", fare[1]);
                route.addProperty("starttime", call.num(toWork ? "starttime" : "endtime", 0));
                route.addProperty("route_state", call.num(toWork ? "startstate" : "endstate", OPEN));
            }
        }
        JsonObject route = copy(leg);
        String[][] renamed = {{"routename", "route_name"}, {"startname", "start_name"}, {"endname", "end_name"},
                {"starttime", "start_time"}};
        for (String[] names : renamed) {
            route.add(names[1], route.remove(names[0]));
        }
        long state = number(users().require(call).getAsJsonObject("driver"), "state");
        return reply("success", true, "checked", Math.max(1, state), "route", route);
    }

    /** The seed place of that name, as the place search (BaiduMapArea) finds it; null if none. */
    private JsonObject seedPlace(String name) {
        for (JsonElement city : seed().cities) {
            for (JsonElement district : city.getAsJsonObject().getAsJsonArray("districts")) {
                for (JsonElement place : district.getAsJsonObject().getAsJsonArray("places")) {
                    if (name.equals(text(place.getAsJsonObject(), "name"))) {
                        return place.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** type open, close or delete (delete takes the other leg of the pair as well). */
    private Object changeRoute(Call call) throws ApiError {
        JsonObject leg = find(mine(call, routes, "driver_id"), call.num("route_driver_id", 0));
        String type = nonNull(call.str("type"));
        if (type.equals("delete")) {
            routes.removeIf(r -> r == leg || number(r, "id") == number(leg, "route_driver_id"));
        } else if (type.equals("open") || type.equals("close")) {
            leg.addProperty("route_state", type.equals("open") ? OPEN : CLOSED);
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "unknown type " + type);
        }
        return reply("success", true, "ret_msg", "");
    }

    /** Open legs in the city, or within radius metres of the point when one is given. */
    private Object nearbyRoutes(Call call) {
        double lat = call.dbl("latitude", 0);
        double lng = call.dbl("longitude", 0);
        double radius = call.dbl("radius", CityArea.CITY_RADIUS);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject route : routes) {
            boolean inPlace = lat == 0 && lng == 0 ? number(route, "city_id") == call.num("cityid", 0)
                    : CityArea.distance(lat, lng, route.get("start_latitude").getAsDouble(),
                    route.get("start_longitude").getAsDouble()) <= radius;
            if (number(route, "route_state") == OPEN && inPlace) {
                list.add(route);
            }
        }
        return page(list, 0, 100, "size");
    }

    /** The caller's favourite drivers with a leg along the requested way (enable) or not. */
    private Object favoriteRoutes(Call call) throws ApiError {
        long me = me(call);
        JsonObject start = place(call, "start");
        JsonObject end = place(call, "end");
        List<JsonObject> list = new ArrayList<>();
        // route_type is the call's kind (work or temporary), not a leg's direction: each favourite
        // driver is offered with the leg that goes the passenger's way, or else the first leg.
        Map<Long, JsonObject> legs = new java.util.LinkedHashMap<>();
        for (JsonObject route : routes) {
            long driver = number(route, "driver_id");
            boolean along = number(route, "route_state") == OPEN && near(point(route, "start"), start)
                    && near(point(route, "end"), end);
            if (favorites.contains(me + ":" + driver) && (!legs.containsKey(driver) || along)) {
                legs.put(driver, route);
            }
        }
        for (JsonObject route : legs.values()) {
            long driver = number(route, "driver_id");
            {
                JsonObject user = users().user(driver);
                JsonObject car = car(driver);
                boolean along = number(route, "route_state") == OPEN && near(point(route, "start"), start)
                        && near(point(route, "end"), end);
                list.add(reply("route_id", number(route, "id"), "driver_id", driver, "name", text(user, "name"),
                        "icon", text(user, "headimg"), "price", String.valueOf(number(route, "price") / 100),
                        "distance", String.format("%.1f", OrderArea.distance(point(route, "start"), start) / 1000),
                        "state_name", along ? "顺路" : "不顺路", "carinfo", text(car, "model") + " "
                                + text(car, "car_color"), "cartype", text(route, "cartype"),
                        "sex", number(user, "sex"), "enable", along));
            }
        }
        JsonObject reply = page(call, list, "page_index", "page_size");
        reply.addProperty("code", 0);
        reply.addProperty("hint", list.isEmpty() ? "您还没有收藏车主" : "");
        // without a coupon the pick is confirmed with coupon_msg
        boolean hasCoupon = !server.area(CouponArea.class).coupons(me).isEmpty();
        reply.addProperty("hascoupon", hasCoupon);
        reply.addProperty("coupon_msg", hasCoupon ? "" : "您暂无优惠券，本次叫车将按原价支付");
        return reply;
    }

    // ---- one order ----

    /** type 2: id is the route_match_id of an order pushed to the caller (the driver's map detail, the match popup). */
    private Object detail(Call call) throws ApiError {
        long me = me(call);
        Order order = call.num("type", 1) == 2 ? orders().order(number(find(matches, call.num("id", 0)), "order_id"))
                : order(call, "id");
        return old(order, "0".equals(call.str("usertype")) ? order.passengerId : me);
    }

    private JsonObject matchOf(Call call) throws ApiError {
        JsonObject match = find(matches, call.num(call.str("match_id") != null ? "match_id" : "route_match_id", 0));
        if (number(match, "driver_id") != me(call)) {
            throw new ApiError(ApiError.BAD_PARAM, "不是推送给您的订单");
        }
        return match;
    }

    private Object passengerInfo(Call call) throws ApiError {
        Order order = orders().order(number(matchOf(call), "order_id"));
        JsonObject user = users().user(order.passengerId);
        JsonArray param = new JsonArray();
        param.add(reply("icon", "", "name", "乘车" + number(user, "order_count") + "次", "color", "#ff8800"));
        param.add(reply("icon", "", "name", "评分" + text(user, "rate"), "color", "#33aa33"));
        return reply("id", order.passengerId, "name", text(user, "name"), "headimg", text(user, "headimg"),
                "param", param);
    }

    private Object matchQuery(Call call) throws ApiError {
        JsonObject match = matchOf(call);
        Order order = orders().order(number(match, "order_id"));
        JsonObject receiver = order.driverId == 0 ? null : users().user(order.driverId);
        return reply("current_state", OrderArea.viewState(order, false, number(match, "driver_id")),
                "match_id", number(match, "id"), "receiver_name", receiver == null ? "" : text(receiver, "name"),
                "receiver_id", order.driverId);
    }

    private Object receive(Call call) throws ApiError {
        JsonObject match = matchOf(call);
        forward(call, "/v3/order/driver_receive", "id", number(match, "order_id"));
        match.addProperty("state", RECEIVED);
        return reply("rt", 0, "ret_msg", "", "bookorder", old(orders().order(number(match, "order_id")), me(call)));
    }

    private Object ignore(Call call) throws ApiError {
        matchOf(call).addProperty("state", IGNORED);
        return reply("success", true);
    }

    /** The passenger cancels in the order's current state (a paid order asks the driver, with a reason). */
    private JsonObject cancel(Call call, String key) throws ApiError {
        Order order = order(call, key);
        move(call, "/v3/order/passenger_cancel", key, "state", order.state, "reason", call.str("reason"),
                "cause", call.num("type", 1));
        return reply("rt", 0, "msg", "", "success", true, "ret_msg", order.state == OrderArea.CANCELING
                ? "取消申请已提交，等待车主处理" : "取消成功", "bookorder", old(order, me(call)));
    }

    private Object dealCancel(Call call) throws ApiError {
        // mark 2 agrees to the passenger's cancel, 1 refuses it (the old driver screen's codes)
        move(call, "/v3/order/driver_deal_cancel", "bookorder_id", "agree", call.num("mark", 0) == 2 ? 1 : 0);
        return reply("success", true, "ret_msg", "");
    }

    // ---- lists ----

    private Object list(Call call, boolean passenger) throws ApiError {
        long me = me(call);
        return oldList(select(filter(me, (int) call.num("type", 3), passenger)), me, call, "pageindex", "pagesize");
    }

    /** type 1 waiting (a driver: pushed to its legs), 2 in progress, 4 done, 5 a driver's missed ones (pushed, now gone), else all. */
    private Predicate<Order> filter(long me, int type, boolean passenger) {
        Predicate<Order> mine = passenger ? o -> o.passengerId == me : o -> o.driverId == me;
        return type == 1 ? (passenger ? mine.and(o -> o.state == OrderArea.ACCEPTABLE)
                : pushed(me)::contains)
                : type == 2 ? mine.and(o -> (passenger ? OrderArea.PASSENGER_OPEN : OrderArea.DRIVER_OPEN).contains(o.state))
                : type == 4 ? mine.and(o -> o.state == OrderArea.COMPLETE)
                : type == 5 && !passenger ? o -> match(o.id, me) != null && o.driverId != me && !OrderArea.open(o, me)
                : mine;
    }

    /** Open orders that leave within the hour (near the driver when a location is given). */
    private boolean goNow(Order order, long me, JsonObject at) {
        return OrderArea.open(order, me) && order.useTime <= OrderArea.now() + 3600
                && (at == null || number(at, "latitude") == 0 || near(at, order.start));
    }

    private Object goNow(Call call) throws ApiError {
        long me = me(call);
        JsonObject at = place(call, "start");
        return oldList(select(o -> goNow(o, me, at)), me, call, "pageIndex", "pageSize");
    }

    /** An end of the nearby search by its flag: 1 the phone's fix (the _gps_ fields), 2 a chosen address. */
    private static JsonObject end(Call call, String prefix) {
        JsonObject place = place(call, prefix);
        if (call.num(prefix + "_flag", 0) == 1) {
            place.addProperty("latitude", call.dbl(prefix + "_gps_latitude", 0));
            place.addProperty("longitude", call.dbl(prefix + "_gps_longitute", 0));
        }
        return place;
    }

    /** Open orders near the departure and/or destination (a flag 0 leaves that end out). */
    private Object nearby(Call call) throws ApiError {
        long me = me(call);
        JsonObject start = end(call, "start");
        JsonObject end = end(call, "end");
        boolean byStart = call.num("start_flag", 0) != 0;
        boolean byEnd = call.num("end_flag", 0) != 0;
        List<JsonObject> list = new ArrayList<>();
        List<Order> found = select(o -> OrderArea.open(o, me) && (!byStart || near(start, o.start))
                && (!byEnd || near(end, o.end)));
        for (int i = found.size() - 1; i >= 0; i--) {
            list.add(old(found.get(i), me));
        }
        JsonObject reply = page(call, list, "page_index", "page_size");
        reply.addProperty("hasMore", reply.get("has_more").getAsBoolean() ? 1 : 0);
        reply.addProperty("start_flag", call.num("start_flag", 0));
        reply.addProperty("end_flag", call.num("end_flag", 0));
        for (String side : new String[] {"start", "end"}) {
            JsonObject at = side.equals("start") ? start : end;
            reply.add(side + "_place", reply("name", text(at, "name"), "district", text(at, "district"),
                    "cityid", text(at, "cityId"), "location", reply("lat", at.get("latitude"),
                            "lng", at.get("longitude"))));
        }
        return reply;
    }

    private Object favorite(Call call) throws ApiError {
        long me = me(call);
        long target = call.num("target_id", 0);
        if (users().user(target) == null || target == me) {
            throw new ApiError(ApiError.BAD_PARAM, "不能收藏该用户");
        }
        boolean first = favorites.stream().noneMatch(f -> f.startsWith(me + ":"));
        boolean added = favorites.add(me + ":" + target);
        server.area(ImArea.class).deal(me, target, ImArea.UNSHIELD, ""); // keeping a driver lifts the shield
        return reply("code", 0, "msg", added ? "收藏成功" : "已收藏过该车主", "first", first);
    }

    /** ReasonUser rows of the caller's favourite drivers. */
    private Object favoriteList(Call call) throws ApiError {
        long me = me(call);
        List<JsonObject> list = new ArrayList<>();
        for (String favorite : favorites) {
            if (favorite.startsWith(me + ":")) {
                long id = Long.parseLong(favorite.substring(favorite.indexOf(':') + 1));
                JsonObject user = users().user(id);
                JsonObject car = car(id);
                list.add(reply("id", id, "name", text(user, "name"), "sex", number(user, "sex"), "icon",
                        text(user, "headimg"), "carinfo", text(car, "model") + " " + text(car, "car_color"),
                        "reason", "", "driver", 1));
            }
        }
        JsonObject reply = page(call, list, "page_index", "page_size");
        reply.add("result", reply.remove("results"));
        return reply;
    }

    // ---- comments ----

    /** The passenger rates the driver (score 1-5, items, effects) or the driver the passenger (effect_type t10/t20/t30). */
    private Object comment(Call call, boolean passenger) throws ApiError {
        long me = me(call);
        Order order = order(call, "bookorder_id");
        if (me != (passenger ? order.passengerId : order.driverId)) {
            throw new ApiError(ApiError.BAD_PARAM, "不能评价别人的订单");
        }
        if (order.state != OrderArea.COMPLETE) {
            throw new ApiError(20011, "行程结束后才能评价");
        }
        if ((passenger ? order.passengerComment : order.driverComment) != null) {
            throw new ApiError(20011, "您已评价过该订单");
        }
        String effect = nonNull(call.str("effect_type"));
        long score = passenger ? call.num("score", 5) : effect.equals("t10") ? 1 : effect.equals("t30") ? -1 : 0;
        JsonObject comment = reply("id", order.id * 10 + (passenger ? 1 : 2), "type", passenger ? 1 : 2,
                "score", score, "content", nonNull(call.str("content")).trim(), "createtime", OrderArea.now(),
                "items", nonNull(call.str("items")), "effects", passenger ? nonNull(call.str("effects")) : effect);
        if (passenger) {
            order.passengerComment = comment;
        } else {
            order.driverComment = comment;
        }
        return reply("success", true, "ret_msg", "", "ret_hint", "", "ret_content", "", "keywords", new JsonArray(),
                "awards", 0);
    }

    private static List<String> split(String text) {
        List<String> list = new ArrayList<>();
        for (String part : nonNull(text).split(",")) {
            if (!part.trim().isEmpty()) {
                list.add(part.trim());
            }
        }
        return list;
    }

    private static String time(JsonObject comment) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(number(comment, "createtime") * 1000);
    }

    /** PassengerComment / PassengerCommentInfo: what the passenger said of the driver. */
    private JsonObject passengerCommentOf(Order order) {
        JsonObject comment = order.passengerComment;
        JsonObject user = users().user(order.passengerId);
        return reply("id", number(comment, "id"), "bookorder_id", order.id, "passenger_id", order.passengerId,
                "passenger_name", text(user, "name"), "icon", text(user, "headimg"),
                "score", number(comment, "score"), "type", number(comment, "score") >= 4 ? 1 : 0,
                "effects", split(text(comment, "effects")), "content", text(comment, "content"),
                "time", time(comment), "items", new JsonArray());
    }

    private Object passengerComment(Call call) throws ApiError {
        Order order = order(call, "bookorder_id");
        if (order.passengerComment == null) {
            throw new ApiError(20011, "乘客还未评价");
        }
        return passengerCommentOf(order);
    }

    private Object driverComment(Call call) throws ApiError {
        Order order = order(call, "bookorder_id");
        JsonObject comment = order.driverComment;
        if (comment == null) {
            throw new ApiError(20011, "车主还未评价");
        }
        JsonObject driver = users().user(order.driverId);
        JsonArray effects = new JsonArray();
        for (int i = 0; i < EFFECTS.length; i += 2) {
            effects.add(reply("type", EFFECTS[i], "name", EFFECTS[i + 1], "mark", EFFECTS[i].equals(text(comment, "effects"))));
        }
        return reply("id", number(comment, "id"), "name", text(driver, "name"), "icon", text(driver, "headimg"),
                "bookorder_id", order.id, "driver_id", order.driverId, "time", time(comment),
                "content", text(comment, "content"), "effects", effects);
    }

    /** What passengers said of a driver (the caller when driver_id is absent), newest first, with the effect counts. */
    private Object driverComments(Call call) throws ApiError {
        long driver = call.num("driver_id", me(call));
        List<Order> rated = select(o -> o.driverId == driver && o.passengerComment != null);
        List<JsonObject> list = new ArrayList<>();
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        double sum = 0;
        for (int i = rated.size() - 1; i >= 0; i--) {
            JsonObject comment = passengerCommentOf(rated.get(i));
            list.add(comment);
            sum += number(comment, "score");
            for (JsonElement effect : comment.getAsJsonArray("effects")) {
                counts.merge(effect.getAsString(), 1, Integer::sum);
            }
        }
        JsonObject reply = page(call, list, "page_index", "page_size");
        reply.add("comments", reply.remove("results"));
        JsonArray effects = new JsonArray();
        counts.forEach((name, count) -> effects.add(reply("name", name, "style", name + "(" + count + ")", "count", count)));
        reply.add("effects", effects);
        reply.add("items", new JsonArray());
        reply.addProperty("allnum", list.size());
        reply.addProperty("ave", list.isEmpty() ? 0 : sum / list.size());
        return reply;
    }

    // ---- cars and settings ----

    /** The seed car models as CarBean rows; none when the app has the current version. */
    private Object carModels(Call call) {
        long version = number(data, "car_version");
        JsonArray cars = new JsonArray();
        if (call.num("v", 0) != version) {
            for (JsonElement brand : seed().brands) {
                JsonObject b = brand.getAsJsonObject();
                for (JsonElement serie : b.getAsJsonArray("series")) {
                    for (JsonElement model : serie.getAsJsonObject().getAsJsonArray("models")) {
                        cars.add(reply("id", number(model.getAsJsonObject(), "id"), "brandid", text(b, "id"),
                                "brandhl", text(b, "initial"), "brand", text(b, "brand"),
                                "branchbrand", text(serie.getAsJsonObject(), "serie"),
                                "model", text(model.getAsJsonObject(), "model"), "pricetype", "经济型",
                                "classtype", carClass(text(b, "brand") + text(serie.getAsJsonObject(), "serie")), "sizetype", ""));
                    }
                }
            }
        }
        return reply("v", version, "cars", cars, "prefix", text(data, "car_prefix"));
    }

    private JsonObject settings(Call call) throws ApiError {
        return copy(settings(me(call)));
    }

    private Object orderSetting(Call call) throws ApiError {
        long me = me(call);
        JsonObject reply = settings(call);
        reply.add("starttime", reply.get("start_time"));
        reply.add("endtime", reply.get("end_time"));
        reply.addProperty("route_hasenable", routes.stream().anyMatch(r -> number(r, "driver_id") == me
                && number(r, "route_state") == OPEN));
        return reply;
    }

    /** Stores the named request fields (level as cartype_level, hot as receive_hot). */
    private Object set(Call call, String... keys) throws ApiError {
        JsonObject settings = settings(me(call));
        for (String key : keys) {
            String value = call.str(key);
            if (value == null || value.isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "缺少参数 " + key);
            }
            settings.addProperty(key.equals("level") ? "cartype_level" : key.equals("hot") ? "receive_hot" : key,
                    call.num(key, 0));
        }
        JsonObject reply = ok("");
        reply.addProperty("success", true);
        reply.addProperty("ret_msg", "");
        return reply;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }
}
