/*
 * Static checks on user-entered text, plus a name filter. The regex-based checks compile their
 * pattern on every call and turn any exception, such as one from a null input, into false.
 */
package com.evnonix.utils;

import java.util.regex.Pattern;

public final class StringValidator {
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        }
        for (int i = 0; i < cs.length(); i++) {
            // Only space, tab, carriage return and newline count as blank. An empty string returns
            // true because the loop never runs.
            if (cs.charAt(i) != ' ' && cs.charAt(i) != '\t' && cs.charAt(i) != '\r') {
                if (cs.charAt(i) != '\n') {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isMobileNumber(String str) {
        try {
            // Matches exactly 11 digits whose first digit is 1.
            return Pattern.compile("^((1[0-9]))\\d{9}$").matcher(str).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isChinese(String str) {
        try {
            return Pattern.compile("^[\\u4E00-\\u9FFF]+$").matcher(str).matches();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isPhoneNumber(String input) {
        // Checks only the length and the prefix, so non-digit characters pass. A null input throws
        // instead of returning false.
        return input.length() == 11 && (input.startsWith("1") || input.startsWith("999") || input.startsWith("8"));
    }

    public static boolean isEmail(String input) {
        try {
            return Pattern.compile("(?=^[\\w.@]{6,50}$)\\w+@\\w+(?:\\.[\\w]{2,3}){1,2}").matcher(input).matches();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Keeps only what a person's name may hold: Chinese characters, letters and the middle dot
     * of transcribed names. A name equal to its filtered form is acceptable.
     */
    public static String filterName(String name) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if ((c >= '\u4E00' && c <= '\u9FFF') || Character.isLetter(c) || c == '\u00B7') {
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
