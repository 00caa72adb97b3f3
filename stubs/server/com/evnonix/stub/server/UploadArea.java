// Part of the stand-in backend (stubs/server): upload tokens and the upload host (qiniu form upload).
package com.evnonix.stub.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * /v1/sys/upload_key hands out an upload token; the app's qiniu client posts the file as a
 * multipart form (token, key, file) to "/" of the upload host, which is this server when the app's
 * developer host points here. Stored files are kept by key.
 */
public class UploadArea extends Area {

    private final Set<String> tokens = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();

    UploadArea(StubServer server) {
        super(server);
        route("/v1/sys/upload_key", this::uploadKey);
        route("/", this::upload);
    }

    /** The bytes stored under the key, or null. */
    public byte[] file(String key) {
        return files.get(key);
    }

    private Object uploadKey(Call call) {
        String token = "stub:" + call.num("type", 0) + ":" + UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        JsonObject reply = new JsonObject();
        reply.addProperty("upload_key", token);
        return reply;
    }

    private Object upload(Call call) throws ApiError {
        if (!tokens.contains(call.str("token"))) {
            throw new ApiError(401, "bad token");
        }
        byte[] file = call.files.get("file");
        if (file == null || file.length == 0) {
            throw new ApiError(ApiError.BAD_PARAM, "no file");
        }
        String key = call.str("key");
        if (key == null || key.isEmpty()) {
            key = UUID.randomUUID().toString().replace("-", "");
        }
        files.put(key, file);
        JsonObject reply = new JsonObject();
        reply.addProperty("key", key);
        reply.addProperty("hash", Integer.toHexString(java.util.Arrays.hashCode(file)));
        return reply;
    }
}
