/*
 * Parses hexadecimal text into bytes and reports bad input through the checked ConvertException.
 */
package com.selverio.bluetoothpic.utils;

public class Convert {

    public static class ConvertException extends Exception {
        public ConvertException(String message) {
            super(message);
        }
    }

    /**
     * 十六进制文本转字节数组，如 "0AFF" 得 {0x0A, (byte) 0xFF}。
     */
    public static byte[] toByteArray(String hex) throws ConvertException {
        // Null or an odd length is rejected before any parsing; for example, "ABC" throws.
        if (hex == null || hex.length() % 2 != 0) {
            throw new ConvertException("十六进制文本长度不对: " + hex);
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Character.digit returns -1 for characters that are not hex, and accepts both upper
            // and lower case.
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                throw new ConvertException("不是十六进制文本: " + hex);
            }
            // Example: 'A' and 'F' give 10 << 4 | 15 = 0xAF.
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }
}
