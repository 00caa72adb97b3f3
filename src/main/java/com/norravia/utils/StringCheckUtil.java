package com.norravia.utils;

import java.util.regex.Pattern;

/**
 * Whole-string character checks; an empty or null string passes none of them.
 */
public class StringCheckUtil {

    /**
     * Latin letters only, e.g. "B".
     */
    public static boolean checkOnlyChar(String str) {
        return matches("^[A-Za-z]+$", str);
    }

    /**
     * Chinese characters (U+4E00–U+9FFF) only.
     */
    public static boolean checkOnlyChineseChar(String str) {
        return matches("^[\\u4E00-\\u9FFF]+$", str);
    }

    /**
     * Digits and Latin letters only, e.g. a plate tail "A12345".
     */
    public static boolean checkOnlyNumerAndChar(String str) {
        return matches("^[A-Za-z0-9]+$", str);
    }

    private static boolean matches(String regex, String str) {
        return str != null && Pattern.compile(regex).matcher(str).matches();
    }
}
