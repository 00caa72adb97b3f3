// Part of the stand-in backend (stubs/server): app options, start image, update, hot patch, reports.
package com.evnonix.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * /v3/sys/options answers the app config (without "global" when the app already holds the
 * current last_modified), /v3/sys/check_update and /v3/sys/patch offer only what a test has
 * published, and the error and analytics reports are kept for tests to read. Two files are
 * served: a start image to name in {@link StubServer#setStartupImage} and the package of the
 * published release to name as its url.
 */
public class SystemArea extends Area {

    public static final String START_IMAGE_PATH = "/files/startup.png";
    public static final String RELEASE_PACKAGE_PATH = "/files/release.apk";

    private final JsonObject startup;
    private JsonObject release;
    private JsonObject patch;
    private final List<JsonObject> analytics = new ArrayList<>();
    private final List<JsonObject> errors = new ArrayList<>();

    SystemArea(StubServer server) {
        super(server);
        startup = copy(seed().config.getAsJsonObject("startup"));
        route("/v3/sys/options", this::options);
        route("/v1/config/getAppStartImg", call -> copy(startup));
        route("/v3/sys/check_update", this::checkUpdate);
        route("/v3/sys/patch", this::patch);
        route("/v3/sys/report_error", this::reportError);
        route("/app.php", this::collect);
        route(START_IMAGE_PATH, call -> new StubServer.Raw("image/png", startImage()));
        route(RELEASE_PACKAGE_PATH, call -> new StubServer.Raw("application/vnd.android.package-archive", releasePackage()));
    }

    /** A 360x640 PNG in one colour. */
    private static byte[] startImage() {
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, 0xfe4c40);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The package of the published release: 20 kB naming its version. */
    public byte[] releasePackage() throws ApiError {
        if (release == null) {
            throw new ApiError(404, "no release published");
        }
        byte[] name = ("release " + text(release, "version") + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[20 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = name[i % name.length];
        }
        return bytes;
    }

    void setStartupImage(String imgUrl, String link, int showTime) {
        startup.addProperty("imgUrl", imgUrl);
        startup.addProperty("link", link);
        startup.addProperty("showTime", showTime);
    }

    void setRelease(String version, String url, String content, boolean force) {
        release = new JsonObject();
        release.addProperty("version", version);
        release.addProperty("url", url);
        release.addProperty("content", content);
        release.addProperty("force", force);
    }

    void setPatch(String version, String url, String md5) {
        patch = new JsonObject();
        patch.addProperty("version", version);
        patch.addProperty("url", url);
        patch.addProperty("md5", md5);
    }

    List<JsonObject> analytics() {
        return analytics;
    }

    List<JsonObject> errors() {
        return errors;
    }

    private Object options(Call call) {
        JsonObject options = seed().config.getAsJsonObject("options");
        long current = number(options, "last_modified");
        if (call.num("last_modified", 0) == current) {
            JsonObject unchanged = new JsonObject();
            unchanged.addProperty("last_modified", current);
            return unchanged;
        }
        return copy(options);
    }

    private Object checkUpdate(Call call) {
        JsonObject reply = new JsonObject();
        boolean newer = release != null && compareVersions(text(release, "version"), call.str("version")) > 0;
        reply.addProperty("update", newer);
        reply.addProperty("force", newer && release.get("force").getAsBoolean());
        if (newer) {
            JsonObject info = copy(release);
            info.remove("force");
            reply.add("release", info);
        }
        return reply;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"); a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] left = (a == null ? "" : a).split("\\.");
        String[] right = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            int diff = Long.compare(part(left, i), part(right, i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Object patch(Call call) {
        String version = call.str("version");
        if (patch != null && text(patch, "version").equalsIgnoreCase(version)) {
            return copy(patch);
        }
        JsonObject none = new JsonObject();
        none.addProperty("version", version == null ? "" : version);
        none.addProperty("url", "");
        none.addProperty("md5", "");
        return none;
    }

    /** content is a JSON array of {code, time, content}; each is kept with the alarm code. */
    private Object reportError(Call call) throws ApiError {
        for (JsonElement event : array(call.str("content"))) {
            JsonObject kept = copy(event.getAsJsonObject());
            kept.addProperty("alarm", call.num("code", 0));
            errors.add(kept);
        }
        return ok("");
    }

    private static JsonArray array(String text) throws ApiError {
        try {
            return new JsonParser().parse(text).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_PARAM, "not a JSON array: " + text);
        }
    }

    /** contents is a JSON array of {tm, event, val}; each is kept with the report's time. */
    private Object collect(Call call) throws ApiError {
        for (JsonElement event : array(call.str("contents"))) {
            JsonObject kept = copy(event.getAsJsonObject());
            kept.addProperty("report_time", call.num("time", 0));
            analytics.add(kept);
        }
        return ok("");
    }
}
