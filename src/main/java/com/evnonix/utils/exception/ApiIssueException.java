/*
 * Exception for an HTTP-level failure that carries either the raw request text or a JSON object;
 * whichever is not supplied is set to an empty string or an empty JsonObject.
 */
package com.evnonix.utils.exception;

import com.google.gson.JsonObject;

public class ApiIssueException extends HttpIssueException {
    public final String request;
    public final JsonObject object;

    public ApiIssueException(JsonObject object, int code, String message) {
        super(code, message);
        this.request = "";
        this.object = object;
    }

    public ApiIssueException(String request, int code, String message) {
        super(code, message);
        this.request = request;
        this.object = new JsonObject();
    }
}
