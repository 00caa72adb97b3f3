/*
 * Reads the wall clock in one place, now(), which every other timestamp getter returns, and
 * forwards the date helpers to DateUtils under older names.
 */
package com.evnonix.utils;

import java.util.Date;

/**
 * The app clock and the date helpers that the older pickers call under these names (the same as
 * DateUtils').
 */
public final class TimeUtils {
    /**
     * Changing the app clock here changes all five getters at once.
     */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long currentTime() {
        return now();
    }

    public static long timestamp() {
        return now();
    }

    public static long getTimestamp() {
        return now();
    }

    public static Date addDays(Date date, int days) {
        return DateUtils.addDays(date, days);
    }

    public static int daysBetween(Date d1, Date d2) {
        return DateUtils.daysBetween(d1, d2);
    }

    public static Date withHourAndMinute(Date date, int hour, int minute) {
        return DateUtils.withTime(date, hour, minute);
    }

    public static int getHour(Date date) {
        return DateUtils.getHourOfDay(date);
    }

    public static int getMinute(Date date) {
        return DateUtils.getMinuteOfHour(date);
    }

    public static String formatDate(long time) {
        // Returns DateUtils' day label for the time.
        return DateUtils.formatDayLabel(time);
    }

    /**
     * A ride's use time, e.g. "今天 08:30", as DateUtils.formatDateTimeShort.
     */
    public static String formatTime(long time) {
        return DateUtils.formatDateTimeShort(time);
    }

    public static String formatChatTime(long time) {
        // Divides by 1000 to pass whole seconds; any remainder in milliseconds is dropped.
        return DateUtils.formatChatTime(time / 1000L);
    }

}
