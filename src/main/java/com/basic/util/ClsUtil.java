/*
 * Converts a byte array to uppercase hexadecimal text, two characters per byte.
 */
package com.basic.util;

public class ClsUtil {

    /**
     * 字节数组转十六进制文本(大写)，如 {0x0A, (byte) 0xFF} 得 "0AFF"。
     */
    public static String Bytes2HexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xFF maps negative bytes to 0-255, so each byte gives two digits.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
