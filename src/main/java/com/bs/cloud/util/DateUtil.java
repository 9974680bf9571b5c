/*
 * Formats, parses and compares dates with SimpleDateFormat and Calendar in the device's default
 * time zone. The list formatter picks its pattern through isSameDay, and getAge parses only the
 * leading yyyy-MM-dd part of its input.
 */
package com.bs.cloud.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar counts Sunday as 1.
     */
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 按格式显示时间戳（毫秒）；null 返回 ""
     */
    public static String getDateTime(String pattern, Long time) {
        if (time == null) {
            return "";
        }
        // A new formatter on each call, since SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 列表时间：当天显示 HH:mm，否则显示 yyyy-MM-dd
     */
    public static String getDateTime(long time) {
        // Compared with the current time, so the same timestamp shows HH:mm today and a full date
        // from the next day on.
        if (isSameDay(System.currentTimeMillis(), time)) {
            return getDateTime("HH:mm", time);
        }
        return getDateTime("yyyy-MM-dd", time);
    }

    /**
     * 按格式解析日期字符串
     */
    public static Date getDateTime(String date, String pattern) throws ParseException {
        // Throws ParseException when the text does not begin with something that matches pattern.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(date);
    }

    /**
     * 星期几，如 "周一"
     */
    public static String getWeek(Long time) {
        if (time == null) {
            return "";
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return WEEKS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static boolean isSameDay(long time1, Long time2) {
        if (time2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // True for the same year and same day of the year in the default time zone; a null second
        // time is never the same day.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 周岁，dob 格式 yyyy-MM-dd（可带时间）；无法解析返回 0
     */
    public static int getAge(String dob) {
        // Needs at least the ten characters of yyyy-MM-dd; any time part after them is ignored.
        if (dob == null || dob.length() < 10) {
            return 0;
        }
        Date birth;
        try {
            birth = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(dob.substring(0, 10));
        } catch (ParseException e) {
            return 0;
        }
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // Subtracts one while this year's birthday is still ahead. Someone born on day 15 of month
        // 8, checked on day 14 of month 8 thirty-four years later, gets 34 - 1 = 33.
        if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }
}
