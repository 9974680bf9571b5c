package com.selverio.bluetoothpic.utils;

/**
 * 把设备送来的帧译成文字。帧格式是本应用与设备约定的(stubs 中的设备替身按同样格式发送)：
 * <ul>
 * <li>"MEDXING-IRT" 体温计，7 字节: FE | 命令 | 体温高 体温低 | 环境温度高 环境温度低 | 校验(第1到5字节之和的低8位)。
 * 命令 01 就绪，得 "READY"；命令 02 结果(温度为 0.1℃ 的整数)，得 "体温:36.5,环境温度:25.0"。</li>
 * <li>"FAT:HC-301B" 体脂秤: AA AA EE | 体重高 体重低(0.1kg) | 体脂高 体脂低(0.1%) | 55，
 * 得 JSON {"weight":"65.5","fat":"20.1"}。</li>
 * <li>"VScale" 美伦体重秤，读特征值 4 字节: CF | 体重高 体重低(0.1kg) | 稳定标志(01 稳定)，
 * 得体重 "65.5"；未稳定或无人称重得 "0.0"。</li>
 * </ul>
 * 帧不完整或不认识时得 ""。
 */
public class DataUtil {

    public static String getResults(String model, byte[] bytes, int len) {
        if (bytes == null || len > bytes.length) {
            return "";
        }
        if ("MEDXING-IRT".equals(model)) {
            if (len < 7 || (bytes[0] & 0xFF) != 0xFE) {
                return "";
            }
            int sum = 0;
            for (int i = 1; i <= 5; i++) {
                sum += bytes[i] & 0xFF;
            }
            if ((sum & 0xFF) != (bytes[6] & 0xFF)) {
                return "";
            }
            if (bytes[1] == 0x01) {
                return "READY";
            }
            if (bytes[1] == 0x02) {
                return "体温:" + tenths(word(bytes, 2)) + ",环境温度:" + tenths(word(bytes, 4));
            }
            return "";
        }
        if ("FAT:HC-301B".equals(model)) {
            for (int i = 0; i + 7 < len; i++) {
                if ((bytes[i] & 0xFF) == 0xAA && (bytes[i + 1] & 0xFF) == 0xAA && (bytes[i + 2] & 0xFF) == 0xEE
                        && bytes[i + 7] == 0x55) {
                    return "{\"weight\":\"" + tenths(word(bytes, i + 3)) + "\",\"fat\":\"" + tenths(word(bytes, i + 5)) + "\"}";
                }
            }
            return "";
        }
        if ("VScale".equals(model)) {
            if (len < 4 || (bytes[0] & 0xFF) != 0xCF || bytes[3] != 0x01) {
                return "0.0";
            }
            return tenths(word(bytes, 1));
        }
        return "";
    }

    /**
     * 两字节无符号数(高位在前)。
     */
    public static int word(byte[] bytes, int index) {
        return (bytes[index] & 0xFF) << 8 | (bytes[index + 1] & 0xFF);
    }

    /**
     * 以 0.1 为单位的整数转文字，如 365 得 "36.5"。
     */
    public static String tenths(int value) {
        return value / 10 + "." + value % 10;
    }
}
