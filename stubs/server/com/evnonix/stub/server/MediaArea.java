// Part of the stand-in backend (stubs/server): the media hosts that serve pictures back. A device
// reaches them through this server as its HTTP proxy (http.proxyHost / http.proxyPort), so a
// request comes as "GET http://image-media.example/<key>".
package com.evnonix.stub.server;

import java.util.HashMap;
import java.util.Map;

/**
 * GET on a media host answers the file stored under the key in the path: an upload (UploadArea;
 * the app's uploaders name image-media.example and media-cdn.example for the files they put) or a
 * picture a test gave, e.g. for the seed data's media.example addresses.
 */
public class MediaArea extends Area {

    public static final String IMAGE_HOST = "image-media.example";
    public static final String SOUND_HOST = "media-cdn.example";
    public static final String SEED_HOST = "media.example";

    private final Map<String, byte[]> files = new HashMap<>();

    MediaArea(StubServer server) {
        super(server);
        for (String host : new String[]{IMAGE_HOST, SOUND_HOST, SEED_HOST}) {
            route("//" + host, this::file);
        }
    }

    /** Keeps a picture under the key (a path like "banner/1.png" for the seed host) and answers its image URL. */
    public String store(String key, byte[] bytes) {
        files.put(key, bytes);
        return "http://" + IMAGE_HOST + "/" + key;
    }

    private Object file(Call call) throws ApiError {
        String key = call.path.substring(1);
        byte[] bytes = server.area(UploadArea.class).file(key);
        if (bytes == null) {
            bytes = files.get(key);
        }
        if (bytes == null) {
            throw new ApiError(404, "no such file");
        }
        return new StubServer.Raw("application/octet-stream", bytes);
    }
}
