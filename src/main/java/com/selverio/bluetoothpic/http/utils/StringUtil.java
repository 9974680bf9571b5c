package com.selverio.bluetoothpic.http.utils;

public class StringUtil {

    /**
     * null 或 "" 时为 true。
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
