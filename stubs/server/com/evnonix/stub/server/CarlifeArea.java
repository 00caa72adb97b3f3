// Part of the stand-in backend (stubs/server): car-life services (/magic/v1).
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * /magic/v1/misc/config answers the seed car-life config (app_config.json "carlife"), open
 * ("allow": 1) only to a logged-in user of a city the seed marks "carlife": true. Car brands,
 * series and models come from cars.json; packages, service fee, advisors, shops and the new-user
 * coupons from carlife.json.
 * <p>An order walks the steps 10 booked, 20 taking the car, 30 maintaining, 40 bringing it back,
 * 50 paying, 60 commenting; each is in progress (status 1) then done (2). The advisor's side is
 * {@link #advance(long)}; paying and commenting are the user's. Cancelling is refused (3001) once
 * the advisor has confirmed.
 */
public class CarlifeArea extends Area {

    static final int CANCEL_REFUSED = 3001;
    static final int SLOT_TAKEN = 3002;

    private static final int[] STEPS = {10, 20, 30, 40, 50, 60};
    private static final String[] STEP_NAMES = {"预约成功", "上门取车", "保养中", "送车上门", "支付", "评价"};
    private static final String[][] STEP_DESCS = {
            {"等待车管家确认", "车管家已确认，将按时上门取车"},
            {"车管家正在前往取车", "车管家已取车"},
            {"车辆已到店，正在保养", "保养完成"},
            {"车管家正在送车", "车辆已送达"},
            {"请支付本次服务费用", "支付成功"},
            {"请评价本次服务", "感谢您的评价"}};

    private final JsonObject data = Seed.read("carlife.json").getAsJsonObject();
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    /** Each user's car-life coupons (given on first use), with "used". */
    private final Map<Long, List<JsonObject>> coupons = new HashMap<>();
    /** Payments handed to an SDK, by trade number; they stay open until the SDK confirms. */
    private final Map<String, JsonObject> trades = new HashMap<>();
    private long nextOrderId = 1001;
    private long nextCouponId = 1;

    CarlifeArea(StubServer server) {
        super(server);
        route("/magic/v1/misc/config", this::config);
        route("/magic/v1/misc/car_brand", this::brands);
        route("/magic/v1/misc/car_serie", this::series);
        route("/magic/v1/misc/car_model", this::models);
        route("/magic/v1/maintain/recommend", this::recommend);
        route("/magic/v1/maintain/list", this::packages);
        route("/magic/v1/order/get_advisor_period", this::periods);
        route("/magic/v1/order/create", this::create);
        route("/magic/v1/order/list", this::list);
        route("/magic/v1/order/status", this::status);
        route("/magic/v1/order/cancel", this::cancel);
        route("/magic/v1/order/add_comment", this::comment);
        route("/magic/v1/advisor/detail", this::advisor);
        route("/magic/v1/pay/init", this::payInit);
        route("/magic/v1/pay/coupon_list", this::couponList);
        route("/magic/v1/pay/pre", this::payPre);
    }

    // ---- for tests ----

    /** The order as stored, or null. */
    public JsonObject order(long id) {
        return orders.get(id);
    }

    /**
     * The advisor's next move: confirms a booked order, then finishes the current step and starts
     * the next, up to asking for payment. Returns the order.
     */
    public JsonObject advance(long id) {
        JsonObject order = orders.get(id);
        JsonObject current = order.getAsJsonObject("current_step");
        int step = (int) number(current, "step");
        if (step >= 50 || order.get("cancel") != null) {
            throw new IllegalStateException("order " + id + " waits for the user");
        }
        if (step == 10 && number(current, "status") == 1) {
            setStep(order, 10, 2);
            order.addProperty("is_contact", 1);
            return order;
        }
        setStep(order, step, 2);
        int next = step + 10;
        JsonObject take = order.getAsJsonObject("take_car");
        JsonObject shop = order.getAsJsonObject("shop");
        if (next == 20) {
            take.add("advisor_appoint_location", copy(take.get("driver_appoint_location")));
            take.addProperty("advisor_appoint_time", number(take.getAsJsonObject("driver_appoint_time"), "start"));
            take.add("advisor_current_location", midway(shop.getAsJsonObject("location"), take.getAsJsonObject("driver_appoint_location")));
        } else if (next == 30) {
            JsonObject images = new JsonObject();
            images.add("maintain", copy(data.getAsJsonArray("images")));
            order.add("images", images);
        } else if (next == 40) {
            JsonObject back = new JsonObject();
            back.add("advisor_appoint_location", copy(take.get("driver_appoint_location")));
            back.add("advisor_current_location", midway(shop.getAsJsonObject("location"), take.getAsJsonObject("driver_appoint_location")));
            order.add("back_car", back);
        }
        setStep(order, next, 1);
        return order;
    }

    // ---- config and cars ----

    private Object config(Call call) {
        JsonObject config = copy(seed().config.getAsJsonObject("carlife"));
        JsonObject user = users().current(call);
        long cityId = call.cityId();
        if (cityId == 0 && user != null) {
            cityId = number(user, "city_id");
        }
        JsonObject city = seed().city(cityId);
        boolean open = user != null && city != null && city.get("carlife").getAsBoolean();
        config.addProperty("allow", open ? 1 : 0);
        return config;
    }

    private Object brands(Call call) {
        JsonArray results = new JsonArray();
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement brand : seed().brands) {
            sorted.add(brand.getAsJsonObject());
        }
        sorted.sort((a, b) -> text(a, "initial").compareTo(text(b, "initial")));
        for (JsonObject brand : sorted) {
            JsonObject result = new JsonObject();
            result.addProperty("brand_id", number(brand, "id"));
            result.add("brand", brand.get("brand"));
            result.add("title", brand.get("initial"));
            results.add(result);
        }
        return results(results);
    }

    private Object series(Call call) throws ApiError {
        JsonObject brand = find(seed().brands, call.num("brand_id", 0), "没有该品牌");
        JsonArray results = new JsonArray();
        for (JsonElement element : brand.getAsJsonArray("series")) {
            JsonObject serie = element.getAsJsonObject();
            JsonObject result = new JsonObject();
            result.addProperty("serie_id", number(serie, "id"));
            result.add("serie", serie.get("serie"));
            result.add("title", brand.get("brand"));
            results.add(result);
        }
        return results(results);
    }

    private Object models(Call call) throws ApiError {
        long serieId = call.num("serie_id", 0);
        for (JsonElement brand : seed().brands) {
            for (JsonElement serie : brand.getAsJsonObject().getAsJsonArray("series")) {
                if (number(serie.getAsJsonObject(), "id") == serieId) {
                    JsonArray results = new JsonArray();
                    for (JsonElement model : serie.getAsJsonObject().getAsJsonArray("models")) {
                        JsonObject result = new JsonObject();
                        result.addProperty("model_id", number(model.getAsJsonObject(), "id"));
                        result.add("model", model.getAsJsonObject().get("model"));
                        results.add(result);
                    }
                    return results(results);
                }
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "没有该车系");
    }

    // ---- packages ----

    /** {car: {car_id, mileage, start_run}}: the package for the mileage, and the service fee. */
    private Object recommend(Call call) throws ApiError {
        JsonObject car = car(call);
        JsonObject best = null;
        for (JsonElement element : data.getAsJsonArray("packages")) {
            JsonObject candidate = element.getAsJsonObject();
            if (number(candidate, "min_mileage") <= number(car, "mileage")) {
                best = candidate;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("package", packageOf(best));
        JsonArray services = new JsonArray();
        JsonObject service = data.getAsJsonObject("service");
        JsonObject free = new JsonObject();
        free.add("name", service.get("name"));
        free.add("desc", service.get("desc"));
        free.add("unit_price", service.get("unit_price"));
        free.addProperty("enable_type", 1);
        services.add(free);
        reply.add("services", services);
        return reply;
    }

    private Object packages(Call call) throws ApiError {
        car(call);
        JsonArray packages = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("packages")) {
            packages.add(packageOf(element.getAsJsonObject()));
        }
        JsonObject reply = new JsonObject();
        reply.add("packages", packages);
        return reply;
    }

    private JsonObject car(Call call) throws ApiError {
        JsonElement car = call.json.get("car");
        if (car == null || !car.isJsonObject() || seed().carModel(number(car.getAsJsonObject(), "car_id")) == null) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择车型");
        }
        return car.getAsJsonObject();
    }

    private JsonObject packageOf(JsonObject seedPackage) {
        JsonArray items = new JsonArray();
        for (JsonElement id : seedPackage.getAsJsonArray("items")) {
            items.add(item(id.getAsLong()));
        }
        JsonObject result = new JsonObject();
        result.add("name", seedPackage.get("name"));
        result.add("items", items);
        result.add("price", price(items));
        return result;
    }

    private JsonObject item(long id) {
        for (JsonElement item : data.getAsJsonArray("items")) {
            if (number(item.getAsJsonObject(), "id") == id) {
                JsonObject result = copy(item.getAsJsonObject());
                result.addProperty("is_click", 1);
                result.addProperty("enable_type", 0);
                return result;
            }
        }
        return null;
    }

    /** Prices in cents: the items, the service fee (waived), what is paid and the 4S shop's price. */
    private JsonObject price(JsonArray items) {
        long itemPrice = 0;
        for (JsonElement item : items) {
            itemPrice += number(item.getAsJsonObject(), "unit_price");
        }
        JsonObject service = data.getAsJsonObject("service");
        JsonObject price = new JsonObject();
        price.addProperty("item", itemPrice);
        price.addProperty("service", number(service, "unit_price"));
        price.addProperty("service_subsidy", number(service, "unit_price"));
        price.add("service_subsidy_content", service.get("subsidy_content"));
        price.addProperty("pay", itemPrice);
        price.addProperty("origin", Math.round(itemPrice * data.get("origin_rate").getAsDouble()));
        return price;
    }

    // ---- booking ----

    /** {location}: the next days' slots; a slot is taken when every advisor has an order then. */
    private Object periods(Call call) throws ApiError {
        serviceArea(call.json.get("location"));
        JsonArray days = new JsonArray();
        ZoneId zone = ZoneId.systemDefault();
        LocalDate today = LocalDate.now(zone);
        for (int d = 1; d <= data.get("days").getAsInt(); d++) {
            LocalDate day = today.plusDays(d);
            JsonArray range = new JsonArray();
            for (JsonElement slot : data.getAsJsonArray("slots")) {
                int from = slot.getAsJsonArray().get(0).getAsInt();
                int to = slot.getAsJsonArray().get(1).getAsInt();
                JsonObject period = new JsonObject();
                long start = day.atTime(from, 0).atZone(zone).toEpochSecond();
                period.addProperty("start", start);
                period.addProperty("end", day.atTime(to, 0).atZone(zone).toEpochSecond());
                period.addProperty("content", String.format("%02d:00-%02d:00", from, to));
                period.addProperty("enable", bookedAt(start) < data.getAsJsonArray("advisors").size() ? 1 : 0);
                range.add(period);
            }
            JsonObject appoint = new JsonObject();
            appoint.addProperty("content", (d == 1 ? "明天 " : d == 2 ? "后天 " : "")
                    + String.format("%02d月%02d日", day.getMonthValue(), day.getDayOfMonth()));
            appoint.add("time_range", range);
            days.add(appoint);
        }
        JsonObject reply = new JsonObject();
        reply.add("result", days);
        return reply;
    }

    private int bookedAt(long start) {
        int count = 0;
        for (JsonObject order : orders.values()) {
            if (order.get("cancel") == null && number(order.getAsJsonObject("take_car")
                    .getAsJsonObject("driver_appoint_time"), "start") == start) {
                count++;
            }
        }
        return count;
    }

    /** The car-life city around the location; an error where there is no service. */
    private JsonObject serviceArea(JsonElement location) throws ApiError {
        if (location == null || !location.isJsonObject()) {
            throw new ApiError(ApiError.BAD_PARAM, "请填写取车地址");
        }
        JsonObject point = location.getAsJsonObject();
        JsonObject city = server.area(CityArea.class).cityAt(point.get("latitude").getAsDouble(), point.get("longitude").getAsDouble());
        if (!city.get("carlife").getAsBoolean()) {
            throw new ApiError(ApiError.CITY_NOT_OPEN, "该城市暂未开通上门保养服务");
        }
        return city;
    }

    /** {car, take_car: {driver_appoint_location, driver_appoint_time}, type, package: {item_ids, name}}. */
    private Object create(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject request = call.json;
        JsonObject car = car(call);
        JsonObject take = request.getAsJsonObject("take_car");
        JsonElement location = take == null ? null : take.get("driver_appoint_location");
        serviceArea(location);
        JsonObject time = take.getAsJsonObject("driver_appoint_time");
        if (time == null || number(time, "start") <= System.currentTimeMillis() / 1000) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择取车时间");
        }
        if (bookedAt(number(time, "start")) >= data.getAsJsonArray("advisors").size()) {
            throw new ApiError(SLOT_TAKEN, "当前时间段已被预约，请选择其他时间段");
        }
        JsonArray items = new JsonArray();
        JsonObject pack = request.getAsJsonObject("package");
        for (String id : (pack == null || text(pack, "item_ids") == null ? "" : text(pack, "item_ids")).split(",")) {
            JsonObject item = id.trim().isEmpty() ? null : item(Long.parseLong(id.trim()));
            if (item != null) {
                items.add(item);
            }
        }
        if (items.size() == 0) {
            throw new ApiError(ApiError.BAD_PARAM, "请选择保养项目");
        }
        long type = number(request, "type");
        JsonObject model = seed().carModel(number(car, "car_id"));
        JsonObject order = new JsonObject();
        order.addProperty("id", nextOrderId++);
        order.addProperty("user_id", number(user, "id"));
        order.addProperty("type", type);
        order.addProperty("type_name", type == 1 ? "洗车" : "保养");
        JsonObject orderCar = new JsonObject();
        orderCar.addProperty("car_id", number(car, "car_id"));
        orderCar.addProperty("model_name", text(model, "brand") + text(model, "serie") + " " + text(model, "model"));
        orderCar.addProperty("start_run", number(car, "start_run"));
        orderCar.addProperty("mileage", number(car, "mileage"));
        order.add("car", orderCar);
        JsonObject takeCar = new JsonObject();
        takeCar.add("driver_appoint_location", copy(location));
        takeCar.add("driver_appoint_time", copy(time));
        order.add("take_car", takeCar);
        order.add("items", items);
        order.add("price", price(items));
        order.add("advisor", copy(data.getAsJsonArray("advisors").get(0)));
        order.add("shop", nearestShop(location.getAsJsonObject()));
        order.addProperty("is_contact", 0);
        order.addProperty("create_time", System.currentTimeMillis() / 1000);
        order.add("steps", new JsonArray());
        setStep(order, 10, 1);
        orders.put(number(order, "id"), order);
        JsonObject reply = copy(order);
        reply.addProperty("msg", "预约成功，车管家将尽快与您联系");
        return reply;
    }

    private JsonObject nearestShop(JsonObject location) {
        JsonObject best = null;
        double bestDistance = 0;
        for (JsonElement element : data.getAsJsonArray("shops")) {
            JsonObject shop = element.getAsJsonObject().getAsJsonObject("location");
            double distance = CityArea.distance(location.get("latitude").getAsDouble(), location.get("longitude").getAsDouble(),
                    shop.get("latitude").getAsDouble(), shop.get("longitude").getAsDouble());
            if (best == null || distance < bestDistance) {
                best = element.getAsJsonObject();
                bestDistance = distance;
            }
        }
        return copy(best);
    }

    private static JsonObject midway(JsonObject a, JsonObject b) {
        JsonObject point = new JsonObject();
        point.addProperty("name", "车管家当前位置");
        point.addProperty("latitude", (a.get("latitude").getAsDouble() + b.get("latitude").getAsDouble()) / 2);
        point.addProperty("longitude", (a.get("longitude").getAsDouble() + b.get("longitude").getAsDouble()) / 2);
        return point;
    }

    /** Sets the step's status (adding the step if new) and makes it the current one. */
    private static void setStep(JsonObject order, int step, int status) {
        JsonArray steps = order.getAsJsonArray("steps");
        JsonObject target = null;
        for (JsonElement element : steps) {
            if (number(element.getAsJsonObject(), "step") == step) {
                target = element.getAsJsonObject();
            }
        }
        if (target == null) {
            target = new JsonObject();
            target.addProperty("step", step);
            steps.add(target);
        }
        int index = (step / 10) - 1;
        target.addProperty("status", status);
        target.addProperty("content", STEP_NAMES[index]);
        target.addProperty("sub_content", STEP_DESCS[index][status - 1]);
        target.addProperty("update_time", System.currentTimeMillis() / 1000);
        order.add("current_step", copy(target));
    }

    // ---- orders ----

    /** {page_from, page_size}: the user's orders, newest first, below the id page_from (0: from the top). */
    private Object list(Call call) throws ApiError {
        long userId = number(users().require(call), "id");
        long from = call.num("page_from", 0);
        int size = (int) Math.max(1, call.num("page_size", 20));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : orders.values()) {
            if (number(order, "user_id") == userId && (from <= 0 || number(order, "id") < from)) {
                mine.add(0, order);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = 0; i < Math.min(size, mine.size()); i++) {
            page.add(copy(mine.get(i)));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("from", from);
        pagination.addProperty("size", size);
        pagination.addProperty("count", page.size());
        pagination.addProperty("to", page.size() == 0 ? from : number(page.get(page.size() - 1).getAsJsonObject(), "id"));
        pagination.addProperty("has_more", mine.size() > size ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.add("orders", page);
        reply.add("page", pagination);
        return reply;
    }

    private JsonObject mine(Call call) throws ApiError {
        long userId = number(users().require(call), "id");
        JsonObject order = orders.get(call.num("order_id", 0));
        if (order == null || number(order, "user_id") != userId) {
            throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
        }
        return order;
    }

    private Object status(Call call) throws ApiError {
        return copy(mine(call));
    }

    private Object cancel(Call call) throws ApiError {
        JsonObject order = mine(call);
        if (order.get("cancel") != null) {
            throw new ApiError(ApiError.BAD_PARAM, "订单已取消");
        }
        if (number(order, "is_contact") == 1 || number(order.getAsJsonObject("current_step"), "step") > 10) {
            throw new ApiError(CANCEL_REFUSED, "车管家已经开始为您服务，请先联系车管家");
        }
        JsonObject cancel = new JsonObject();
        cancel.addProperty("step", number(order.getAsJsonObject("current_step"), "step"));
        cancel.addProperty("cancel_type", 1);
        cancel.addProperty("title", "订单已取消");
        cancel.addProperty("content", "您已取消本次预约");
        cancel.addProperty("url", "");
        cancel.addProperty("cancel_time", System.currentTimeMillis() / 1000);
        order.add("cancel", cancel);
        return copy(order);
    }

    /** {order_id, content, advisor_score, service_score}, once the order is paid. */
    private Object comment(Call call) throws ApiError {
        JsonObject order = mine(call);
        JsonObject current = order.getAsJsonObject("current_step");
        if (number(current, "step") != 60 || number(current, "status") != 1) {
            throw new ApiError(ApiError.BAD_PARAM, "该订单当前不能评价");
        }
        long advisorScore = call.num("advisor_score", 0);
        long serviceScore = call.num("service_score", 0);
        String content = call.str("content") == null ? "" : call.str("content").trim();
        if (advisorScore < 1 || advisorScore > 5 || serviceScore < 1 || serviceScore > 5 || content.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "请为本次服务打分并填写评价");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("service_score", serviceScore);
        comment.addProperty("advisor_score", advisorScore);
        comment.addProperty("content", content);
        order.add("comment", comment);
        setStep(order, 60, 2);
        JsonObject reply = copy(comment);
        reply.addProperty("order_id", number(order, "id"));
        reply.addProperty("create_time", System.currentTimeMillis() / 1000);
        return reply;
    }

    private Object advisor(Call call) throws ApiError {
        return find(data.getAsJsonArray("advisors"), call.num("advisor_id", 0), "没有该车管家");
    }

    // ---- pay ----

    private JsonObject payable(Call call) throws ApiError {
        JsonObject order = mine(call);
        JsonObject current = order.getAsJsonObject("current_step");
        if (number(current, "step") != 50 || number(current, "status") != 1) {
            throw new ApiError(ApiError.BAD_PARAM, "该订单当前无需支付");
        }
        return order;
    }

    private List<JsonObject> coupons(long userId) {
        return coupons.computeIfAbsent(userId, id -> {
            List<JsonObject> given = new ArrayList<>();
            for (JsonElement element : data.getAsJsonArray("coupons")) {
                JsonObject coupon = copy(element.getAsJsonObject());
                coupon.addProperty("id", nextCouponId++);
                coupon.addProperty("used", false);
                given.add(coupon);
            }
            return given;
        });
    }

    private List<JsonObject> unusedCoupons(long userId) {
        List<JsonObject> unused = new ArrayList<>();
        for (JsonObject coupon : coupons(userId)) {
            if (!coupon.get("used").getAsBoolean()) {
                unused.add(coupon);
            }
        }
        return unused;
    }

    /** BillInfo: the price, the wallet (cents), the best coupon (id 0: none) and what is left to pay. */
    private Object payInit(Call call) throws ApiError {
        JsonObject order = payable(call);
        long userId = number(order, "user_id");
        long price = number(order.getAsJsonObject("price"), "pay");
        JsonObject best = null;
        for (JsonObject coupon : unusedCoupons(userId)) {
            if (best == null || number(coupon, "coupon_amount") > number(best, "coupon_amount")) {
                best = coupon;
            }
        }
        JsonObject coupon = best == null ? new JsonObject() : copy(best);
        if (best == null) {
            coupon.addProperty("id", 0);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("price", price);
        reply.addProperty("balance", server.area(CashArea.class).balance(userId));
        reply.addProperty("need_pay", Math.max(0, price - number(coupon, "coupon_amount")));
        reply.add("coupon", coupon);
        reply.addProperty("baidu_flag", 0);
        return reply;
    }

    private Object couponList(Call call) throws ApiError {
        JsonObject order = payable(call);
        JsonArray list = new JsonArray();
        for (JsonObject coupon : unusedCoupons(number(order, "user_id"))) {
            list.add(copy(coupon));
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", list.size());
        page.addProperty("has_more", 0);
        JsonObject reply = new JsonObject();
        reply.add("coupons", list);
        reply.add("page", page);
        return reply;
    }

    /**
     * type, price, balance, couponsum, couponid, order_id. Type 1 (nothing left to pay) pays at
     * once from the coupon and the wallet; the others open a trade for the SDK of that type.
     */
    private Object payPre(Call call) throws ApiError {
        JsonObject order = payable(call);
        long userId = number(order, "user_id");
        long price = number(order.getAsJsonObject("price"), "pay");
        if (call.num("price", -1) != price) {
            throw new ApiError(ApiError.BAD_PARAM, "订单金额有变化，请重新进入支付");
        }
        JsonObject coupon = null;
        long couponId = call.num("couponid", 0);
        if (couponId > 0) {
            for (JsonObject held : unusedCoupons(userId)) {
                if (number(held, "id") == couponId) {
                    coupon = held;
                }
            }
            if (coupon == null || call.num("couponsum", 0) != number(coupon, "coupon_amount")) {
                throw new ApiError(ApiError.BAD_PARAM, "优惠券不可用");
            }
        }
        long balance = call.num("balance", 0);
        if (balance < 0 || balance > server.area(CashArea.class).balance(userId)) {
            throw new ApiError(ApiError.BAD_PARAM, "余额不足");
        }
        long due = price - (coupon == null ? 0 : Math.min(price, number(coupon, "coupon_amount"))) - balance;
        int type = (int) call.num("type", 0);
        JsonObject reply = new JsonObject();
        if (type == 1) {
            if (due > 0) {
                throw new ApiError(ApiError.BAD_PARAM, "还需支付" + due / 100.0 + "元");
            }
            if (balance > 0) {
                server.area(CashArea.class).credit(userId, -balance, CashArea.OTHER, text(order, "type_name") + "订单" + number(order, "id"));
            }
            if (coupon != null) {
                coupon.addProperty("used", true);
            }
            setStep(order, 50, 2);
            setStep(order, 60, 1);
            reply.addProperty("success", true);
            return reply;
        }
        if (due <= 0) {
            throw new ApiError(ApiError.BAD_PARAM, "无需在线支付");
        }
        String tradeNo = "CL" + number(order, "id") + "T" + (trades.size() + 1);
        JsonObject trade = new JsonObject();
        trade.addProperty("order_id", number(order, "id"));
        trade.addProperty("type", type);
        trade.addProperty("amount", due);
        trade.addProperty("balance", balance);
        trade.addProperty("coupon_id", couponId);
        trades.put(tradeNo, trade);
        String yuan = String.format("%.2f", due / 100.0);
        if (type == 6) {
            reply.addProperty("baifupay", "service_code=1&order_no=" + tradeNo + "&total_amount=" + due + "&goods_name=carlife");
        } else if (type == 4) {
            reply.addProperty("alipay", "partner%3D%22stub%22%26out_trade_no%3D%22" + tradeNo + "%22%26total_fee%3D%22" + yuan + "%22");
        } else if (type == 2) {
            JsonObject weipay = new JsonObject();
            weipay.addProperty("prepay_id", tradeNo);
            weipay.addProperty("nonce_str", Long.toHexString(tradeNo.hashCode()));
            weipay.addProperty("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            weipay.addProperty("sign", Integer.toHexString((tradeNo + yuan).hashCode()));
            reply.add("weipay", weipay);
        } else if (type == 5) {
            reply.addProperty("umpay", tradeNo);
        } else {
            throw new ApiError(ApiError.BAD_PARAM, "不支持该支付方式");
        }
        reply.addProperty("success", true);
        return reply;
    }

    // ---- helpers ----

    private static JsonObject results(JsonArray results) {
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private static JsonObject find(JsonArray array, long id, String missing) throws ApiError {
        for (JsonElement element : array) {
            if (number(element.getAsJsonObject(), "id") == id) {
                return copy(element.getAsJsonObject());
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, missing);
    }
}
