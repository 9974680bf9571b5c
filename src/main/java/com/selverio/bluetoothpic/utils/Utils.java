/*
 * Static helpers for Bluetooth devices: an LE-only check, the fixed glucose-meter command frame,
 * hex formatting through ClsUtil, and a display name for each device type.
 */
package com.selverio.bluetoothpic.utils;

import android.bluetooth.BluetoothDevice;

import com.basic.util.ClsUtil;

public class Utils {

    /**
     * 设备是否只支持 BLE(低功耗蓝牙)。
     */
    public static boolean checkBleDevice(BluetoothDevice device) {
        // Dual-mode devices report DEVICE_TYPE_DUAL and so return false here.
        return device != null && device.getType() == BluetoothDevice.DEVICE_TYPE_LE;
    }

    /**
     * 血糖仪(Vivachek)的命令帧，与设备的应答帧同一格式：
     * 7B 01 10 01 20 | 12 66 | 00 长度 | 命令 | 7D。
     * 1 为握手并开始测量。
     */
    public static byte[] getComm(int command) {
        // Only the command byte varies; the length byte stays 01 because the frame always carries
        // one command byte, and the cast keeps its low 8 bits.
        return new byte[]{0x7B, 0x01, 0x10, 0x01, 0x20, 0x12, 0x66, 0x00, 0x01, (byte) command, 0x7D};
    }

    /**
     * 字节数组转十六进制文本，如 {0x0A, (byte) 0xFF} 得 "0AFF"。
     */
    public static String byteArrayToString(byte[] bytes) {
        return ClsUtil.Bytes2HexString(bytes);
    }

    /**
     * 设备类型的名称，用于提示文字。
     */
    public static String getBluetoothName(int type) {
        switch (type) {
            case 1:
                return "血压计";
            case 2:
                return "血糖仪";
            case 3:
                return "血氧仪";
            case 4:
                return "体重秤";
            case 5:
                return "体脂秤";
            case 10:
                return "体温计";
            case 99:
                return "身份证阅读器";
            // Unknown types fall back to the generic Bluetooth label.
            default:
                return "蓝牙";
        }
    }
}
