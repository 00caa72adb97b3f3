package com.evnonix.utils;

import com.evnonix.time.DateBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Ride times for the passenger's commute publish screen. A day is named by its label ("今天",
 * "明天", "后天", later days "MM月dd日"), a time of day as "HH:mm"; a ride time reads
 * "<day> HH:mm". Times must lie at least the booking lead time (AppUtils.getAdvanceMinutes)
 * ahead and fall on ten-minute steps.
 */
public final class TimeFormatUtils {
    private static final String[] DAY_LABELS = {"今天", "明天", "后天"};
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUtils.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static String dayLabel(long millis) {
        int days = (int) Math.floor((millis - startOfToday().getTimeInMillis()) / (double) DAY);
        if (days >= 0 && days < DAY_LABELS.length) {
            return DAY_LABELS[days];
        }
        return new SimpleDateFormat("MM月dd日").format(new Date(millis));
    }

    /** The days the picker offers: today and the next two. */
    public static DateBean[] getDates() {
        long today = startOfToday().getTimeInMillis();
        DateBean[] dates = new DateBean[DAY_LABELS.length];
        for (int i = 0; i < dates.length; i++) {
            dates[i] = new DateBean(DAY_LABELS[i], today + i * DAY);
        }
        return dates;
    }

    public static String formatHourMinute(long millis) {
        return new SimpleDateFormat("HH:mm").format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return dayLabel(millis) + " " + formatHourMinute(millis);
    }

    public static String formatPickedTime(long millis) {
        return formatDateTime(millis);
    }

    /** For the confirm dialog, e.g. "明天(星期五) 08:30". */
    public static String formatConfirmTime(long millis) {
        return DateUtils.formatDateWithDayLabel(millis) + " " + formatHourMinute(millis);
    }

    public static String formatDate(long millis) {
        return DateUtils.formatDate(millis);
    }

    /**
     * The millis of a day label and an "HH:mm" time; an unknown day means today, an unreadable
     * time the current time of day.
     */
    public static long toMillis(String day, String time) {
        long start = startOfToday().getTimeInMillis();
        for (int i = 0; i < DAY_LABELS.length; i++) {
            if (DAY_LABELS[i].equals(day)) {
                start += i * DAY;
            }
        }
        String[] parts = time == null ? new String[0] : time.trim().split(":");
        if (parts.length == 2) {
            try {
                return start + (Integer.parseInt(parts[0]) * 60L + Integer.parseInt(parts[1])) * 60 * 1000;
            } catch (NumberFormatException e) {
                // falls through to the current time of day
            }
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(TimeUtils.currentTimeMillis());
        return start + (now.get(Calendar.HOUR_OF_DAY) * 60L + now.get(Calendar.MINUTE)) * 60 * 1000;
    }

    /** The earliest bookable time of day: now plus the lead time, up to the next ten minutes. */
    public static String getNextTime() {
        long earliest = TimeUtils.currentTimeMillis() + AppUtils.getAdvanceMinutes() * 60L * 1000;
        long step = 10L * 60 * 1000;
        return formatHourMinute((earliest + step - 1) / step * step);
    }

    /** True when today's "HH:mm" lies too close ahead (or in the past) to book a ride to work. */
    public static boolean checkComeTime(String time) {
        return toMillis(DAY_LABELS[0], time) < TimeUtils.currentTimeMillis() + AppUtils.getAdvanceMinutes() * 60L * 1000;
    }

    /** The same check for the ride home. */
    public static boolean checkGoTime(String time) {
        return checkComeTime(time);
    }

    /** True when the day label names a later day than today, where any time can be booked. */
    public static boolean checkDate(String day) {
        for (int i = 1; i < DAY_LABELS.length; i++) {
            if (DAY_LABELS[i].equals(day)) {
                return true;
            }
        }
        return false;
    }
}
