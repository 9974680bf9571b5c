/*
 * Reports whether the running Android version reaches 5.0 or 4.3 by comparing the device SDK level
 * with the platform version codes.
 */
package com.selverio.healthy.utils;

import android.os.Build;

/**
 * 系统版本判断
 */
public class ApiUtils {

    /** Android 5.0 及以上 */
    public static boolean isLolinpop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Android 4.3 及以上（支持低功耗蓝牙） */
    public static boolean isJellyBeanMr2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
