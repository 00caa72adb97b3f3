// Part of the stand-in backend (stubs/server): the older screens' company circle (/v1/company_sns),
// follow and shield lists, and the order chat (/v2/im).
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Companies are seed data (data/old.json "companies", each with its mail suffix in "email"); trade
 * circles are the trades of data/mine.json. A user opens the company circle by adding a work
 * address (add_email: a 4-digit code goes to it, state 1) and sending the code back (auth_email:
 * state 2); the company then joins the account's companys, which opens CommunityArea's company
 * group. Workmates are the users passed with the same company. Each user may invite INVITES
 * workmates by mail. Follows come from FateArea, shields from ImArea. Chat messages are kept per
 * order and fetched by the other side from the last confirmed id on.
 */
public class OldCompanyArea extends Area {

    static final int INVITES = 3;

    /** Per user: {current_email, pass_email (EmailBean + code), group_id}. */
    private final Map<Long, JsonObject> accounts = new HashMap<>();
    /** {from, email, time}. */
    private final List<JsonObject> invites = new ArrayList<>();
    /** Per user: the mobiles of the phone book sent. */
    private final Map<Long, List<String>> phoneBooks = new HashMap<>();
    /** {company_name, company_email, user_id}. */
    private final List<JsonObject> records = new ArrayList<>();
    /** {id, order_id, from, to, text, tm}. */
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<Long, Long> confirmed = new HashMap<>();
    private final JsonArray companies = Seed.read("old.json").getAsJsonObject().getAsJsonArray("companies");
    private final JsonArray trades = Seed.read("mine.json").getAsJsonObject().getAsJsonArray("trades");
    private final Random random = new Random();

    OldCompanyArea(StubServer server) {
        super(server);
        route("/v1/company_sns/open_status", this::openStatus);
        route("/v1/company_sns/company_list", call -> reply("size", companies.size(), "companys", companies));
        route("/v1/company_sns/company_record", this::record);
        route("/v1/company_sns/add_email", this::addEmail);
        route("/v1/company_sns/send_email_code_again", call -> sendCode(pending(call)));
        route("/v1/company_sns/auth_email", this::authEmail);
        route("/v1/company_sns/giveup_email_code", call -> {
            account(call).remove("current_email");
            return ok("");
        });
        route("/v1/company_sns/update_post", this::updatePost);
        route("/v1/company_sns/user_info", this::snsAccount);
        route("/v1/company_sns/group_list", call -> {
            JsonArray circles = new JsonArray();
            trades.forEach(trade -> circles.add(circle(trade.getAsJsonObject())));
            return reply("total", circles.size(), "result", circles);
        });
        route("/v1/company_sns/select_group", this::selectGroup);
        route("/v1/company_sns/email_invite", this::emailInvite);
        route("/v1/company_sns/my_invites", this::myInvites);
        route("/v1/company_sns/invite_info", this::inviteInfo);
        route("/v1/company_sns/my_workmates", this::workmates);
        route("/v1/company_sns/add_phone_book", call -> {
            String mobiles = call.str("mobiles") == null ? "" : call.str("mobiles");
            phoneBooks.put(number(users().require(call), "id"), java.util.Arrays.asList(mobiles.split(",")));
            return ok("");
        });
        route("/v1/relation/concern_list", this::follows);
        route("/v1/relation/mask_list", call -> people(call, (me, other) ->
                server.area(RelationArea.class).shieldReason(me, other)));
        route("/v1/relation/mask", call -> shield(call, ImArea.SHIELD));
        route("/v1/relation/cancel_mask", call -> shield(call, ImArea.UNSHIELD));
        route("/v2/im/send_message", this::send);
        route("/v2/im/rec_message", this::receive);
        route("/v2/im/confirm_message", this::confirm);
    }

    // ---- for tests ----

    /** The code last mailed to the user's pending work address, or null. */
    public String emailCode(long userId) {
        JsonObject pending = accounts.getOrDefault(userId, new JsonObject()).getAsJsonObject("current_email");
        return text(pending, "code");
    }

    /** Whether the user's company circle is open: a work address passed. */
    public boolean opened(long userId) {
        return passed(userId) != null;
    }

    /** The mobiles the user's phone book upload held, or null. */
    public List<String> phoneBook(long userId) {
        return phoneBooks.get(userId);
    }

    // ---- company circle ----

    private JsonObject account(Call call) throws ApiError {
        return accounts.computeIfAbsent(number(users().require(call), "id"), id -> new JsonObject());
    }

    private JsonObject pending(Call call) throws ApiError {
        JsonObject pending = account(call).getAsJsonObject("current_email");
        if (pending == null) {
            throw new ApiError(ApiError.BAD_PARAM, "请先填写公司邮箱");
        }
        return pending;
    }

    private JsonObject company(long id) throws ApiError {
        for (JsonElement company : companies) {
            if (number(company.getAsJsonObject(), "id") == id) {
                return company.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "公司不存在");
    }

    /** The passed work address of the user, or null. */
    private JsonObject passed(long userId) {
        JsonObject account = accounts.get(userId);
        return account == null ? null : account.getAsJsonObject("pass_email");
    }

    private static String address(JsonObject email) {
        return text(email, "email_prefix") + text(email, "email_suffix");
    }

    /** driver_state as the user's driver state (the screens read 2 as a certified driver); company_email 0 none, 1 code sent, 2 passed; user_auth 0 none, 1 passed, 2 in review; invite 1 a workmate invited one of the user's addresses, 2 not yet. */
    private Object openStatus(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject account = account(call);
        long driver = number(user.getAsJsonObject("driver"), "state");
        long auth = number(user.getAsJsonObject("auth"), "state");
        boolean invited = false;
        for (String key : new String[] {"current_email", "pass_email"}) {
            JsonObject email = account.getAsJsonObject(key);
            invited |= email != null && invites.stream().anyMatch(i -> address(email).equalsIgnoreCase(text(i, "email")));
        }
        return reply("driver_state", Math.min(3, driver),
                "company_email", account.has("pass_email") ? 2 : account.has("current_email") ? 1 : 0,
                "user_auth", auth == 2 ? 1 : auth == 1 ? 2 : 0, "invite", invited ? 1 : 2);
    }

    private Object record(Call call) throws ApiError {
        String name = call.str("company_name") == null ? "" : call.str("company_name").trim();
        String email = call.str("company_email") == null ? "" : call.str("company_email").trim();
        if (name.isEmpty() || !email.contains("@")) {
            throw new ApiError(ApiError.BAD_PARAM, "请填写公司名称和邮箱");
        }
        records.add(reply("company_name", name, "company_email", email, "user_id", number(users().require(call), "id")));
        long same = records.stream().filter(r -> name.equals(text(r, "company_name"))).count();
        return reply("code", 0, "msg", "", "company_name", name, "company_email", email, "need_record", same);
    }

    private Object addEmail(Call call) throws ApiError {
        JsonObject company = company(call.num("company_id", 0));
        String prefix = call.str("email_prefix") == null ? "" : call.str("email_prefix").trim();
        if (!prefix.matches("[\\w.+-]+")) {
            throw new ApiError(ApiError.BAD_PARAM, "邮箱格式不正确");
        }
        JsonObject email = reply("state", 1, "position", call.str("position"), "project", call.str("project"),
                "company_id", number(company, "id"), "email_prefix", prefix, "email_suffix", text(company, "email"));
        for (JsonObject other : accounts.values()) {
            if (other.has("pass_email") && address(email).equals(address(other.getAsJsonObject("pass_email")))) {
                throw new ApiError(ApiError.BAD_PARAM, "该邮箱已被其他账号验证");
            }
        }
        account(call).add("current_email", email);
        return sendCode(email);
    }

    private Object sendCode(JsonObject email) {
        email.addProperty("code", String.format("%04d", random.nextInt(10000)));
        return ok("验证码已发送至" + address(email));
    }

    private Object authEmail(Call call) throws ApiError {
        JsonObject account = account(call);
        JsonObject email = pending(call);
        if (!text(email, "code").equals(call.str("code") == null ? "" : call.str("code").trim())) {
            throw new ApiError(ApiError.BAD_CODE, "验证码错误");
        }
        email.remove("code");
        email.addProperty("state", 2);
        account.add("pass_email", account.remove("current_email"));
        JsonObject user = users().require(call);
        JsonArray companys = new JsonArray();
        companys.add(company(number(email, "company_id")).get("company_name"));
        user.getAsJsonArray("companys").forEach(c -> {
            if (!companys.contains(c)) {
                companys.add(c);
            }
        });
        forward(call, "/v3/user/update", "companys", companys, "position", text(email, "position"));
        return ok("验证成功");
    }

    private Object updatePost(Call call) throws ApiError {
        JsonObject email = account(call).getAsJsonObject("pass_email");
        if (email == null) {
            throw new ApiError(ApiError.BAD_PARAM, "请先验证公司邮箱");
        }
        email.addProperty("position", call.str("position"));
        email.addProperty("project", call.str("project"));
        forward(call, "/v3/user/update", "position", call.str("position"));
        return ok("");
    }

    private JsonObject circle(JsonObject trade) {
        return reply("id", number(trade, "id"), "title", text(trade, "name"), "desc", text(trade, "name") + "同行圈",
                "icon", "http://media.example/circle/" + number(trade, "id") + ".png", "position_hint", "填写职位", "position_name", "职位", "project_hint", "填写负责的项目",
                "project_name", "项目");
    }

    private Object selectGroup(Call call) throws ApiError {
        long id = call.num("group_id", 0);
        for (JsonElement trade : trades) {
            if (number(trade.getAsJsonObject(), "id") == id) {
                account(call).addProperty("group_id", id);
                forward(call, "/v3/user/update", "trade_id", id, "trade_name", text(trade.getAsJsonObject(), "name"));
                return ok("");
            }
        }
        throw new ApiError(ApiError.BAD_PARAM, "圈子不存在");
    }

    private Object snsAccount(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject account = copy(account(call));
        long me = number(user, "id");
        JsonObject reply = reply("id", me, "company_invite_count",
                Math.max(0, INVITES - invites.stream().filter(i -> number(i, "from") == me).count()));
        for (String key : new String[] {"current_email", "pass_email"}) {
            if (account.has(key)) {
                account.getAsJsonObject(key).remove("code");
                reply.add(key, account.get(key));
            }
        }
        for (JsonElement trade : trades) {
            if (number(trade.getAsJsonObject(), "id") == number(account, "group_id")) {
                reply.add("group", circle(trade.getAsJsonObject()));
            }
        }
        return reply;
    }

    /** A workmate's address (the inviter's mail suffix is added to a bare name). */
    private Object emailInvite(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        JsonObject mine = passed(me);
        if (mine == null) {
            throw new ApiError(ApiError.BAD_PARAM, "请先验证公司邮箱");
        }
        String email = call.str("email") == null ? "" : call.str("email").trim();
        email = email.contains("@") ? email : email + text(mine, "email_suffix");
        if (!email.endsWith(text(mine, "email_suffix")) || email.startsWith("@")) {
            throw new ApiError(ApiError.BAD_PARAM, "只能邀请同公司邮箱的同事");
        }
        if (invites.stream().filter(i -> number(i, "from") == me).count() >= INVITES) {
            throw new ApiError(ApiError.BAD_PARAM, "邀请次数已用完");
        }
        invites.add(reply("from", me, "email", email, "time", new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(new java.util.Date())));
        return ok("邀请成功");
    }

    /** SnsInviter of a user. */
    private JsonObject inviter(long id, String time) {
        JsonObject user = users().user(id);
        JsonObject email = passed(id);
        String company = "";
        for (JsonElement c : companies) {
            if (email != null && number(c.getAsJsonObject(), "id") == number(email, "company_id")) {
                company = text(c.getAsJsonObject(), "company_name");
            }
        }
        return reply("id", id, "realname", text(user.getAsJsonObject("auth"), "realname"), "name", text(user, "name"),
                "icon", text(user, "headimg"), "time", time, "sex", number(user, "sex"),
                "driver", number(user.getAsJsonObject("driver"), "state") == 2 ? 1 : 0,
                "company", reply("icon", "", "name", company, "position", text(email, "position"),
                        "project", text(email, "project")));
    }

    /** Who was invited: the joined user, else the address (with the inviter's company). */
    private Object myInvites(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        JsonArray result = new JsonArray();
        for (JsonObject invite : invites) {
            if (number(invite, "from") == me) {
                JsonObject joined = null;
                for (Map.Entry<Long, JsonObject> account : accounts.entrySet()) {
                    JsonObject email = account.getValue().getAsJsonObject("pass_email");
                    if (email != null && address(email).equalsIgnoreCase(text(invite, "email"))) {
                        joined = inviter(account.getKey(), text(invite, "time"));
                    }
                }
                JsonObject company = inviter(me, "").getAsJsonObject("company");
                company.addProperty("position", "");
                result.add(joined != null ? joined : reply("id", 0, "name", text(invite, "email"),
                        "realname", "", "time", text(invite, "time"), "company", company));
            }
        }
        return reply("total", result.size(), "result", result);
    }

    /** Workmates of the pending address's company who can invite the caller; need_invite 1 while not passed. */
    private Object inviteInfo(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        JsonObject account = account(call);
        JsonObject email = account.has("current_email") ? account.getAsJsonObject("current_email") : passed(me);
        return reply("need_invite", account.has("pass_email") ? 0 : 1,
                "invites", email == null ? new JsonArray() : mates(me, number(email, "company_id")));
    }

    private JsonArray mates(long me, long companyId) {
        JsonArray mates = new JsonArray();
        accounts.forEach((id, account) -> {
            JsonObject email = account.getAsJsonObject("pass_email");
            if (id != me && email != null && number(email, "company_id") == companyId) {
                mates.add(inviter(id, ""));
            }
        });
        return mates;
    }

    private Object workmates(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        JsonObject mine = passed(me);
        if (mine == null) {
            throw new ApiError(ApiError.BAD_PARAM, "请先验证公司邮箱");
        }
        List<JsonObject> list = new ArrayList<>();
        mates(me, number(mine, "company_id")).forEach(m -> list.add(m.getAsJsonObject()));
        JsonObject reply = page(call, list, "result");
        reply.addProperty("total", list.size());
        reply.addProperty("title", text(company(number(mine, "company_id")), "company_name") + "的同事");
        return reply;
    }

    /** A 1-based page (page_index, page_size) of the list under key, with hasMore. */
    private static JsonObject page(Call call, List<JsonObject> list, String key) {
        int size = (int) call.num("page_size", 20);
        int from = (int) (Math.max(1, call.num("page_index", 1)) - 1) * size;
        JsonArray items = new JsonArray();
        for (int i = from; i < list.size() && items.size() < size; i++) {
            items.add(list.get(i));
        }
        return reply(key, items, "hasMore", from + items.size() < list.size());
    }

    // ---- follows and shields ----

    private interface Reason {
        /** The reason the other user is on the caller's list, or null if not. */
        String of(long me, long other);
    }

    /** ReasonUser rows of the accounts the reason puts on the list. */
    private Object people(Call call, Reason reason) throws ApiError {
        long me = number(users().require(call), "id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : users().all()) {
            long id = number(user, "id");
            String why = id == me ? null : reason.of(me, id);
            if (why != null) {
                JsonObject car = user.getAsJsonObject("car");
                list.add(reply("id", id, "name", text(user, "name"), "sex", number(user, "sex"),
                        "icon", text(user, "headimg"), "reason", why,
                        "carinfo", (text(car, "model") + " " + text(car, "color")).trim(),
                        "driver", number(user.getAsJsonObject("driver"), "state") == 2 ? 1 : 0));
            }
        }
        return page(call, list, "result");
    }

    /** type 2: who follows the caller; else whom the caller follows. */
    private Object follows(Call call) throws ApiError {
        FateArea fate = server.area(FateArea.class);
        boolean followers = call.num("type", 1) == 2;
        return people(call, (me, other) -> (followers ? fate.follows(other, me) : fate.follows(me, other)) ? "" : null);
    }

    private Object shield(Call call, int type) throws ApiError {
        long me = number(users().require(call), "id");
        long target = call.num("target_id", 0);
        if (users().user(target) == null) {
            throw new ApiError(ApiError.BAD_PARAM, "用户不存在");
        }
        server.area(ImArea.class).deal(me, target, type, call.str("reason") == null ? "" : call.str("reason"));
        return ok("");
    }

    // ---- order chat ----

    private Object send(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        OrderArea.Order order = server.area(OrderArea.class).order(call.num("order_id", 0));
        if (order == null || (order.passengerId != me && order.driverId != me) || order.driverId == 0) {
            throw new ApiError(ApiError.BAD_PARAM, "只能和同一订单的乘客或车主聊天");
        }
        // The app sends the message as a JSON payload {"type":"text","text":...}.
        String text = call.str("message") == null ? "" : call.str("message").trim();
        if (text.startsWith("{")) {
            text = text(new com.google.gson.JsonParser().parse(text).getAsJsonObject(), "text").trim();
        }
        if (text.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, "消息不能为空");
        }
        long id = messages.size() + 1;
        messages.add(reply("id", id, "order_id", order.id, "passenger_id", order.passengerId, "from", me,
                "to", me == order.passengerId ? order.driverId : order.passengerId, "type", "text", "text", text,
                "tm", System.currentTimeMillis()));
        return reply("success", true, "msg_id", id);
    }

    /** Messages to the caller after confirm_id (or the last confirmed one), one session per order. */
    private Object receive(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        long after = Math.max(call.num("confirm_id", 0), confirmed.getOrDefault(me, 0L));
        Map<Long, JsonObject> sessions = new java.util.LinkedHashMap<>();
        long last = after;
        Predicate<JsonObject> mine = m -> number(m, "to") == me && number(m, "id") > after;
        for (JsonObject message : messages) {
            if (mine.test(message)) {
                JsonObject session = sessions.computeIfAbsent(number(message, "order_id"), id -> reply("order_id", id,
                        "passenger_id", number(message, "passenger_id"), "messages", new JsonArray()));
                session.getAsJsonArray("messages").add(reply("type", "text", "id", number(message, "id"),
                        "text", text(message, "text"), "tm", number(message, "tm")));
                last = number(message, "id");
            }
        }
        JsonArray list = new JsonArray();
        sessions.values().forEach(list::add);
        return reply("update_id", last, "sessions", list);
    }

    private Object confirm(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        long id = call.num("confirm_id", 0);
        confirmed.merge(me, id, Math::max);
        return reply("success", true, "confirm_id", confirmed.get(me));
    }
}
