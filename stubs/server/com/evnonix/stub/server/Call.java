// Part of the stand-in backend (stubs/server): one parsed request.
package com.evnonix.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A request: path, query string, form fields (application/x-www-form-urlencoded) and JSON body
 * (the /v3 endpoints), multipart parts (text parts into form, file parts into files), plus the
 * app's clientInfo / clientAuth headers (JSON objects).
 */
public class Call {

    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> form;
    public final JsonObject json;
    public final Map<String, byte[]> files = new HashMap<>();
    public final Headers headers;
    /** The host asked for: another one than this server's when the request came as to a proxy. */
    public final String host;

    Call(String method, String path, Map<String, String> query, Map<String, String> form,
            JsonObject json, Headers headers, String host) {
        this.method = method;
        this.path = path;
        this.query = query;
        this.form = form;
        this.json = json;
        this.headers = headers;
        this.host = host;
    }

    static Call parse(HttpExchange exchange) throws IOException {
        byte[] raw = readBytes(exchange.getRequestBody());
        String body = new String(raw, StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new HashMap<>();
        JsonObject json = new JsonObject();
        String trimmed = body.trim();
        if (type.startsWith("multipart/form-data")) {
            Call call = new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    decode(exchange.getRequestURI().getRawQuery()), form, json,
                    exchange.getRequestHeaders(), host(exchange));
            call.parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            return call;
        } else if (type.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("\"")) {
            JsonElement element = trimmed.isEmpty() ? null : new JsonParser().parse(trimmed);
            if (element != null && element.isJsonObject()) {
                json = element.getAsJsonObject();
            } else if (element != null && element.isJsonPrimitive()) {
                // a form string sent as a JSON string body, e.g. "force_update=1"
                form = decode(element.getAsString());
            }
        } else {
            form = decode(body);
        }
        return new Call(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                decode(exchange.getRequestURI().getRawQuery()), form, json,
                exchange.getRequestHeaders(), host(exchange));
    }

    /** From an absolute request target (sent to a proxy), else from the Host header. */
    private static String host(HttpExchange exchange) {
        String host = exchange.getRequestURI().getHost();
        return host != null ? host : String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a multipart body at the boundary; a part with a filename goes into files. */
    private void parseMultipart(byte[] raw, String boundary) {
        // ISO-8859-1 maps each byte to one char, so indexes and bytes stay the same
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headerStart = start + delimiter.length() + 2;
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String partHeaders = text.substring(headerStart, headerEnd);
            String name = attribute(partHeaders, "name");
            byte[] content = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next);
            if (attribute(partHeaders, "filename") != null) {
                files.put(name, content);
            } else if (name != null) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String attribute(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static Map<String, String> decode(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return map;
    }

    /** A parameter from the JSON body, the form or the query, in that order; null if absent. */
    public String str(String name) {
        JsonElement element = json.get(name);
        if (element != null && !element.isJsonNull()) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        return form.containsKey(name) ? form.get(name) : query.get(name);
    }

    public long num(String name, long fallback) {
        String value = str(name);
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return (long) dbl(name, fallback);
        }
    }

    public double dbl(String name, double fallback) {
        String value = str(name);
        try {
            return value == null || value.isEmpty() ? fallback : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The JSON object in a request header (clientInfo, clientAuth); empty if absent. */
    public JsonObject header(String name) {
        String value = headers.getFirst(name);
        try {
            JsonElement element = value == null ? null : new JsonParser().parse(value);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** The login ticket from the clientAuth header, or "". */
    public String ticket() {
        JsonElement ticket = header("clientAuth").get("ticket");
        return ticket == null || ticket.isJsonNull() ? "" : ticket.getAsString();
    }

    /** The app's current city from the clientInfo header, 0 if none. */
    public int cityId() {
        JsonElement city = header("clientInfo").get("cityid");
        return city == null || city.isJsonNull() ? 0 : city.getAsInt();
    }
}
