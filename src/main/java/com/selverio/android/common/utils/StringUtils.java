/*
 * Emptiness checks. Strings use TextUtils, so null and "" both count as empty. Collections
 * delegate to the xlibs StringUtils. Byte arrays count as empty when null or of length zero.
 */
package com.selverio.android.common.utils;

import android.text.TextUtils;

import java.util.Collection;

/**
 * 判空工具；集合的判断交给 xlibs 的 StringUtils
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return com.ralvomex.xlibs.utils.StringUtils.isEmpty(collection);
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }
}
