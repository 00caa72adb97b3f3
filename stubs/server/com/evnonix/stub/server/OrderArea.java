// Part of the stand-in backend (stubs/server): ride orders, their statuses, comments, tracks and the home counts.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Orders are kept as {@link Order} records and sent in NewOrder's JSON shape, seen by one role:
 * the status a viewer gets depends on who asks (a driver sees 11 for an order another driver took;
 * after the ride each side sees 24 until it has commented, then 23). Waiting, paying and cancel
 * applications run out after their windows (1 → 2, 4 → 5, 91 → 92).
 * <p>Status moves: passenger_send → 1; driver_receive → 4; paid (PayArea) → 8; passenger_confirm
 * (8, or 93 after a refused cancel) → ride done; passenger_cancel from 1 → 3, 4 → 6, 8 → 91;
 * driver_deal_cancel 91 → 92 / 93.
 */
public class OrderArea extends Area {

    static final int ACCEPTABLE = 1;
    static final int TIMEOUT_BOOKING = 2;
    static final int CANCELED_BOOKING = 3;
    static final int PAYING = 4;
    static final int TIMEOUT_PAYING = 5;
    static final int CANCELED_PAYING = 6;
    static final int WAITING_GO = 8;
    static final int TAKEN = 11;
    static final int COMPLETE = 23;
    static final int WAITING_COMMENT = 24;
    static final int CANCELING = 91;
    static final int CANCEL_AGREED = 92;
    static final int CANCEL_REJECTED = 93;

    static final int WORK = 3;
    static final int APPOINT = 5;

    /** Seconds an order waits for a driver, the passenger has to pay, the driver has to answer a cancel. */
    static final long ACCEPT_WINDOW = 1800;
    static final long PAY_WINDOW = 900;
    static final long CANCEL_WINDOW = 3600;
    /** Metres within which a nearby order's endpoint counts as near the driver's. */
    static final double NEAR_RADIUS = 5000;

    /** States in which an order still needs its passenger: waiting, paying, waiting to go, cancel asked. */
    static final List<Integer> PASSENGER_OPEN = Arrays.asList(ACCEPTABLE, PAYING, WAITING_GO, CANCELING);
    /** States in which an order still needs its driver. */
    static final List<Integer> DRIVER_OPEN = Arrays.asList(PAYING, WAITING_GO, CANCELING);

    /** One ride order; times in seconds, money in fen. */
    public static class Order {
        public long id;
        public long passengerId;
        public long driverId;
        public int source;
        public int appointType;
        public String appointDriverIds = "";
        public JsonObject start;
        public JsonObject end;
        public String mark = "";
        public long useTime;
        public long createTime;
        public long acceptTime;
        public int state = ACCEPTABLE;
        public long stateTime;
        public int distance;
        public int price;
        public int pushNumber;
        public JsonObject car;
        public JsonObject cancel;
        public JsonObject passengerComment;
        public JsonObject driverComment;
        public final List<JsonObject> track = new ArrayList<>();
    }

    public final List<Order> orders = new ArrayList<>();
    private long nextId = 5001;

    OrderArea(StubServer server) {
        super(server);
        route("/v3/misc/home", this::home);
        route("/v1/bookorder/call_prompt", this::callPrompt);
        route("/v3/misc/plugin_bing", call -> bingPlan());
        route("/v3/order/passenger_send_param", this::routePrice);
        route("/v3/order/passenger_send", this::book);
        route("/v3/order/detail", this::detail);
        route("/v3/order/state", this::states);
        route("/v3/order/driver_receive", this::accept);
        route("/v3/order/passenger_cancel", this::cancel);
        route("/v3/order/driver_deal_cancel", this::dealCancel);
        route("/v3/order/passenger_confirm", this::confirm);
        route("/v3/order/list_passenger", call -> list(call, me -> o -> o.passengerId == me));
        route("/v3/order/list_driver", call -> list(call, me -> o -> o.driverId == me));
        route("/v3/order/list_driver_up", call -> listRoute(call, true));
        route("/v3/order/list_driver_down", call -> listRoute(call, false));
        route("/v3/order/list_driver_near", this::listNear);
        route("/v3/comment/add", this::comment);
        route("/v1/gps/order", this::track);
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- for tests and other areas ----

    public Order order(long id) {
        for (Order order : orders) {
            if (order.id == id) {
                return tick(order);
            }
        }
        return null;
    }

    /** The passenger's newest order, or null. */
    public Order lastOrderOf(long passengerId) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).passengerId == passengerId) {
                return tick(orders.get(i));
            }
        }
        return null;
    }

    /** Called by PayArea when an order is paid in full. */
    public void paid(Order order) {
        move(order, WAITING_GO);
    }

    // ---- state ----

    private static void move(Order order, int state) {
        order.state = state;
        order.stateTime = now();
    }

    /** Lets the waiting windows run out. */
    static Order tick(Order order) {
        long now = now();
        if (order.state == ACCEPTABLE && now >= order.createTime + ACCEPT_WINDOW) {
            order.state = TIMEOUT_BOOKING;
            order.stateTime = order.createTime + ACCEPT_WINDOW;
        } else if (order.state == PAYING && now >= order.stateTime + PAY_WINDOW) {
            order.state = TIMEOUT_PAYING;
            order.stateTime += PAY_WINDOW;
        } else if (order.state == CANCELING && now >= order.stateTime + CANCEL_WINDOW) {
            order.state = CANCEL_AGREED;
            order.stateTime += CANCEL_WINDOW;
        }
        return order;
    }

    private Order require(Call call, long id) throws ApiError {
        Order order = order(id);
        if (order == null) {
            throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
        }
        return order;
    }

    /** True for the passenger's view: from the role parameter (both its forms), else from who asks. */
    private static boolean asPassenger(Call call, Order order, long me) {
        String role = call.str("role");
        if ("passenger".equals(role) || "0".equals(role)) {
            return true;
        }
        if ("driver".equals(role) || "1".equals(role)) {
            return false;
        }
        return order.passengerId == me;
    }

    /** The state code the viewer sees. */
    static int viewState(Order order, boolean passenger, long me) {
        int state = order.state;
        if (!passenger && order.driverId != 0 && order.driverId != me) {
            return TAKEN;
        }
        if (state == COMPLETE) {
            JsonObject mine = passenger ? order.passengerComment : order.driverComment;
            return mine == null ? WAITING_COMMENT : COMPLETE;
        }
        return state;
    }

    static String stateName(int state) {
        switch (state) {
            case ACCEPTABLE: return "等待接单";
            case TIMEOUT_BOOKING: return "无人接单";
            case CANCELED_BOOKING: return "已取消";
            case PAYING: return "等待支付";
            case TIMEOUT_PAYING: return "支付超时";
            case CANCELED_PAYING: return "已取消";
            case WAITING_GO: return "等待搭乘";
            case TAKEN: return "订单被抢";
            case COMPLETE: return "搭乘完成";
            case WAITING_COMMENT: return "待评价";
            case CANCELING: return "取消申请中";
            case CANCEL_AGREED: return "已取消";
            case CANCEL_REJECTED: return "协商取消失败";
            default: return "";
        }
    }

    private static JsonObject status(Order order, boolean passenger, long me) {
        int state = viewState(order, passenger, me);
        long window = order.state == ACCEPTABLE ? ACCEPT_WINDOW : order.state == PAYING ? PAY_WINDOW
                : order.state == CANCELING ? CANCEL_WINDOW : 0;
        JsonObject status = new JsonObject();
        status.addProperty("current", state);
        status.addProperty("name", stateName(state));
        status.addProperty("time", order.stateTime);
        status.addProperty("expiration", window);
        status.addProperty("timeleft", window == 0 ? 0 : Math.max(0, order.stateTime + window - now()));
        return status;
    }

    private JsonObject person(long id) {
        JsonObject user = users().user(id);
        if (user == null) {
            return null;
        }
        JsonObject person = new JsonObject();
        for (String key : new String[] {"id", "mobile", "name", "headimg", "sex", "order_count", "rate", "tags"}) {
            person.add(key, user.get(key));
        }
        return person;
    }

    /** NewOrder JSON as the viewer sees it. */
    private JsonObject render(Order order, boolean passenger, long me) {
        JsonObject json = new JsonObject();
        json.addProperty("id", order.id);
        json.addProperty("passenger_source", order.source);
        json.addProperty("appoint_type", order.appointType);
        json.addProperty("appoint_driver_ids", order.appointDriverIds);
        json.add("start_location", copy(order.start));
        json.add("end_location", copy(order.end));
        json.addProperty("passenger_mark", order.mark);
        json.addProperty("usetime", order.useTime);
        json.addProperty("push_num", order.pushNumber);
        json.addProperty("wait_time", averageWait());
        json.add("state", status(order, passenger, me));
        JsonObject price = new JsonObject();
        price.addProperty("text", "约" + Math.round(order.price / 100.0) + "元");
        price.addProperty("distance", order.price);
        price.addProperty("subsidy", 0);
        price.addProperty("total", order.price);
        json.add("price", price);
        json.add("passenger", person(order.passengerId));
        if (order.driverId != 0 && (passenger || order.driverId == me)) {
            json.add("driver", person(order.driverId));
            json.add("car", copy(order.car));
        }
        if (order.cancel != null) {
            json.add("cancel", copy(order.cancel));
        }
        if (order.passengerComment != null) {
            json.add("passenger_comment", copy(order.passengerComment));
        }
        if (order.driverComment != null) {
            json.add("driver_comment", copy(order.driverComment));
        }
        return json;
    }

    /** Average seconds from booking to acceptance over the accepted orders (10 minutes before any). */
    private long averageWait() {
        long sum = 0;
        int count = 0;
        for (Order order : orders) {
            if (order.acceptTime != 0) {
                sum += order.acceptTime - order.createTime;
                count++;
            }
        }
        return count == 0 ? 600 : sum / count;
    }

    // ---- booking ----

    private Object callPrompt(Call call) {
        JsonObject reply = new JsonObject();
        JsonObject global = seed().config.getAsJsonObject("options").getAsJsonObject("global");
        reply.addProperty("content", "请至少提前" + number(global, "call_space_time_hint") + "分钟叫车");
        reply.addProperty("passenger_rule", "");
        return reply;
    }

    /** No discount plan is running. */
    private Object bingPlan() {
        JsonObject reply = new JsonObject();
        reply.addProperty("allowed", 0);
        return reply;
    }

    private static JsonObject location(Call call, String key) {
        JsonElement element = call.json.get(key);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static boolean isPlace(JsonObject location) {
        return location != null && location.has("latitude") && location.has("longitude")
                && (location.get("latitude").getAsDouble() != 0 || location.get("longitude").getAsDouble() != 0);
    }

    static double distance(JsonObject a, JsonObject b) {
        return CityArea.distance(a.get("latitude").getAsDouble(), a.get("longitude").getAsDouble(),
                b.get("latitude").getAsDouble(), b.get("longitude").getAsDouble());
    }

    /** The open city of the departure; 10007 (the city in angle brackets, which the app colours) when there is none. */
    JsonObject openCity(JsonObject start) throws ApiError {
        JsonObject city;
        try {
            city = server.area(CityArea.class).cityAt(start.get("latitude").getAsDouble(),
                    start.get("longitude").getAsDouble());
        } catch (ApiError e) {
            throw new ApiError(ApiError.CITY_NOT_OPEN, "<当前城市>暂未开通拼车服务");
        }
        if (!city.get("open").getAsBoolean()) {
            throw new ApiError(ApiError.CITY_NOT_OPEN, "<" + text(city, "full_name") + ">暂未开通拼车服务");
        }
        return city;
    }

    /** Road distance (straight line × 1.3) in metres and the fare in fen: 1.5 yuan a km, at least the city's minimum. */
    static int[] fare(JsonObject city, JsonObject start, JsonObject end) {
        int metres = (int) Math.round(distance(start, end) * 1.3);
        long yuan = Math.max(Long.parseLong(text(city, "min_price")), Math.round(metres / 1000.0 * 1.5));
        return new int[] {metres, (int) yuan * 100};
    }

    private Object routePrice(Call call) throws ApiError {
        JsonObject start = location(call, "start_location");
        JsonObject end = location(call, "end_location");
        if (!isPlace(start) || !isPlace(end)) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择起点和终点");
        }
        int[] fare = fare(openCity(start), start, end);
        JsonObject price = new JsonObject();
        price.addProperty("distance", fare[1]);
        price.addProperty("taxi", (int) Math.round(11 + fare[0] / 1000.0 * 2.5) * 100);
        price.addProperty("subsidy", 0);
        price.addProperty("total", fare[1]);
        JsonObject reply = new JsonObject();
        reply.addProperty("distance", fare[0]);
        reply.add("price", price);
        return reply;
    }

    private Object book(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        JsonObject start = location(call, "start_location");
        JsonObject end = location(call, "end_location");
        if (!isPlace(start)) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择起点位置");
        }
        if (!isPlace(end)) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择终点位置");
        }
        JsonObject city = openCity(start);
        long useTime = call.num("usetime", 0);
        if (useTime <= now()) {
            throw new ApiError(ApiError.BAD_PARAM, "出发时间不能为过去的时间");
        }
        if (call.num("skip_warning", 0) != 1) {
            for (Order order : orders) {
                if (order.passengerId == me && tick(order).state == ACCEPTABLE) {
                    throw new ApiError(20011, "您还有一个订单在等待车主接单，确定继续叫车吗？");
                }
            }
        }
        Order order = new Order();
        order.id = nextId++;
        order.passengerId = me;
        order.source = (int) call.num("source", WORK);
        order.appointType = (int) call.num("appoint_type", 0);
        String appointed = call.str("appoint_driver_ids");
        order.appointDriverIds = appointed == null ? "" : appointed;
        order.start = copy(start);
        order.end = copy(end);
        String mark = call.str("passenger_mark");
        order.mark = mark == null ? "" : mark;
        order.useTime = useTime;
        order.createTime = now();
        order.stateTime = order.createTime;
        int[] fare = fare(city, start, end);
        order.distance = fare[0];
        order.price = fare[1];
        Set<Long> drivers = new HashSet<>();
        for (Order other : orders) {
            if (other.driverId != 0 && other.driverId != me && distance(other.start, start) < CityArea.CITY_RADIUS) {
                drivers.add(other.driverId);
            }
        }
        order.pushNumber = drivers.size();
        orders.add(order);
        return render(order, true, me);
    }

    // ---- one order ----

    private Object detail(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        Order order = require(call, call.num("id", 0));
        return render(order, asPassenger(call, order, me), me);
    }

    private Object states(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        JsonArray results = new JsonArray();
        String ids = call.str("ids");
        for (String id : (ids == null ? "" : ids).split(",")) {
            Order order = id.trim().isEmpty() ? null : order(Long.parseLong(id.trim()));
            if (order != null) {
                JsonObject bean = new JsonObject();
                bean.addProperty("id", order.id);
                bean.add("state", status(order, asPassenger(call, order, me), me));
                results.add(bean);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private Object accept(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        Order order = require(call, call.num("id", 0));
        if (order.passengerId == me) {
            throw new ApiError(ApiError.BAD_PARAM, "不能接自己的订单");
        }
        if (order.state != ACCEPTABLE) {
            throw new ApiError(20005, order.driverId != 0 ? "手慢了，订单已被其他车主抢走" : "订单已失效");
        }
        if (number(user.getAsJsonObject("auth"), "state") != 2) {
            throw new ApiError(20002, "接单前请先完成实名认证");
        }
        if (number(user.getAsJsonObject("driver"), "state") != 2) {
            throw new ApiError(20003, "接单前请先通过车主认证");
        }
        if (order.source == APPOINT && !Arrays.asList(order.appointDriverIds.split(",")).contains(String.valueOf(me))) {
            throw new ApiError(20006, "该订单只能由乘客指定的车主接单");
        }
        order.driverId = me;
        order.acceptTime = now();
        JsonObject car = user.getAsJsonObject("car");
        order.car = new JsonObject();
        order.car.add("model", car.get("model"));
        order.car.add("color", car.get("color"));
        order.car.add("number", car.get("number"));
        move(order, PAYING);
        return render(order, false, me);
    }

    private Object cancel(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        Order order = require(call, call.num("id", 0));
        if (order.passengerId != me) {
            throw new ApiError(ApiError.BAD_PARAM, "只有乘客可以取消订单");
        }
        int seen = (int) call.num("state", 0);
        if (seen != order.state) {
            throw new ApiError(20011, "订单状态已变化，请刷新后再试");
        }
        String reason = call.str("reason");
        order.cancel = new JsonObject();
        order.cancel.addProperty("cause", call.num("cause", 1));
        order.cancel.addProperty("reason", reason == null ? "" : reason);
        if (order.state == ACCEPTABLE) {
            order.cancel.addProperty("hint", "乘客取消了叫车");
            move(order, CANCELED_BOOKING);
        } else if (order.state == PAYING) {
            order.cancel.addProperty("hint", "乘客在支付前取消了订单");
            move(order, CANCELED_PAYING);
        } else if (order.state == WAITING_GO) {
            if (reason == null || reason.trim().isEmpty()) {
                throw new ApiError(ApiError.BAD_PARAM, "请填写取消原因");
            }
            order.cancel.addProperty("hint", "同意后乘客支付的金额将退还给乘客；" + CANCEL_WINDOW / 60
                    + "分钟内不处理将视为同意");
            move(order, CANCELING);
        } else {
            throw new ApiError(20011, "当前订单不能取消");
        }
        return render(order, true, me);
    }

    private Object dealCancel(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        Order order = require(call, call.num("id", 0));
        if (order.driverId != me) {
            throw new ApiError(ApiError.BAD_PARAM, "只有车主可以处理取消申请");
        }
        if (order.state != CANCELING) {
            throw new ApiError(20011, "取消申请已处理");
        }
        if (call.num("agree", 0) == 1) {
            move(order, CANCEL_AGREED);
            server.area(PayArea.class).refund(order);
        } else {
            move(order, CANCEL_REJECTED);
        }
        return render(order, false, me);
    }

    private Object confirm(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        Order order = require(call, call.num("id", 0));
        if (order.passengerId != me || order.state != WAITING_GO && order.state != CANCEL_REJECTED) {
            throw new ApiError(20011, "当前订单不能确认搭乘");
        }
        move(order, COMPLETE);
        server.area(PayArea.class).addToWallet(order.driverId, order.price, "拼车收入");
        for (long id : new long[] {order.passengerId, order.driverId}) {
            JsonObject user = users().user(id);
            user.addProperty("order_count", number(user, "order_count") + 1);
        }
        return render(order, true, me);
    }

    private Object comment(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        Order order = require(call, call.num("order_id", 0));
        boolean passenger = order.passengerId == me;
        if (!passenger && order.driverId != me) {
            throw new ApiError(ApiError.BAD_PARAM, "不能评价别人的订单");
        }
        if (order.state != COMPLETE) {
            throw new ApiError(20011, "行程结束后才能评价");
        }
        if ((passenger ? order.passengerComment : order.driverComment) != null) {
            throw new ApiError(20011, "您已评价过该订单");
        }
        String content = call.str("content");
        if (content == null || content.trim().length() < 5) {
            throw new ApiError(ApiError.BAD_PARAM, "评价不得少于5字");
        }
        long score = call.num("score", 1);
        JsonObject comment = new JsonObject();
        comment.addProperty("id", order.id * 10 + (passenger ? 1 : 2));
        comment.addProperty("type", passenger ? 1 : 2);
        comment.addProperty("score", score);
        comment.addProperty("content", content.trim());
        comment.addProperty("createtime", now());
        if (passenger) {
            order.passengerComment = comment;
        } else {
            order.driverComment = comment;
        }
        JsonObject reply = ok("");
        // a passenger's good word earns a coupon, offered on the coupon page
        if (passenger && score == 1) {
            String url = text(seed().config.getAsJsonObject("options").getAsJsonObject("global"), "h5_get_coupon_url");
            reply.addProperty("link", url + "?order_id=" + order.id);
        }
        return reply;
    }

    /** Fixes sent for an order (form field data: a JSON array of {order_id, latitude, longitude, scale, state, time}). */
    private Object track(Call call) throws ApiError {
        String data = call.str("data");
        if (data == null) {
            throw new ApiError(ApiError.BAD_PARAM, "data is missing");
        }
        for (JsonElement element : new JsonParser().parse(data).getAsJsonArray()) {
            JsonObject fix = element.getAsJsonObject();
            Order order = order(number(fix, "order_id"));
            if (order != null) {
                order.track.add(fix);
            }
        }
        return ok("");
    }

    // ---- lists ----

    private interface Filter {
        Predicate<Order> of(long me);
    }

    private Object list(Call call, Filter filter) throws ApiError {
        long me = number(users().require(call), "id");
        Predicate<Order> predicate = filter.of(me);
        List<Order> matching = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = tick(orders.get(i));
            if (predicate.test(order)) {
                matching.add(order);
            }
        }
        long from = call.num("page_from", 0);
        int size = (int) call.num("page_size", 20);
        JsonArray results = new JsonArray();
        long to = from;
        int index = 0;
        for (; index < matching.size() && results.size() < size; index++) {
            Order order = matching.get(index);
            if (from == 0 || order.id < from) {
                results.add(render(order, order.passengerId == me, me));
                to = order.id;
            }
        }
        JsonObject page = new JsonObject();
        page.addProperty("from", from);
        page.addProperty("size", size);
        page.addProperty("count", matching.size());
        page.addProperty("to", to);
        page.addProperty("has_more", index < matching.size() ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        reply.add("page", page);
        return reply;
    }

    /** Open orders another passenger waits with, that this driver may take. */
    static boolean open(Order order, long me) {
        return order.state == ACCEPTABLE && order.driverId == 0 && order.passengerId != me
                && (order.source != APPOINT || Arrays.asList(order.appointDriverIds.split(",")).contains(String.valueOf(me)));
    }

    /** Commute orders toward the driver's company (up) or home (down). */
    private Object listRoute(Call call, boolean up) throws ApiError {
        JsonObject user = users().require(call);
        return list(call, me -> o -> open(o, me) && o.source == WORK
                && Boolean.valueOf(up).equals(toWork(user, o.start)));
    }

    private Object listNear(Call call) throws ApiError {
        JsonObject start = location(call, "start_location");
        JsonObject end = location(call, "end_location");
        if (!isPlace(start) && !isPlace(end)) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择起点或终点");
        }
        return list(call, me -> o -> open(o, me)
                && (!isPlace(start) || distance(start, o.start) <= NEAR_RADIUS)
                && (!isPlace(end) || distance(end, o.end) <= NEAR_RADIUS));
    }

    // ---- home ----

    private Object home(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        int passenger = 0;
        int driver = 0;
        int up = 0;
        int down = 0;
        for (Order order : orders) {
            int state = tick(order).state;
            if (order.passengerId == me && PASSENGER_OPEN.contains(state)) {
                passenger++;
            }
            if (order.driverId == me && DRIVER_OPEN.contains(state)) {
                driver++;
            }
            if (open(order, me) && order.source == WORK) {
                Boolean toWork = toWork(user, order.start);
                if (toWork != null) {
                    if (toWork) {
                        up++;
                    } else {
                        down++;
                    }
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("balance", server.area(CashArea.class).balance(me));
        reply.addProperty("passenger_list", passenger);
        reply.addProperty("driver_list", driver);
        reply.addProperty("driver_up_list", up);
        reply.addProperty("driver_down_list", down);
        return reply;
    }

    /** True if the departure is nearer the user's home than the company (a ride to work), null if unknown. */
    static Boolean toWork(JsonObject user, JsonObject departure) {
        JsonElement home = user.get("home_location");
        JsonElement company = user.get("company_location");
        if (departure == null || home == null || !home.isJsonObject() || company == null || !company.isJsonObject()) {
            return null;
        }
        return distance(departure, home.getAsJsonObject()) < distance(departure, company.getAsJsonObject());
    }
}
