// Part of the stand-in backend (stubs/server): paying for ride orders with coupons, wallet balance and pay channels.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The bill of an order in state 4 (price, best coupon, wallet balance, what is left to pay), the
 * coupons a user holds (NewCoupon: type 1 takes coupon_amount off, type 2 makes the ride cost
 * coupon_amount) and /v1/pay/dopay. Way 1 pays what coupon and balance cover and needs nothing
 * left; the online ways (2 WeChat, 4 Alipay, 5 UMPay, 6 Baidu) get the channel's trade
 * parameters, and the order is paid only when the channel confirms, which no channel here does.
 */
public class PayArea extends Area {

    /** A paid order: what it took from the wallet and which coupon. */
    private static class Payment {
        long balance;
        long online;
        JsonObject coupon;
    }

    private final Map<Long, Payment> payments = new HashMap<>();
    private final List<JsonObject> trades = new ArrayList<>();
    private long nextCouponId = 801;

    PayArea(StubServer server) {
        super(server);
        route("/v2/pay/init", this::bill);
        route("/v2/coupon/list", this::usableCoupons);
        route("/v1/pay/need_pay", this::needPay);
        route("/v1/pay/dopay", this::pay);
    }

    /** Gives the user a coupon (type 1: amount off; 2: the ride costs the amount); returns its id. */
    public long grantCoupon(long userId, String name, int type, int amountFen) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", nextCouponId++);
        coupon.addProperty("coupon_name", name);
        coupon.addProperty("coupon_amount", amountFen);
        coupon.addProperty("send_reason", "活动赠送");
        coupon.addProperty("end_date", "2099-12-31");
        coupon.addProperty("type", type);
        coupon.addProperty("num", 1);
        couponsOf(userId).add(coupon);
        return number(coupon, "id");
    }

    /** The user's wallet balance in fen (the wallet itself is CashArea's). */
    public long wallet(long userId) {
        return server.area(CashArea.class).balance(userId);
    }

    /** Puts fen into the user's wallet, or takes them out when negative; what names the entry. */
    public void addToWallet(long userId, long fen, String what) {
        server.area(CashArea.class).credit(userId, fen, fen < 0 ? CashArea.RIDE_SPENDING : CashArea.OTHER, what);
    }

    /** Online payments started (way, order id, amount), oldest first. */
    public List<JsonObject> trades() {
        return trades;
    }

    /** Gives back what a cancelled order took: money to the wallet, the coupon to its holder. */
    void refund(OrderArea.Order order) {
        Payment payment = payments.remove(order.id);
        if (payment != null) {
            addToWallet(order.passengerId, payment.balance + payment.online, "拼车退款");
            if (payment.coupon != null) {
                couponsOf(order.passengerId).add(payment.coupon);
            }
        }
    }

    /** The coupons the user holds (the live list, CouponArea's). */
    private List<JsonObject> couponsOf(long userId) {
        return server.area(CouponArea.class).coupons(userId);
    }

    private static long afterCoupon(long price, JsonObject coupon) {
        if (coupon == null) {
            return price;
        }
        long amount = number(coupon, "coupon_amount");
        return number(coupon, "type") == 2 ? Math.min(price, amount) : Math.max(0, price - amount);
    }

    /** The passenger's order waiting for payment. */
    private OrderArea.Order payable(long me, long orderId) throws ApiError {
        OrderArea.Order order = server.area(OrderArea.class).order(orderId);
        if (order == null || order.passengerId != me) {
            throw new ApiError(ApiError.BAD_PARAM, "订单不存在");
        }
        if (order.state != OrderArea.PAYING) {
            throw new ApiError(20011, "订单当前不能支付");
        }
        return order;
    }

    private Object bill(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        OrderArea.Order order = payable(me, call.num("bookorderid", 0));
        JsonObject best = null;
        for (JsonObject coupon : couponsOf(me)) {
            if (best == null || afterCoupon(order.price, coupon) < afterCoupon(order.price, best)) {
                best = coupon;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("id", 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("price", order.price);
        reply.addProperty("need_pay", afterCoupon(order.price, best));
        reply.addProperty("balance", wallet(me));
        reply.add("coupon", best == null ? none : copy(best));
        reply.addProperty("baidu_flag", 0);
        return reply;
    }

    private Object usableCoupons(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        payable(me, call.num("bookorderid", 0));
        JsonArray result = new JsonArray();
        for (JsonObject coupon : couponsOf(me)) {
            result.add(copy(coupon));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("total", result.size());
        reply.add("result", result);
        return reply;
    }

    private JsonObject coupon(long me, long id) throws ApiError {
        for (JsonObject coupon : couponsOf(me)) {
            if (number(coupon, "id") == id) {
                return coupon;
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "优惠券不可用");
    }

    private Object needPay(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        OrderArea.Order order = payable(me, call.num("bookorder_id", 0));
        long couponId = call.num("coupon_id", 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("price", afterCoupon(order.price, couponId <= 0 ? null : coupon(me, couponId)));
        return reply;
    }

    private Object pay(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        OrderArea.Order order = payable(me, call.num("bookorderid", 0));
        if (call.num("price", 0) != order.price) {
            throw new ApiError(ApiError.BAD_PARAM, "订单金额已变化，请重新支付");
        }
        long couponId = call.num("couponid", 0);
        JsonObject coupon = couponId <= 0 ? null : coupon(me, couponId);
        long balance = call.num("balance", 0);
        if (balance < 0 || balance > wallet(me)) {
            throw new ApiError(ApiError.BAD_PARAM, "余额不足");
        }
        long left = afterCoupon(order.price, coupon) - balance;
        if (left < 0) {
            throw new ApiError(ApiError.BAD_PARAM, "支付金额有误");
        }
        int way = (int) call.num("type", 0);
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        if (way == 1) {
            if (left != 0) {
                throw new ApiError(ApiError.BAD_PARAM, "还需在线支付" + left / 100.0 + "元");
            }
            Payment payment = new Payment();
            payment.balance = balance;
            payment.coupon = coupon;
            if (coupon != null) {
                couponsOf(me).remove(coupon);
            }
            addToWallet(me, -balance, "拼车支付");
            payments.put(order.id, payment);
            server.area(OrderArea.class).paid(order);
            return reply;
        }
        if (left == 0) {
            throw new ApiError(ApiError.BAD_PARAM, "无需在线支付");
        }
        String tradeNo = "T" + order.id + "-" + (trades.size() + 1);
        JsonObject trade = new JsonObject();
        trade.addProperty("trade_no", tradeNo);
        trade.addProperty("type", way);
        trade.addProperty("order_id", order.id);
        trade.addProperty("amount", left);
        trades.add(trade);
        switch (way) {
            case 2:
                JsonObject weipay = new JsonObject();
                weipay.addProperty("prepay_id", tradeNo);
                weipay.addProperty("nonce_str", Long.toHexString(order.id * 7919 + trades.size()));
                weipay.addProperty("time_stamp", String.valueOf(OrderArea.now()));
                weipay.addProperty("sign", Integer.toHexString(tradeNo.hashCode()));
                reply.add("weipay", weipay);
                break;
            case 4:
                reply.addProperty("alipay", "out_trade_no%3D%22" + tradeNo + "%22%26total_fee%3D%22" + left / 100.0 + "%22");
                break;
            case 5:
                reply.addProperty("umpay", tradeNo);
                break;
            case 6:
                reply.addProperty("baifupay", "service_code=1&order_no=" + tradeNo + "&total_amount=" + left);
                break;
            default:
                throw new ApiError(ApiError.BAD_PARAM, "不支持的支付方式");
        }
        return reply;
    }
}
