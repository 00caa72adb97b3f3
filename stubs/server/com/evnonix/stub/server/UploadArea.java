// Part of the stand-in backend (stubs/server): upload tokens and the upload host (qiniu form upload).
package com.evnonix.stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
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

    /**
     * The qiniu client takes a reply for its upload host's only with a request id under the header
     * name "X-Reqid", compared case-sensitively, while Headers stores every name as "X-reqid"; so
     * the entry goes into its map directly.
     */
    @SuppressWarnings("unchecked")
    static void addRequestId(Headers headers) {
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
            map.put("X-Reqid", Collections.singletonList(Long.toHexString(System.nanoTime())));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
