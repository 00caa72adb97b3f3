// Stand-in for the app's REST backend: an in-memory HTTP server on loopback (JDK com.sun.net.httpserver)
// that tests start in-process. State is kept across calls and computed from the requests.
package com.evnonix.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Dispatches by path to the handlers that each {@link Area} registers. A handler returns the reply
 * object (its top-level fields are the result class's fields) or throws {@link ApiError}, which
 * goes out as HTTP 200 with header {@code api: 1} and {@code {"code":N,"msg":"..."}}.
 * To add an area: write a subclass of Area that calls route(path, handler) in its constructor and
 * add it in {@link #reset()}.
 * <p>In a test: {@code server = new StubServer().start();} in @Before (port 18089, where
 * R.string.api_host_url points) and {@code server.stop();} in @After; {@link #reset()} drops all
 * state. The getters below let a test read what the app sent (e.g. the verification code).
 */
public class StubServer {

    public static final int DEFAULT_PORT = 18089;

    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    static final Gson GSON = new Gson();

    /** A reply sent as it is (a stored file), not as JSON with the api header. */
    public static class Raw {
        final String type;
        final byte[] bytes;

        public Raw(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<Class<?>, Area> areas = new LinkedHashMap<>();
    private Seed seed;
    private HttpServer http;
    private ExecutorService executor;

    public StubServer() {
        reset();
    }

    public StubServer start() throws IOException {
        return start(Integer.getInteger("stub.port", DEFAULT_PORT));
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Drops all state and reloads the seed data. */
    public synchronized void reset() {
        routes.clear();
        areas.clear();
        seed = Seed.load();
        add(new SystemArea(this));
        add(new UserArea(this));
        add(new CityArea(this));
        add(new OrderArea(this));
        add(new PayArea(this));
        add(new CarArea(this));
        add(new FateArea(this));
        add(new BaiduMapArea(this));
        add(new CashArea(this));
        add(new CommunityArea(this));
        add(new MediaArea(this));
        add(new CarlifeArea(this));
        add(new ImArea(this));
        add(new ShareArea(this));
        add(new MineArea(this));
        add(new RelationArea(this));
        add(new CouponArea(this));
        add(new UploadArea(this));
        add(new OldRideArea(this));
        add(new OldAccountArea(this));
        add(new OldCompanyArea(this));
    }

    private void add(Area area) {
        areas.put(area.getClass(), area);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The handler of a path, for an area that answers an older path through a newer one. */
    synchronized Handler handler(String path) {
        return routes.get(path);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Area> T area(Class<T> type) {
        return (T) areas.get(type);
    }

    Seed seed() {
        return seed;
    }

    // ---- for tests ----

    /** The last code sent to the mobile by /v3/user/verification_code, or null. */
    public String getVerificationCode(String mobile) {
        return area(UserArea.class).codeFor(mobile);
    }

    public JsonObject getUser(long userId) {
        return area(UserArea.class).user(userId);
    }

    /** Sets what /v1/config/getAppStartImg answers. */
    public void setStartupImage(String imgUrl, String link, int showTime) {
        area(SystemArea.class).setStartupImage(imgUrl, link, showTime);
    }

    /** Publishes a release that /v3/sys/check_update offers to older versions. */
    public void setRelease(String version, String url, String content, boolean force) {
        area(SystemArea.class).setRelease(version, url, content, force);
    }

    /** Publishes a hot patch that /v3/sys/patch hands to the given app version. */
    public void setPatch(String version, String url, String md5) {
        area(SystemArea.class).setPatch(version, url, md5);
    }

    /** Analytics events received on /app.php, oldest first. */
    public List<JsonObject> getAnalyticsEvents() {
        return area(SystemArea.class).analytics();
    }

    /** Error reports received on /v3/sys/report_error, oldest first. */
    public List<JsonObject> getErrorReports() {
        return area(SystemArea.class).errors();
    }

    /** Ends every review the user has in progress (head image, car, licences, real name). */
    public void review(long userId, boolean pass) {
        area(UserArea.class).review(userId, pass);
    }

    // ---- HTTP ----

    private void serve(HttpExchange exchange) throws IOException {
        String reply;
        try {
            Call call = Call.parse(exchange);
            Handler handler;
            synchronized (this) {
                // a route "//host" takes every path of that host (media files asked for through the proxy setting)
                handler = routes.containsKey(call.path) ? routes.get(call.path) : routes.get("//" + call.host);
            }
            if (handler == null) {
                reply = null;
            } else {
                Object result;
                synchronized (this) {
                    result = handler.handle(call);
                }
                if (result instanceof Raw) {
                    sendRaw(exchange, (Raw) result);
                    return;
                }
                reply = GSON.toJson(result);
            }
        } catch (ApiError e) {
            reply = e.toJson();
        } catch (RuntimeException e) {
            reply = new ApiError(500, "stub server: " + e).toJson();
        }
        exchange.getResponseHeaders().add("api", "1");
        if ("/".equals(exchange.getRequestURI().getPath())) {
            UploadArea.addRequestId(exchange.getResponseHeaders());
        }
        byte[] bytes = (reply == null ? "{\"code\":404,\"msg\":\"no such path\"}" : reply)
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void sendRaw(HttpExchange exchange, Raw raw) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", raw.type);
        exchange.sendResponseHeaders(200, raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    /** Runs the server on its own: java ... com.evnonix.stub.server.StubServer [port] */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        new StubServer().start(port);
        System.out.println("stub server on http://127.0.0.1:" + port);
    }
}
