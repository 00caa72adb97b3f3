/*
 * Serializable error report of code, message, response, stack and url, whose toString renders the
 * whole object as JSON through the shared GsonHolder instance.
 */
package com.evnonix.model;

import com.evnonix.utils.GsonHolder;

import java.io.Serializable;

public class ErrorContent implements Serializable {

    public int code;
    public String message;
    public String response;
    public String stack;
    public String url;

    @Override
    public String toString() {
        return GsonHolder.gson.toJson(this).toString();
    }
}
