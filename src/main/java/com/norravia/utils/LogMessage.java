/*
 * Wraps android.util.Log behind one shared static switch, so that each of d, e, i, v and w writes
 * only while isDebug is true and logs a null message as an empty string. setiSDebug changes that
 * flag for every caller at once.
 */
package com.norravia.utils;

import android.util.Log;

/**
 * 封装调试信息，只在开发时使用，发布APP时，将isDebug置为false
 */
public class LogMessage {

    /**
     * Read on every logging call, so a change made through setiSDebug or by direct assignment
     * takes effect on the next call from any thread or class.
     */
    public static boolean isDebug = true; // 开关，release版本请置为false
    public static String LOG_TAG = "frame"; // 默认TAG

    public static void print(String tag, String sysout) {
    }

    public static void setiSDebug(boolean isDebug) {
        LogMessage.isDebug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            String print;
            // Mapping null to an empty string means the Log call never gets a null message, so a
            // null just produces an empty entry.
            if (msg == null) {
                print = "";
            } else {
                print = msg;
            }

            Log.d(tag, print);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            String print;
            if (msg == null) {
                print = "";
            } else {
                print = msg;
            }

            Log.e(tag, print);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            String print;
            if (msg == null) {
                print = "";
            } else {
                print = msg;
            }

            Log.i(tag, print);
        }
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            String print;
            if (msg == null) {
                print = "";
            } else {
                print = msg;
            }

            Log.v(tag, print);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            String print;
            if (msg == null) {
                print = "";
            } else {
                print = msg;
            }

            Log.w(tag, print);
        }
    }

}
