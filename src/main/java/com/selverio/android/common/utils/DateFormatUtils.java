/*
 * Formats, parses and does day arithmetic on dates. Every formatting overload ends in the
 * millisecond one, which delegates to the xlibs DateFormatUtils. Parsing goes through
 * formatStrToDate, which turns any failure into null so that each caller picks its own fallback:
 * the original text or 0. Day differences compare the local midnights of the two dates, so the
 * time of day does not count.
 */
package com.selverio.android.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与日期计算；按毫秒格式化交给 xlibs 的 DateFormatUtils
 */
public class DateFormatUtils {
    /** formatDate(Date) 的默认格式 */
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    /**
     * Nominal day length; actual local days can be 23 or 25 hours, which the rounding in getDaySub
     * allows for.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static String formatDate(long time, String pattern) {
        return com.ralvomex.xlibs.utils.DateFormatUtils.formatDate(time, pattern);
    }

    public static String formatDate(Date date, String pattern) {
        // date must not be null, because getTime is called on it directly.
        return formatDate(date.getTime(), pattern);
    }

    public static String formatDate(Date date) {
        return formatDate(date, DEFAULT_PATTERN);
    }

    /**
     * 把 from 格式的日期文字改写成 to 格式；解析不了时原样返回（null 返回空串）
     */
    public static String formatDateStr(String str, String from, String to) {
        Date date = formatStrToDate(str, from);
        if (date == null) {
            // Text that does not match the from pattern is returned as is, so callers receive it
            // in its original format.
            return str == null ? "" : str;
        }
        return formatDate(date, to);
    }

    /**
     * 按 pattern 解析日期，解析不了返回 null
     */
    public static Date formatStrToDate(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            // A new SimpleDateFormat is created for each call because the class is not
            // thread-safe. parse accepts a matching prefix and ignores any trailing text.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转毫秒，解析不了返回 0
     */
    public static long fromDateStringToLong(String str) {
        Date date = formatStrToDate(str, "yyyy-MM-dd HH:mm:ss");
        // 0 stands for unparseable input, so it cannot be told apart from the epoch instant.
        return date == null ? 0 : date.getTime();
    }

    /**
     * date 加上 days 天（可为负）
     */
    public static Date addDate(Date date, long days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH rolls over month and year boundaries; days is cast to int, so
        // values beyond the int range wrap.
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        return calendar.getTime();
    }

    /**
     * 从 begin 到 end 相差的天数，只按日期算，不看时分秒；end 在前时为负，任一为 null 时为 0
     */
    public static long getDaySub(Date begin, Date end) {
        if (begin == null || end == null) {
            return 0;
        }
        // Rounding absorbs 23- or 25-hour days across daylight-saving changes. For example, 47
        // hours between the two midnights gives 47/24, about 1.96, which rounds to 2.
        return Math.round((startOfDay(end) - startOfDay(begin)) / (double) DAY_MILLIS);
    }

    /**
     * Local midnight of the date's day in the default time zone, in milliseconds.
     */
    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
