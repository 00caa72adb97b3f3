package com.evnonix.utils;

/**
 * The app's name for com.norravia.utils.StringUtils, with the text checks the older screens use;
 * blank means what StringValidator says.
 */
public class StringUtils extends com.norravia.utils.StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(CharSequence str) {
        return StringValidator.isBlank(str);
    }
}
