/*
 * Builds request signatures as lowercase hex MD5 digests and hands out tokens from one
 * TokenGenerator built with 7200L and shared by all callers.
 */
package com.evnonix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public final class SignUtil {
    private static TokenGenerator cache = new TokenGenerator(7200L);

    public static String getToken(int uid) {
        return cache.generateToken(uid);
    }

    public static String sign(String urlOrName, int time, String token) {
        urlOrName = urlOrName.split("\\?")[0];
        String[] urlArray = urlOrName.split("/");
        int size = urlArray.length;
        // A bare name with no slash, such as "login", is used whole; split drops trailing empty
        // parts, so a trailing slash yields no empty segment.
        if (size >= 2) {
            urlOrName = urlArray[size - 2] + "/" + urlArray[size - 1];
        } else {
            urlOrName = urlArray[0];
        }

        return new String(Hex.encodeHex(DigestUtils.md5(urlOrName + time + token + "SIGN_SALT_PLACEHOLDER")));
    }

    /**
     * Signs the URL-encoded UTF-8 contents with time and a fixed key in query-string form; if the
     * encoding is unavailable, the raw contents are used instead.
     */
    public static String sign(String contents, long time) {
        String URIContent;
        try {
            URIContent = URLEncoder.encode(contents, "utf-8");
        } catch (UnsupportedEncodingException e) {
            URIContent = contents;
        }
        String paramsUrl_before = "contents=" + URIContent + "&time=" + time + "&key=SIGN_KEY_PLACEHOLDER";

        return new String(Hex.encodeHex(DigestUtils.md5(paramsUrl_before)));
    }
}
