/*
 * Formats dates, times and durations as short Chinese labels for the UI: relative day labels,
 * durations in seconds, minutes and hours, chat timestamps, and combined date, period and clock
 * strings. Several methods turn epoch millis into a day number by adding the fixed UTC+8 offset
 * and dividing by a day's millis, so their day comparisons use that zone whatever the device zone
 * is, while weekday and clock text come from Calendar or SimpleDateFormat in the default zone. The
 * combined formatters are built from formatDateWithDayLabel, getDayPeriod and formatClock.
 * getMinuteOfHour and getHourOfDay share one static Calendar behind synchronization; every other
 * method creates its own.
 */
package com.evnonix.utils;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateUtils {
    /**
     * Shared mutable Calendar; it is touched only inside the two synchronized methods, so each
     * setTime and the get that follows it stay paired across threads.
     */
    private static Calendar calendar = Calendar.getInstance();

    public static synchronized int getMinuteOfHour(Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    public static synchronized int getHourOfDay(Date date) {
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取 d2 - d1 的天数
     */
    public static int daysBetween(Date d1, Date d2) {
        // A null on either side gives 0, the same result as two times on the same day.
        if (null == d1 || null == d2) {
            return 0;
        }
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        // Both dates are cut to local midnight so the result counts calendar days; e.g. Monday
        // 23:00 to Tuesday 01:00 gives 1, not 0.
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);
        cal1.set(Calendar.MILLISECOND, 0);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(d2);
        cal2.set(Calendar.HOUR_OF_DAY, 0);
        cal2.set(Calendar.MINUTE, 0);
        cal2.set(Calendar.SECOND, 0);
        cal2.set(Calendar.MILLISECOND, 0);
        // The result is negative when d2 falls before d1.
        long between_millis = (cal2.getTimeInMillis() - cal1.getTimeInMillis())
                / 1000L / 60L / 60L / 24L;
        return (int) between_millis;
    }

    /**
     * 获取时区
     */
    public static String getTimeZoneName() {
        TimeZone zone = TimeZone.getDefault();
        // getDisplayName returns the long name of the default zone in the default locale.
        return zone.getDisplayName();
    }

    public static int getTimeZoneOffset() {
        TimeZone zone = TimeZone.getDefault();
        // getRawOffset is the zone's standard offset from UTC in milliseconds, without any
        // daylight-saving shift.
        return zone.getRawOffset();
    }

    /**
     * 传入一个秒数，不足60秒显示为如59秒，否则先加上60秒再转换为如2分钟、1小时或1小时2分钟
     *
     * @param duration 秒数
     */
    public static String formatDuration(final int duration) {
        int totalDuration = duration;
        // Negative input is treated as 0 and shown as "0秒".
        if (duration < 0) {
            totalDuration = 0;
        }
        String durationDisplay = "";
        boolean shouldDisplayMinutes = totalDuration < 60;

        if (shouldDisplayMinutes) {
            durationDisplay = totalDuration + "秒";
        } else {
            // Worked cases: 59 gives "59秒"; 60 becomes 120 and gives "2分钟"; 3540 becomes 3600,
            // which is not under 3600 and has remainder 0, so "1小时"; 3725 becomes 3785 and gives
            // "1小时3分钟".
            totalDuration += 60;
            boolean shouldDisplayHours = totalDuration < 3600;
            // True when the adjusted total lies within the first minute of a whole hour, where the
            // minute part would be 0, so only hours are shown.
            boolean shouldDisplayHours2 = totalDuration % 3600 >= 0
                    && (totalDuration % 3600 < 60);

            if (shouldDisplayHours) {
                durationDisplay = totalDuration / 60 + "分钟";
            } else if (shouldDisplayHours2) {
                durationDisplay = totalDuration / 3600 + "小时";
            } else {
                durationDisplay = totalDuration / 3600 + "小时"
                        + (totalDuration % 3600) / 60 + "分钟";
            }
        }

        return durationDisplay;
    }

    /**
     * 为相对日期了列表提供日期格式化信息
     */
    public static String formatDayLabel(final long milliseconds) {
        String str = "";
        // 28800000 毫秒为东八区与 UTC 的时差
        long today = (TimeUtils.now() + 28800000L) / 1000L / 60L / 60L
                / 24L;
        // Both values are whole UTC+8 days since the epoch; dayDiff is today minus the target's
        // day, so 0 is today, -1 is tomorrow and positive values are past days.
        long dayDiff = today
                - ((milliseconds + 28800000L) / 1000L / 60L / 60L / 24L);
        if (dayDiff == 0) {
            str = "今天 ";
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliseconds);
            // The weekday comes from a Calendar in the default zone, while the today/tomorrow
            // decision above uses the fixed UTC+8 day number.
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                str = str + "周日";
                break;
            case Calendar.MONDAY:
                str = str + "周一";
                break;
            case Calendar.TUESDAY:
                str = str + "周二";
                break;
            case Calendar.WEDNESDAY:
                str = str + "周三";
                break;
            case Calendar.THURSDAY:
                str = str + "周四";
                break;
            case Calendar.FRIDAY:
                str = str + "周五";
                break;
            case Calendar.SATURDAY:
                str = str + "周六";
                break;
            default:
                break;
            }
        } else if (dayDiff == -1) {
            str = "明天 ";
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliseconds);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                str = str + "周日";
                break;
            case Calendar.MONDAY:
                str = str + "周一";
                break;
            case Calendar.TUESDAY:
                str = str + "周二";
                break;
            case Calendar.WEDNESDAY:
                str = str + "周三";
                break;
            case Calendar.THURSDAY:
                str = str + "周四";
                break;
            case Calendar.FRIDAY:
                str = str + "周五";
                break;
            case Calendar.SATURDAY:
                str = str + "周六";
                break;
            default:
                break;
            }
        } else if (dayDiff > 0) {
            Format formatter = new SimpleDateFormat("MM月dd日 ");
            str = formatter.format(new Date(milliseconds));
        } else if (dayDiff < 0) {
            Calendar calendar = Calendar.getInstance();
            int todayWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
            calendar.setTimeInMillis(milliseconds);
            Format formatter = new SimpleDateFormat("MM月dd日 ");
            str = formatter.format(new Date(milliseconds));
            int thisWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                str = str + "周日";
                break;
            case Calendar.MONDAY:
                isSameWeek(milliseconds);
                str = str + "周一";
                break;
            case Calendar.TUESDAY:
                str = str + "周二";
                break;
            case Calendar.WEDNESDAY:
                str = str + "周三";
                break;
            case Calendar.THURSDAY:
                str = str + "周四";
                break;
            case Calendar.FRIDAY:
                str = str + "周五";
                break;
            case Calendar.SATURDAY:
                str = str + "周六";
                break;
            default:
                break;
            }
        }
        return str;
    }

    public static String formatClock(long time) {
        // Uses a 24-hour clock in the default zone; a new formatter is created on every call.
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }

    public static String getDayPeriod(long time) {
        String text = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int totalMinute = hour * 60 + minute;
        // Ranges are in minutes since midnight: 0–359 is 凌晨, 360–719 上午 and 720–779 中午; any later
        // time returns "", which the combined formatters test with isBlank so that the period is
        // left out.
        if (totalMinute >= 0 && totalMinute <= 359) {
            text = "凌晨";
        } else if (totalMinute >= 360 && totalMinute < 720) {
            text = "上午";
        } else if (totalMinute >= 720 && totalMinute < 780) {
            text = "中午";
        }
        return text;
    }

    /**
     * 格式化日期，如今天(星期五)、03月15日(星期五)
     */
    public static String formatDateWithDayLabel(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // Both the target and today are cut to local midnight, so Date.equals compares only the
        // calendar day; e.g. 15:30 today matches today's midnight.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date date = cal.getTime();
        cal.setTimeInMillis(TimeUtils.now());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date todayDate = cal.getTime();
        // Calendar.add rolls over month and year ends, so the day after the 31st is the 1st of the
        // next month.
        cal.add(Calendar.DATE, 1);
        Date tomorrowDate = cal.getTime();
        cal.add(Calendar.DATE, 1);
        Date afterTomorrowDate = cal.getTime();
        String datePart;
        String weekday = getWeekdayName(time);
        if (date.equals(todayDate)) {
            datePart = "今天(" + weekday + ")";
        } else if (date.equals(tomorrowDate)) {
            datePart = "明天(" + weekday + ")";
        } else if (date.equals(afterTomorrowDate)) {
            datePart = "后天(" + weekday + ")";
        } else {
            Format formatter = new SimpleDateFormat("MM月dd日");
            datePart = formatter.format(new Date(time)) + "(" + weekday + ")";
        }
        return datePart;
    }

    public static String formatDateTimeFull(long time) {
        String datePart = formatDateWithDayLabel(time);
        String period = getDayPeriod(time);
        String clockPart = formatClock(time);
        StringBuilder builder = new StringBuilder(datePart);
        // With a period, e.g. "今天(星期五) 上午 09:30"; from 13:00 on the period is blank, giving
        // "今天(星期五) 14:05".
        if (!StringValidator.isBlank(period)) {
            builder.append(" ").append(period);
        }
        builder.append(" ").append(clockPart);
        return builder.toString();
    }

    /**
     * 格式化日期，如2014-11-05。
     */
    public static String formatDate(long date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // substring(0, 10) keeps the "yyyy-MM-dd" part of the "yyyy-MM-dd HH:mm" text.
        return formatter.format(new Date(date)).substring(0, 10);
    }

    /**
     * 格式化时间。
     * 3 分钟内为刚刚，1 小时内为 x 分钟前，3 小时内或当天为 x 小时前。
     * 如果是昨天,则格式化为昨天。如果是前天，则格式化为前天。
     * 其余格式化为 xx月xx日
     */
    public static String formatRelativeTime(long time) {
        long now = TimeUtils.now();
        long interval = now - time;
        SimpleDateFormat format1 = new SimpleDateFormat("MM月dd日");
        // 距离从 1970-01-01 过去的天数
        long today = (TimeUtils.now() + 28800000L) / 1000L / 60L / 60L
                / 24L;
        long dayDiff = today
                - ((time + 28800000L) / 1000L / 60L / 60L / 24L);
        // The checks run in order; e.g. a 2h10m gap gives "2小时前", a 5-hour gap within the same
        // UTC+8 day gives "5小时前", and a time on the previous day gives "昨天"; a future time has a
        // negative interval and gives "刚刚".
        if (interval < 180000L) {
            return "刚刚";
        }
        if (interval < 3600000L) {
            // Minutes are truncated; from 180000 ms on the result starts at "3分钟前".
            return interval / 1000L / 60L + "分钟前";
        }
        if (interval < 3 * 3600000L) {
            return interval / 60L / 60L / 1000L + "小时前";
        }
        if (dayDiff == 0) {
            return interval / 60L / 60L / 1000L + "小时前";
        }
        if (dayDiff == 1) {
            return "昨天";
        }
        if (dayDiff == 2) {
            return "前天";
        }
        // SimpleDateFormat.format accepts a Number and treats it as epoch millis, so the long is
        // formatted directly.
        return format1.format(time);
    }

    public static String formatDateTimeWithPeriod(long time) {
        String datePart = formatDateWithDayLabel(time);
        String period = getDayPeriod(time);
        String clockPart = formatClock(time);
        StringBuilder builder = new StringBuilder(datePart);
        if (!StringValidator.isBlank(period)) {
            builder.append(" ").append(period);
        }
        builder.append(" ").append(clockPart);
        return builder.toString();
    }

    /**
     * Date label and 24-hour clock with no period word, e.g. "明天(星期六) 08:00".
     */
    public static String formatDateTimeShort(long time) {
        String datePart = formatDateWithDayLabel(time);
        String clockPart = formatClock(time);
        StringBuilder builder = new StringBuilder(datePart);
        builder.append(" ").append(clockPart);
        return builder.toString();
    }

    public static String formatChatTime(long second) {
        // The argument is in seconds and is converted to millis for every check below.
        long time = second * 1000L;
        String text = "";

        Format format1 = new SimpleDateFormat("MM月dd日");
        Format format2 = new SimpleDateFormat("yy/MM/dd");
        long today = (TimeUtils.now() + 28800000L) / 1000L / 60L / 60L
                / 24L;
        long dayDiff = today
                - ((time + 28800000L) / 1000L / 60L / 60L / 24L);
        if (dayDiff == 0) {
            // Today shows 上午/下午 followed by a 12-hour clock: substring(11) takes "hh:mm", and a
            // leading zero is dropped, so 21:05 gives "下午 9:05".
            text += period(time) + " ";
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd hh:mm");
            text += formatter.format(new Date(time)).substring(11)
                    .startsWith("0") ? formatter.format(new Date(time))
                    .substring(12) : formatter.format(new Date(time)).substring(
                    11);
        } else if (dayDiff == 1) {
            text = "昨天";
        } else if (isSameWeek(time)) {
            text = getWeekdayName(time);
        } else {
            Calendar calendar = Calendar.getInstance();
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(time);
            // Older dates in the current year show month and day without a leading zero on the
            // month, e.g. "3月05日"; dates in other years use yy/MM/dd.
            if (calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR)) {
                text = format1.format(time);
                if (text.startsWith("0")) {
                    text = text.substring(1);
                }
            } else {
                text = format2.format(time);
            }
        }
        return text;
    }

    private static String period(long milliseconds) {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        hour = hour * 60 + minute;
        // 0–719 minutes is 上午 and 720–1439 is 下午, which covers every minute of a day.
        if (hour >= 0 && hour < 720) {
            str += "上午";
        } else if (hour >= 720 && hour < 1440) {
            str += "下午";
        }
        return str;
    }

    /**
     * 判断传入时间与当前时间是否为同一周
     */
    private static boolean isSameWeek(long time) {
        Calendar todayCalendar = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Within one year, the week numbers must match and the days of the year must be under 7
        // apart; across a year boundary only the week numbers are compared, because late-December
        // days can carry week 1 of the next year.
        int yearOffset = todayCalendar.get(Calendar.YEAR)
                - calendar.get(Calendar.YEAR);
        if (yearOffset == 0) {
            return todayCalendar.get(Calendar.WEEK_OF_YEAR)
                    == calendar.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(todayCalendar.get(Calendar.DAY_OF_YEAR)
                    - calendar.get(Calendar.DAY_OF_YEAR)) < 7;
        } else if (yearOffset == 1) {
            if (calendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                return todayCalendar.get(Calendar.WEEK_OF_YEAR)
                        == calendar.get(Calendar.WEEK_OF_YEAR);
            }
        } else if (yearOffset == -1) {
            if (todayCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                return todayCalendar.get(Calendar.WEEK_OF_YEAR)
                        == calendar.get(Calendar.WEEK_OF_YEAR);
            }
        }
        return false;
    }

    private static String getWeekdayName(long milliseconds) {
        String str = "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.SUNDAY:
            str += "星期天";
            break;
        case Calendar.MONDAY:
            str += "星期一";
            break;
        case Calendar.TUESDAY:
            str += "星期二";
            break;
        case Calendar.WEDNESDAY:
            str += "星期三";
            break;
        case Calendar.THURSDAY:
            str += "星期四";
            break;
        case Calendar.FRIDAY:
            str += "星期五";
            break;
        case Calendar.SATURDAY:
            str += "星期六";
            break;
        }
        return str;
    }

    public static Date addDays(Date date, int days) {
        if (days == 0) {
            // Zero days returns the same Date instance that was passed in, not a copy.
            return date;
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // A negative count moves the date backwards, rolling over month and year as needed.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    public static Date withTime(Date date, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Seconds and milliseconds are kept from the input date; only the hour and minute are
        // replaced.
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c.getTime();
    }
}
