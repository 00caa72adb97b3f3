package com.evnonix.utils.http;

import java.nio.charset.Charset;

import retrofit.mime.TypedByteArray;

/**
 * A request body sent as given: JSON text, UTF-8, content type application/json.
 */
public class JsonBody extends TypedByteArray {

    public JsonBody(String json) {
        super("application/json; charset=UTF-8", json.getBytes(Charset.forName("UTF-8")));
    }
}
