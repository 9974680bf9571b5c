/*
 * Converts dp to pixels through DensityUtil, and turns ASCII hex text bytes into the raw bytes
 * they spell.
 */
package com.selverio.basics.utils;

import android.content.Context;

import com.bsoft.baselib.util.DensityUtil;

/**
 * 尺寸换算和十六进制转换
 */
public class Utils {

    public static int dip2px(Context context, int dip) {
        return DensityUtil.dip2px(context, dip);
    }

    /**
     * 十六进制文字的字节（如 "cc80"）转成对应的字节（0xCC 0x80）；长度为奇数时抛出 IllegalArgumentException
     */
    public static byte[] hex2byte(byte[] hex) {
        // Each output byte needs two characters, so an odd length is rejected before anything is
        // converted.
        if (hex.length % 2 != 0) {
            throw new IllegalArgumentException("长度不是偶数");
        }
        byte[] result = new byte[hex.length / 2];
        for (int i = 0; i < hex.length; i += 2) {
            // Each pair of characters is parsed as base 16: 'c','c' gives 0xCC. A non-hex pair
            // throws NumberFormatException, and the byte cast keeps the low 8 bits, so "ff" is
            // stored as -1.
            String item = new String(hex, i, 2);
            result[i / 2] = (byte) Integer.parseInt(item, 16);
        }
        return result;
    }
}
