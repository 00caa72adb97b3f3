// Part of the stand-in backend (stubs/server): wallets, their records and cash-outs.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Each user's balance in cents (as /v3/misc/home and the wallet show it) and wallet records
 * (CashBean: type 1 ride income, 2 ride spending, 3 cash-out, 4 other), newest first.
 * A cash-out (/v2/user/deposit) takes the amount and the part of the fee the rest of the balance
 * can pay; the other part of the fee comes off the amount paid out. Fee: Alipay 0.5%, at least
 * 1 yuan; bank card 1%, at least 2 yuan.
 */
public class CashArea extends Area {

    public static final int RIDE_INCOME = 1;
    public static final int RIDE_SPENDING = 2;
    public static final int CASH_OUT = 3;
    public static final int OTHER = 4;
    private static final String[] TYPE_NAMES = {"", "搭载", "用车", "提现", "其他"};

    private final Map<Long, Long> balances = new HashMap<>();
    private final Map<Long, List<JsonObject>> records = new HashMap<>();
    private final Map<Long, JsonObject> cashOuts = new HashMap<>();

    CashArea(StubServer server) {
        super(server);
        route("/v2/user/income_summary", this::summary);
        route("/v2/user/income_detail", this::detail);
        route("/v2/user/deposit_charge", this::charges);
        route("/v2/user/deposit", this::deposit);
        route("/v2/user/deposit_detail", this::depositDetail);
        route("/v1/user/bank_list", call -> {
            JsonArray banks = Seed.read("banks.json").getAsJsonArray();
            JsonObject reply = new JsonObject();
            reply.add("result", banks);
            reply.addProperty("total", banks.size());
            return reply;
        });
    }

    public long balance(long userId) {
        return balances.getOrDefault(userId, 0L);
    }

    /** Adds (or with negative cents takes) money with a wallet record; returns the new balance. */
    public long credit(long userId, long cents, int type, String name) {
        JsonObject record = new JsonObject();
        record.addProperty("name", name);
        record.addProperty("type_name", TYPE_NAMES[type]);
        record.addProperty("color_type", cents < 0 ? 1 : 2);
        return book(userId, cents, type, record);
    }

    /** The user's cash-outs, oldest first. */
    public List<JsonObject> cashOuts(long userId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cashOut : cashOuts.values()) {
            if (number(cashOut, "user_id") == userId) {
                list.add(cashOut);
            }
        }
        return list;
    }

    private long book(long userId, long cents, int type, JsonObject record) {
        record.addProperty("type", type);
        record.addProperty("cents", cents);
        record.addProperty("amount", (cents < 0 ? "-" : "+") + yuan(Math.abs(cents)));
        record.addProperty("time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
        records.computeIfAbsent(userId, id -> new ArrayList<>()).add(0, record);
        long balance = balance(userId) + cents;
        balances.put(userId, balance);
        return balance;
    }

    private List<JsonObject> records(long userId) {
        return records.getOrDefault(userId, new ArrayList<>());
    }

    private Object summary(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        long income = 0;
        long consume = 0;
        long deposit = 0;
        for (JsonObject record : records(me)) {
            long cents = number(record, "cents");
            int type = (int) number(record, "type");
            if (type == CASH_OUT) {
                deposit -= cents;
            } else if (cents > 0) {
                income += cents;
            } else {
                consume -= cents;
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("balance", balance(me));
        reply.addProperty("income", income);
        reply.addProperty("consume", consume);
        reply.addProperty("deposit", deposit);
        reply.addProperty("has", records(me).size() > 10);
        reply.add("incomes", page(records(me), 1, 10));
        return reply;
    }

    private Object detail(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        long type = call.num("type", 0);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject record : records(me)) {
            if (type == 0 || number(record, "type") == type) {
                matching.add(record);
            }
        }
        int page = (int) call.num("page", 1);
        int size = (int) call.num("page_size", 10);
        JsonArray incomes = page(matching, page, size);
        JsonObject reply = new JsonObject();
        reply.addProperty("has", page * size < matching.size());
        reply.addProperty("size", incomes.size());
        reply.add("incomes", incomes);
        return reply;
    }

    private static JsonArray page(List<JsonObject> list, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    private Object charges(Call call) throws ApiError {
        long balance = balance(number(users().require(call), "id"));
        long amount = call.num("deposit_amount", 0);
        JsonObject reply = ok("");
        reply.add("alipay", charge(1, amount, balance));
        reply.add("bank_card", charge(2, amount, balance));
        return reply;
    }

    /** The fee of a cash-out (Charge), split into what the rest of the balance pays and the rest. */
    private static JsonObject charge(int type, long amount, long balance) {
        long charge = type == 1 ? Math.max(100, amount / 200) : Math.max(200, amount / 100);
        long fromBalance = Math.min(charge, Math.max(0, balance - amount));
        JsonObject json = new JsonObject();
        json.addProperty("charge", charge);
        json.addProperty("charge_from_balance", fromBalance);
        json.addProperty("charge_from_deposit", charge - fromBalance);
        json.addProperty("account", amount - (charge - fromBalance));
        json.addProperty("precision", 2);
        return json;
    }

    private Object deposit(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        int type = (int) call.num("type", 0);
        long amount = call.num("deposit_amount", 0);
        String to = type == 1 ? call.str("alipay_account") : call.str("bankcard_name");
        String who = type == 1 ? call.str("alipay_name") : call.str("bankcard_username");
        String number = call.str("bankcard_id");
        if ((type != 1 && type != 2) || empty(to) || empty(who) || (type == 2 && empty(number))) {
            throw new ApiError(ApiError.BAD_PARAM, "请填写提现账户");
        }
        if (amount < 100) {
            throw new ApiError(ApiError.BAD_PARAM, "提现金额至少为1元");
        }
        if (amount > balance(me)) {
            throw new ApiError(ApiError.BAD_PARAM, "余额不足");
        }
        JsonObject charge = charge(type, amount, balance(me));
        long id = cashOuts.size() + 1;
        String target = type == 1 ? "支付宝 " + to
                : to + " 尾号" + number.substring(Math.max(0, number.length() - 4));
        JsonObject record = new JsonObject();
        record.addProperty("name", "提现到" + target);
        record.addProperty("type_name", "处理中");
        record.addProperty("color_type", 2);
        record.addProperty("target_id", id);
        book(me, -amount - number(charge, "charge_from_balance"), CASH_OUT, record);

        JsonObject cashOut = new JsonObject();
        cashOut.addProperty("id", id);
        cashOut.addProperty("user_id", me);
        cashOut.addProperty("type", type);
        cashOut.addProperty("amount", amount);
        cashOut.addProperty("to", target);
        cashOut.addProperty("name", who);
        cashOut.addProperty("time", text(record, "time"));
        cashOut.addProperty("state", "处理中");
        cashOut.add("charge", charge);
        cashOuts.put(id, cashOut);

        JsonObject reply = ok("");
        reply.addProperty("account", number(charge, "account"));
        reply.addProperty("show_text", type == 1 ? "预计2小时内到账" : "预计1-3个工作日到账");
        reply.add("deposit_charge", charge);
        return reply;
    }

    private Object depositDetail(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        JsonObject cashOut = cashOuts.get(call.num("id", 0));
        if (cashOut == null || number(cashOut, "user_id") != me) {
            throw new ApiError(ApiError.BAD_PARAM, "提现记录不存在");
        }
        JsonObject charge = cashOut.getAsJsonObject("charge");
        long fee = number(charge, "charge");
        String hint = number(charge, "charge_from_deposit") == 0 ? "从余额中扣除"
                : number(charge, "charge_from_balance") == 0 ? "从提现金额扣除"
                : "余额扣" + yuan(number(charge, "charge_from_balance")) + "元，提现金额扣"
                + yuan(number(charge, "charge_from_deposit")) + "元";
        JsonArray content = new JsonArray();
        content.add(hint(0, "提现金额", yuan(number(cashOut, "amount")) + "元", null));
        content.add(hint(0, "提现到", text(cashOut, "to") + "（" + text(cashOut, "name") + "）", null));
        content.add(hint(1, "手续费", fee == 0 ? "0" : yuan(fee) + "元", hint));
        content.add(hint(0, "实际到账", yuan(number(charge, "account")) + "元", null));
        content.add(hint(0, "申请时间", text(cashOut, "time"), null));
        content.add(hint(2, "状态", text(cashOut, "state"), null));
        JsonObject reply = new JsonObject();
        reply.addProperty("role_ver", "1");
        reply.add("content", content);
        return reply;
    }

    private static JsonObject hint(int type, String key, String value, String hint) {
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("key", key);
        json.addProperty("value", value);
        json.addProperty("hint", hint);
        return json;
    }

    private static String yuan(long cents) {
        return String.format(Locale.US, "%d.%02d", cents / 100, cents % 100);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }
}
