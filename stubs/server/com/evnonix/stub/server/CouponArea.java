// Part of the stand-in backend (stubs/server): a user's coupons and redeeming codes for them.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Codes are the coupon_codes of data/mine.json; each can be redeemed once per user and gives a
 * coupon valid for its days. Replies carry CouponChangeResult's result_code: 3000 redeemed, 3010
 * already redeemed, 3001 no such code.
 */
public class CouponArea extends Area {

    private final JsonArray codes = Seed.read("mine.json").getAsJsonObject().getAsJsonArray("coupon_codes");
    private final Map<Long, List<JsonObject>> coupons = new HashMap<>();
    private long nextId = 1;

    CouponArea(StubServer server) {
        super(server);
        route("/v2/user/coupon_list", this::list);
        route("/v1/coupon/get_coupon_by_code", this::redeem);
    }

    /** The coupons the user holds, newest first. */
    public List<JsonObject> coupons(long userId) {
        return coupons.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    /** page_index from 0, page_size. */
    private Object list(Call call) throws ApiError {
        List<JsonObject> mine = coupons(number(users().require(call), "id"));
        int index = (int) Math.max(0, call.num("page_index", 0));
        int size = (int) Math.max(1, call.num("page_size", 20));
        JsonArray result = new JsonArray();
        for (int i = index * size; i < Math.min(mine.size(), (index + 1) * size); i++) {
            result.add(copy(mine.get(i)));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", result.size());
        reply.addProperty("total", mine.size());
        reply.add("result", result);
        return reply;
    }

    private Object redeem(Call call) throws ApiError {
        long userId = number(users().require(call), "id");
        String code = call.str("code") == null ? "" : call.str("code").trim();
        JsonObject reply = new JsonObject();
        for (JsonElement element : codes) {
            JsonObject template = element.getAsJsonObject();
            if (!text(template, "code").equalsIgnoreCase(code)) {
                continue;
            }
            for (JsonObject held : coupons(userId)) {
                if (text(template, "code").equals(text(held, "code"))) {
                    reply.addProperty("result_code", 3010);
                    reply.addProperty("result_message", "您已兑换过该优惠券");
                    return reply;
                }
            }
            JsonObject coupon = copy(template);
            coupon.remove("days");
            coupon.addProperty("id", nextId++);
            coupon.addProperty("num", 1);
            long end = System.currentTimeMillis() + number(template, "days") * 86400000L;
            coupon.addProperty("end_date", "有效期至:" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(end)));
            coupons(userId).add(0, coupon);
            reply.addProperty("result_code", 3000);
            reply.addProperty("result_message", "兑换成功");
            reply.add("singleCoupon", copy(coupon));
            return reply;
        }
        reply.addProperty("result_code", 3001);
        reply.addProperty("result_message", "兑换码不存在");
        return reply;
    }
}
