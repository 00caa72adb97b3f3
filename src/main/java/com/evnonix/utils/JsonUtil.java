/*
 * Serializes any object to JSON text with GsonHolder.gson and wraps that string in a JsonBody.
 */
package com.evnonix.utils;

import com.evnonix.utils.http.JsonBody;

public final class JsonUtil {

    public static <T> JsonBody toJsonBody(T target) {
        return new JsonBody(GsonHolder.gson.toJson(target));
    }
}
