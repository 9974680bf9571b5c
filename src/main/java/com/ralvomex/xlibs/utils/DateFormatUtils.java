/*
 * Formats epoch milliseconds with a new SimpleDateFormat per call, so no formatter instance is
 * shared between threads; the device default time zone applies.
 */
package com.ralvomex.xlibs.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    /**
     * 按 pattern（如 "yyyy-MM-dd HH:mm:ss"）格式化毫秒时间
     */
    public static String formatDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
