/*
 * Time helpers on epoch milliseconds in the device's default time zone. They give fixed-pattern
 * strings, day numbers, time-of-day integers and the relative labels built from them. simpleTime
 * takes the difference of dateToInt day numbers to choose between today and yesterday, then
 * compares year strings.
 */
package com.solnerio.verification.tool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 时间格式化（本地时区）
 */
public class Format {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private static String format(String pattern, long time) {
        // A new formatter is created on each call, so no instance is shared between threads; it
        // uses the default locale and time zone.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * 日期序号：1970-01-01 起的第几天，相减即相差的天数；同一天的时间得到同一个值
     */
    public static int dateToInt(long time) {
        // Adding the zone offset turns UTC into local wall-clock time before dividing, so a new
        // number starts at local midnight. In UTC+8, 20:00 local on 1 Jan 1970 is 43,200,000 ms,
        // and 43,200,000 + 28,800,000 = 72,000,000, which divided by 86,400,000 gives 0. 01:00
        // local on 2 Jan is 61,200,000 ms, and 61,200,000 + 28,800,000 = 90,000,000, which gives
        // 1.
        return (int) ((time + TimeZone.getDefault().getOffset(time)) / DAY);
    }

    /**
     * 当天的时刻 HHmmss，如 13:05:09 得 130509，可比较先后
     */
    public static int dateToInt2(long time) {
        // Parsing drops leading zeros, so 00:05:09 becomes 509.
        return Integer.parseInt(format("HHmmss", time));
    }

    public static int getHour(long time) {
        // Calendar.getInstance uses the default time zone, the same one the formatters use.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.MINUTE);
    }

    /**
     * yyyy-MM-dd
     */
    public static String dateToString(long time) {
        return format("yyyy-MM-dd", time);
    }

    /**
     * yyyy-MM-dd
     */
    public static String dateToString(Date date) {
        return dateToString(date.getTime());
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String dateToString1(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /**
     * yyyy年MM月dd日（分组标题）
     */
    public static String dateToString2(long time) {
        return format("yyyy年MM月dd日", time);
    }

    /**
     * yyyy-MM-dd HH:mm
     */
    public static String dateToString3(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /**
     * 列表时间：今天 HH:mm，昨天 "昨天 HH:mm"，今年 MM-dd HH:mm，更早 yyyy-MM-dd；0 为空串
     */
    public static String getSimpleTime(long time) {
        return simpleTime(time, "昨天 HH:mm", "MM-dd HH:mm");
    }

    /**
     * 简短时间：今天 HH:mm，昨天 "昨天"，今年 MM-dd，更早 yyyy-MM-dd；0 为空串
     */
    public static String getSimpleTime2(long time) {
        return simpleTime(time, "昨天", "MM-dd");
    }

    /**
     * 今天 HH:mm，昨天按 yesterday，今年按 thisYear，更早 yyyy-MM-dd；0 为空串
     */
    private static String simpleTime(long time, String yesterday, String thisYear) {
        // Zero or a negative time means "no time" and gives an empty string.
        if (time <= 0) {
            return "";
        }
        long now = System.currentTimeMillis();
        // A future time makes days negative, so it skips both day branches and falls to the year
        // test.
        int days = dateToInt(now) - dateToInt(time);
        if (days == 0) {
            return format("HH:mm", time);
        } else if (days == 1) {
            return format(yesterday, time);
        } else if (format("yyyy", now).equals(format("yyyy", time))) {
            return format(thisYear, time);
        }
        return format("yyyy-MM-dd", time);
    }
}
