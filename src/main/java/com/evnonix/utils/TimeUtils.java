package com.evnonix.utils;

import java.util.Date;

/**
 * The app clock: system time corrected by the offset that one NTP sync (NtpClient) measures. The
 * sync starts in the background on first use; until it succeeds the offset is 0. The date helpers
 * are the same as DateUtils' (the older pickers call them under these names).
 */
public final class TimeUtils {
    private static final String NTP_HOST = "pool.ntp.org";

    private static volatile long sOffset;
    private static volatile boolean sSyncStarted;

    public static long now() {
        if (!sSyncStarted) {
            startSync();
        }
        return System.currentTimeMillis() + sOffset;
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
        return DateUtils.formatDayLabel(time);
    }

    public static String formatChatTime(long second) {
        return DateUtils.formatChatTime(second);
    }

    private static synchronized void startSync() {
        if (sSyncStarted) {
            return;
        }
        sSyncStarted = true;
        Thread thread = new Thread(() -> {
            NtpClient client = new NtpClient();
            if (client.syncWithServer(NTP_HOST)) {
                sOffset = client.getOffset();
            }
        }, "ntp-sync");
        thread.setDaemon(true);
        thread.start();
    }
}
