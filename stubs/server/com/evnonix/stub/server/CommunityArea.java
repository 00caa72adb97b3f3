// Part of the stand-in backend (stubs/server): community groups (the heartbeat), their posts,
// comments, likes and messages, and the invite records.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * /v1/sns/groups answers the seed groups (app_config.json "groups") with the caller's rights:
 * none when logged out; a group with "needs_company" only for users who gave a company. The app's
 * staff (none until a test names some) are admins of every group: they may hide posts. Posts,
 * comments and likes start from data/community.json (seed posters there) and
 * change with the requests; a comment, reply or like on someone's post leaves that person a
 * message and an unread count in the post's group, which reading the group's messages clears.
 * Codes follow the app: favour type 1 like / 2 unlike, message type 1 comment / 2 reply / 3 like.
 */
public class CommunityArea extends Area {

    /** Unread messages per user and group id. */
    final Map<Long, Map<Long, Integer>> unread = new HashMap<>();

    /** The app's staff: user ids that may hide or delete others' posts. */
    public final java.util.Set<Long> staff = new java.util.HashSet<>();

    private final Map<Long, JsonObject> people = new HashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private long nextId = 1000;

    CommunityArea(StubServer server) {
        super(server);
        JsonObject seed = Seed.read("community.json").getAsJsonObject();
        long now = System.currentTimeMillis();
        for (JsonElement person : seed.getAsJsonArray("people")) {
            people.put(person.getAsJsonObject().get("id").getAsLong(), person.getAsJsonObject());
        }
        for (JsonElement element : seed.getAsJsonArray("news")) {
            JsonObject post = copy(element.getAsJsonObject());
            post.addProperty("time", now - number(post, "minutes_ago") * 60000);
            post.add("favours", new JsonArray());
            news.add(post);
        }
        for (JsonElement element : seed.getAsJsonArray("comments")) {
            JsonObject comment = copy(element.getAsJsonObject());
            comment.addProperty("time", now - number(comment, "minutes_ago") * 60000);
            comments.add(comment);
        }
        route("/v1/sns/groups", this::groups);
        route("/v1/sns/news_list", this::newsList);
        route("/v1/sns/personal_news_list", this::personalNewsList);
        route("/v1/sns/news_detail", this::newsDetail);
        route("/v1/sns/news_comments", this::newsComments);
        route("/v1/sns/favour", this::favour);
        route("/v1/sns/comment", this::comment);
        route("/v1/sns/del_comment", this::delComment);
        route("/v1/sns/del_news", this::delNews);
        route("/v1/sns/hide_news", this::hideNews);
        route("/v1/sns/message_list", this::messageList);
        route("/v1/sns/send_news", this::sendNews);
        route("/v3/user/invite_record_list", this::inviteRecords);
    }

    // ---- for tests ----

    /** Adds a post by a user (seed poster or account) to a group and answers its id. */
    public long addNews(long userId, int group, String content, JsonArray images) {
        JsonObject post = new JsonObject();
        post.addProperty("id", nextId++);
        post.addProperty("group", group);
        post.addProperty("user_id", userId);
        post.addProperty("time", System.currentTimeMillis());
        post.addProperty("content", content);
        post.add("images", images == null ? new JsonArray() : images);
        post.add("favours", new JsonArray());
        news.add(post);
        return number(post, "id");
    }

    /** The post with the given id, or null once deleted. */
    public JsonObject news(long id) {
        return find(news, id);
    }

    /** The comments of a post, oldest first. */
    public List<JsonObject> comments(long newsId) {
        return select(comments, c -> number(c, "news_id") == newsId);
    }

    // ---- groups ----

    private Object groups(Call call) {
        JsonObject user = users().current(call);
        JsonArray groups = new JsonArray();
        for (JsonElement element : seed().config.getAsJsonArray("groups")) {
            JsonObject seedGroup = element.getAsJsonObject();
            long id = number(seedGroup, "id");
            String hint = hint(user, seedGroup);
            boolean allowed = hint.isEmpty();
            Map<Long, Integer> mine = user == null ? null : unread.get(number(user, "id"));
            JsonObject group = new JsonObject();
            group.addProperty("id", id);
            group.add("name", seedGroup.get("name"));
            group.add("icon", seedGroup.get("icon"));
            group.addProperty("unread_msg_num", mine == null ? 0 : mine.getOrDefault(id, 0));
            for (String right : new String[]{"enter", "submit", "comment", "favour"}) {
                group.addProperty(right, allowed);
                group.addProperty(right + "_hint", hint);
            }
            group.addProperty("admin", user != null && staff.contains(number(user, "id")));
            groups.add(group);
        }
        JsonObject reply = ok("");
        reply.add("groups", groups);
        return reply;
    }

    /** Why the user may not act in the group, or "" when the user may. */
    private String hint(JsonObject user, JsonObject seedGroup) {
        if (user == null) {
            return "请先登录";
        }
        JsonElement companys = user.get("companys");
        if (seedGroup.get("needs_company").getAsBoolean()
                && (companys == null || !companys.isJsonArray() || companys.getAsJsonArray().size() == 0)) {
            return "请先填写公司信息";
        }
        return "";
    }

    /** The user's hint for the group of the given id; "" when allowed. */
    private String hint(JsonObject user, long groupId) {
        for (JsonElement element : seed().config.getAsJsonArray("groups")) {
            if (number(element.getAsJsonObject(), "id") == groupId) {
                return hint(user, element.getAsJsonObject());
            }
        }
        return "没有这个圈子";
    }

    // ---- posts ----

    private Object newsList(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long group = call.num("type", 1);
        String hint = hint(user, group);
        if (!hint.isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAM, hint);
        }
        long lastId = call.num("news_id", 0);
        JsonObject reply = page(select(news, p -> number(p, "group") == group && !isTop(p) && !p.has("hidden")),
                lastId, (int) call.num("size", 20), "news_list", p -> detail(p, user, 0));
        if (lastId == 0) {
            JsonArray top = new JsonArray();
            for (JsonObject post : select(news, p -> number(p, "group") == group && isTop(p))) {
                JsonObject item = new JsonObject();
                item.add("id", post.get("id"));
                item.add("content", post.get("content"));
                item.addProperty("has_image", post.getAsJsonArray("images").size() > 0);
                item.add("user", snsUser(number(post, "user_id")));
                top.add(item);
            }
            reply.add("top_news", top);
        }
        return reply;
    }

    private Object personalNewsList(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long owner = call.num("user_id", 0);
        long group = call.num("type", 1);
        JsonObject reply = page(select(news, p -> number(p, "user_id") == owner && number(p, "group") == group
                        && (!p.has("hidden") || owner == number(user, "id"))),
                call.num("news_id", 0), (int) call.num("size", 20), "news_list", p -> detail(p, user, 0));
        reply.add("user_info", snsUser(owner));
        // the poster's car in the older screens' shape; empty for posters without one
        JsonObject account = users().user(owner);
        boolean hasCar = account != null && number(account.getAsJsonObject("car"), "model_id") != 0;
        reply.add("carinfo", hasCar ? server.area(OldRideArea.class).car(owner) : new JsonObject());
        JsonObject relation = new JsonObject();
        relation.addProperty("concern", 0);
        relation.addProperty("concern_num", "0");
        relation.addProperty("mark", 0);
        reply.add("relation", relation);
        return reply;
    }

    private Object newsDetail(Call call) throws ApiError {
        JsonObject user = users().require(call);
        return detail(post(call.num("id", 0)), user, 10);
    }

    private Object newsComments(Call call) throws ApiError {
        users().require(call);
        long newsId = call.num("news_id", 0);
        long after = call.num("comment_id", 0);
        int size = (int) call.num("size", 10);
        List<JsonObject> later = select(comments, c -> number(c, "news_id") == newsId && number(c, "id") > after);
        JsonArray items = new JsonArray();
        for (JsonObject comment : later.subList(0, Math.min(size, later.size()))) {
            items.add(commentJson(comment));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("has", later.size() > size);
        reply.add("comments", items);
        return reply;
    }

    private Object sendNews(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long group = call.num("type", 1);
        String hint = hint(user, group);
        String content = call.str("content") == null ? "" : call.str("content").trim();
        String images = call.str("images");
        JsonArray imageList = images == null || images.isEmpty() ? new JsonArray() : new JsonParser().parse(images).getAsJsonArray();
        int max = seed().config.getAsJsonObject("options").getAsJsonObject("global").get("news_max_length").getAsInt();
        if (hint.isEmpty() && content.isEmpty() && imageList.size() == 0) {
            hint = "内容不能为空";
        } else if (hint.isEmpty() && (content.length() > max || imageList.size() > 9)) {
            hint = "最多" + max + "字、9张图片";
        }
        JsonObject reply = result(hint, "rt_msg");
        if (hint.isEmpty()) {
            long id = addNews(number(user, "id"), (int) group, content, imageList);
            reply.add("news", detail(news(id), user, 0));
        }
        return reply;
    }

    private Object delNews(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject post = post(call.num("id", 0));
        boolean own = number(post, "user_id") == number(user, "id");
        if (own) {
            news.remove(post);
        }
        return result(own ? "" : "只能删除自己的帖子", "rt_msg");
    }

    /** type 1 hides the post from the feeds (its poster still sees it), 2 deletes it; staff only. */
    private Object hideNews(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject post = post(call.num("id", 0));
        boolean allowed = staff.contains(number(user, "id"));
        if (allowed && call.num("type", 1) == 2) {
            news.remove(post);
        } else if (allowed) {
            post.addProperty("hidden", true);
        }
        return result(allowed ? "" : "没有权限", "ret_msg");
    }

    private Object favour(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject post = post(call.num("id", 0));
        long me = number(user, "id");
        JsonArray favours = post.getAsJsonArray("favours");
        boolean liked = favours.contains(new JsonPrimitive(me));
        boolean like = call.num("type", 1) == 1;
        String hint = hint(user, number(post, "group"));
        if (hint.isEmpty() && like == liked) {
            hint = like ? "已经赞过了" : "还没有赞过";
        }
        JsonObject reply = result(hint, "rt_msg");
        if (hint.isEmpty()) {
            if (like) {
                favours.add(new JsonPrimitive(me));
                notify(number(post, "user_id"), me, 3, post, "", 0);
                reply.add("favour", snsUser(me));
            } else {
                favours.remove(new JsonPrimitive(me));
            }
        }
        return reply;
    }

    private Object comment(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject post = post(call.num("news_id", 0));
        long me = number(user, "id");
        String content = call.str("content") == null ? "" : call.str("content").trim();
        JsonObject target = call.str("target_comment_id") == null ? null : find(comments, call.num("target_comment_id", 0));
        String hint = hint(user, number(post, "group"));
        if (hint.isEmpty() && content.isEmpty()) {
            hint = "请输入回复内容";
        } else if (hint.isEmpty() && call.str("target_comment_id") != null && target == null) {
            hint = "该回复已删除";
        }
        JsonObject reply = result(hint, "rt_msg");
        if (hint.isEmpty()) {
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId++);
            comment.add("news_id", post.get("id"));
            comment.addProperty("user_id", me);
            comment.addProperty("target_user_id", target == null ? 0 : number(target, "user_id"));
            comment.addProperty("time", System.currentTimeMillis());
            comment.addProperty("content", content);
            comments.add(comment);
            if (target == null) {
                notify(number(post, "user_id"), me, 1, post, content, 0);
            } else {
                notify(number(target, "user_id"), me, 2, post, content, number(target, "user_id"));
            }
            reply.add("comment", commentJson(comment));
        }
        return reply;
    }

    private Object delComment(Call call) throws ApiError {
        JsonObject user = users().require(call);
        JsonObject comment = find(comments, call.num("id", 0));
        if (comment == null) {
            throw new ApiError(ApiError.BAD_PARAM, "该回复已删除");
        }
        boolean own = number(comment, "user_id") == number(user, "id");
        if (own) {
            comments.remove(comment);
        }
        return result(own ? "" : "只能删除自己的回复", "rt_msg");
    }

    // ---- messages ----

    private void notify(long to, long from, int type, JsonObject post, String content, long toUser) {
        if (to == from || people.containsKey(to)) {
            return;
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", nextId++);
        message.addProperty("to", to);
        message.addProperty("from", from);
        message.addProperty("to_user", toUser);
        message.addProperty("type", type);
        message.add("group", post.get("group"));
        message.add("news_id", post.get("id"));
        message.addProperty("content", content);
        message.addProperty("time", System.currentTimeMillis());
        messages.add(message);
        unread.computeIfAbsent(to, k -> new HashMap<>()).merge(number(post, "group"), 1, Integer::sum);
    }

    private Object messageList(Call call) throws ApiError {
        JsonObject user = users().require(call);
        long me = number(user, "id");
        long group = call.num("type", 1);
        long lastId = call.num("id", 0);
        if (lastId == 0 && unread.containsKey(me)) {
            unread.get(me).remove(group);
        }
        return page(select(messages, m -> number(m, "to") == me && number(m, "group") == group),
                lastId, (int) call.num("size", 20), "messages", this::messageJson);
    }

    private JsonObject messageJson(JsonObject message) {
        JsonObject post = news(number(message, "news_id"));
        JsonObject item = new JsonObject();
        item.add("id", message.get("id"));
        item.add("type", message.get("type"));
        item.add("time", message.get("time"));
        item.add("news_id", message.get("news_id"));
        item.add("content", message.get("content"));
        item.add("from_user", snsUser(number(message, "from")));
        if (number(message, "to_user") != 0) {
            item.add("to_user", snsUser(number(message, "to_user")));
        }
        JsonArray images = post == null ? new JsonArray() : post.getAsJsonArray("images");
        item.addProperty("target_image", images.size() > 0 ? text(images.get(0).getAsJsonObject(), "src") : "");
        item.addProperty("target_content", post == null ? "该帖子已删除" : text(post, "content"));
        return item;
    }

    // ---- invite records ----

    private Object inviteRecords(Call call) throws ApiError {
        long me = number(users().require(call), "id");
        long from = call.num("page_from", 0);
        int size = (int) call.num("page_size", 20);
        List<JsonObject> mine = select(users().invites(), r -> number(r, "inviter_id") == me
                && (from == 0 || number(r, "id") < from));
        JsonArray results = new JsonArray();
        for (int i = mine.size() - 1; i >= 0 && results.size() < size; i--) {
            JsonObject record = mine.get(i);
            JsonObject invitee = users().user(number(record, "invitee_id"));
            JsonObject person = new JsonObject();
            for (String key : new String[]{"id", "mobile", "name", "headimg", "sex", "order_count", "rate", "tags"}) {
                person.add(key, invitee.get(key));
            }
            JsonObject item = new JsonObject();
            item.add("id", record.get("id"));
            item.add("state", record.get("state"));
            item.add("invitee", person);
            // kept in seconds; the app reads milliseconds
            item.addProperty("createtime", number(record, "createtime") * 1000);
            item.addProperty("regtime", number(record, "createtime") * 1000);
            results.add(item);
        }
        JsonObject page = new JsonObject();
        page.addProperty("from", from);
        page.addProperty("size", size);
        page.addProperty("count", results.size());
        page.addProperty("to", results.size() == 0 ? from : number(results.get(results.size() - 1).getAsJsonObject(), "id"));
        page.addProperty("has_more", mine.size() > results.size() ? 1 : 0);
        JsonObject reply = new JsonObject();
        reply.add("page", page);
        reply.add("results", results);
        return reply;
    }

    // ---- helpers ----

    private interface ToJson {
        JsonObject apply(JsonObject record);
    }

    /** Newest first, ids below lastId (all when 0), at most size: {has, key: [...]}. */
    private static JsonObject page(List<JsonObject> records, long lastId, int size, String key, ToJson toJson) {
        JsonArray items = new JsonArray();
        int left = 0;
        for (int i = records.size() - 1; i >= 0; i--) {
            if (lastId == 0 || number(records.get(i), "id") < lastId) {
                if (items.size() < size) {
                    items.add(toJson.apply(records.get(i)));
                } else {
                    left++;
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("has", left > 0);
        reply.add(key, items);
        return reply;
    }

    private static List<JsonObject> select(List<JsonObject> records, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject record : records) {
            if (filter.test(record)) {
                out.add(record);
            }
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> records, long id) {
        for (JsonObject record : records) {
            if (number(record, "id") == id) {
                return record;
            }
        }
        return null;
    }

    private JsonObject post(long id) throws ApiError {
        JsonObject post = news(id);
        if (post == null) {
            throw new ApiError(ApiError.BAD_PARAM, "该帖子已删除");
        }
        return post;
    }

    private static boolean isTop(JsonObject post) {
        return post.has("top") && post.get("top").getAsBoolean();
    }

    /** {success, msgKey} with the hint as the message; success when the hint is empty. */
    private static JsonObject result(String hint, String msgKey) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", hint.isEmpty());
        reply.addProperty(msgKey, hint);
        return reply;
    }

    /** NewsDetail as the viewer sees it, with at most the first commentCount comments. */
    private JsonObject detail(JsonObject post, JsonObject viewer, int commentCount) {
        JsonArray favours = post.getAsJsonArray("favours");
        List<JsonObject> postComments = comments(number(post, "id"));
        JsonObject item = new JsonObject();
        item.add("id", post.get("id"));
        item.add("time", post.get("time"));
        item.add("content", post.get("content"));
        item.add("images", post.get("images"));
        item.addProperty("favour", favours.contains(new JsonPrimitive(number(viewer, "id"))));
        item.addProperty("favour_count", favours.size());
        item.addProperty("comment_count", postComments.size());
        JsonArray likers = new JsonArray();
        for (JsonElement id : favours) {
            likers.add(snsUser(id.getAsLong()));
        }
        JsonArray firstComments = new JsonArray();
        for (JsonObject comment : postComments.subList(0, Math.min(commentCount, postComments.size()))) {
            firstComments.add(commentJson(comment));
        }
        JsonObject detail = new JsonObject();
        detail.add("news", item);
        detail.add("user_info", snsUser(number(post, "user_id")));
        detail.add("favours", likers);
        detail.add("comments", firstComments);
        return detail;
    }

    private JsonObject commentJson(JsonObject comment) {
        JsonObject item = new JsonObject();
        item.add("id", comment.get("id"));
        item.add("time", comment.get("time"));
        item.add("content", comment.get("content"));
        long target = number(comment, "target_user_id");
        // 1 a comment on the post, 2 a reply to a comment (the older screens show a target for 2)
        item.addProperty("type", target == 0 ? 1 : 2);
        item.add("comment_user", snsUser(number(comment, "user_id")));
        if (target != 0) {
            item.add("target_user", snsUser(target));
        }
        return item;
    }

    /** A seed poster as it is, or an account as SnsUser; company always present (name may be ""). */
    private JsonObject snsUser(long id) {
        if (people.containsKey(id)) {
            return copy(people.get(id));
        }
        JsonObject user = users().user(id);
        JsonObject sns = new JsonObject();
        sns.addProperty("id", id);
        if (user == null) {
            sns.add("company", new JsonObject());
            return sns;
        }
        sns.add("icon", user.get("headimg"));
        sns.add("name", user.get("name"));
        sns.add("sex", user.get("sex"));
        sns.addProperty("driver", number(user.getAsJsonObject("driver"), "state") == 2 ? 1 : 0);
        JsonArray companys = user.getAsJsonArray("companys");
        JsonObject company = new JsonObject();
        company.addProperty("name", companys == null || companys.size() == 0 ? "" : companys.get(0).getAsString());
        company.add("position", user.get("position"));
        company.add("project", user.get("trade_name"));
        company.addProperty("icon", "");
        sns.add("company", company);
        return sns;
    }
}
