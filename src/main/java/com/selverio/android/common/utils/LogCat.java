/*
 * Forwards messages to android.util.Log at error, verbose or warn level only while the static
 * debug flag is on. The flag starts false, so nothing is printed until setDebug(true). The
 * one-argument methods use the tag "jkjc".
 */
package com.selverio.android.common.utils;

import android.util.Log;

/**
 * 日志输出，只有打开调试模式时才打印
 */
public class LogCat {
    private static final String TAG = "jkjc";
    private static boolean debug;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, String.valueOf(msg));
        }
    }
}
