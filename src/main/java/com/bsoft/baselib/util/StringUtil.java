/*
 * Null-tolerant string helpers and ID masking, all treating null and "" alike without trimming.
 */
package com.bsoft.baselib.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或 "" 为空（不去空格）
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * null 转为 ""
     */
    public static String notNull(String str) {
        return notNull(str, "");
    }

    /**
     * null 或 "" 时返回 def
     */
    public static String notNull(String str, String def) {
        return isEmpty(str) ? def : str;
    }

    /**
     * 证件号脱敏：保留前 6 位和后 4 位，中间用 * 代替；10 位及以下原样返回，null 返回 ""
     */
    public static String getCardStr(String card) {
        if (isEmpty(card)) {
            return "";
        }
        if (card.length() <= 10) {
            return card;
        }
        StringBuilder sb = new StringBuilder(card.substring(0, 6));
        // Stars replace characters from index 6 up to length - 4, so 18 characters give 6 kept, 8
        // stars and 4 kept, and 11 characters give one star.
        for (int i = 6; i < card.length() - 4; i++) {
            sb.append('*');
        }
        sb.append(card.substring(card.length() - 4));
        return sb.toString();
    }
}
