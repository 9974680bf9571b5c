/*
 * Debug logging behind a static switch that starts false, so d prints nothing until
 * setDebug(true); every message uses the tag AppLogger.
 */
package com.bsoft.baselib.log;

import android.util.Log;

/**
 * 调试日志，setDebug(false) 后不再输出。
 */
public class AppLogger {

    private static final String TAG = "AppLogger";

    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        AppLogger.debug = debug;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }
}
