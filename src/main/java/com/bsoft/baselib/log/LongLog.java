/*
 * Holds only a shared log tag constant for long log output.
 */
package com.bsoft.baselib.log;

/**
 * 长日志使用的 tag
 */
public class LongLog {

    public static final String TAG = "LongLog";
}
