/*
 * Writes every health-monitoring log message through LogCat at error level.
 */
package com.selverio.healthy.utils;

import com.selverio.android.common.utils.LogCat;

/**
 * 健康监测日志
 */
public class JKJCLogUtil {

    public static void log(String tag, String msg) {
        LogCat.e(tag, msg);
    }
}
