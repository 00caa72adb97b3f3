package com.evnonix.utils;

/**
 * Text checks under the name the older screens use; blank means what StringValidator says.
 */
public final class StringUtils2 {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(CharSequence str) {
        return StringValidator.isBlank(str);
    }
}
