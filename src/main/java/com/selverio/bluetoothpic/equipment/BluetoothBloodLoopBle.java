/*
 * Reads a blood pressure band over BLE, and the constructor starts connecting by address at once.
 * onReady turns on notifications for the measurement record. Each record is parsed by
 * readMeasurement into a BP and reported with code 0; an unreadable record is reported with code
 * -8. readMeasurement is also used by BluetoothBloodLoopMaiBoBo.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.BP;

/**
 * 血压环(BLE)。血压服务 1810 的测量记录特征 2A35(蓝牙血压规范的记录：标志、收缩压、舒张压、平均压，
 * 标志位 0x02 时其后有 7 字节时间，标志位 0x04 时再后为脉率；数值为 SFLOAT)。建好即连接。
 */
public class BluetoothBloodLoopBle extends GattDevice {

    public interface OnBleBPDataBackListener {
        void onBleBPDataBack(String json);
    }

    private final OnBleBPDataBackListener listener;

    public BluetoothBloodLoopBle(Context context, OnBleBPDataBackListener listener, String name, String address) {
        super(context, name, address, 1, "00001810-0000-1000-8000-00805f9b34fb",
                "00002a35-0000-1000-8000-00805f9b34fb", null, -9);
        this.listener = listener;
        open();
    }

    public void destory() {
        close();
    }

    @Override
    void onReady() {
        // No command characteristic is given (null), so enabling notifications is all it takes to
        // receive records.
        enableNotification();
    }

    @Override
    void onData(byte[] value) {
        BP bp = readMeasurement(value);
        if (bp == null) {
            back(-8, "数据错误", null);
        } else {
            back(0, "success", bp);
        }
    }

    @Override
    void deliver(String json) {
        listener.onBleBPDataBack(json);
    }

    /**
     * Bytes 1–2 hold systolic and bytes 3–4 diastolic pressure; the mean at bytes 5–6 is not read.
     * Records under 7 bytes give null.
     */
    static BP readMeasurement(byte[] value) {
        if (value.length < 7) {
            return null;
        }
        BP bp = new BP();
        bp.setSbp(sfloat(value, 1));
        bp.setDbp(sfloat(value, 3));
        // The pulse follows the mean at 7, or at 14 when the 7-byte time stamp is present. For
        // example, flags 0x06 on a 16-byte record read the pulse from bytes 14–15. The pulse is
        // left unset when flag 0x04 is clear or the record is too short.
        int pulseIndex = (value[0] & 0x02) != 0 ? 14 : 7;
        if ((value[0] & 0x04) != 0 && value.length >= pulseIndex + 2) {
            bp.setPulse(sfloat(value, pulseIndex));
        }
        return bp;
    }

    /**
     * SFLOAT：低 12 位为有符号尾数，高 4 位为有符号的 10 的指数；取整数。
     */
    private static String sfloat(byte[] value, int index) {
        // The value is little-endian: the low byte comes first.
        int raw = (value[index] & 0xFF) | (value[index + 1] & 0xFF) << 8;
        int mantissa = raw & 0x0FFF;
        // A 12-bit two's-complement mantissa: 0x0800 to 0x0FFF become negative.
        if (mantissa >= 0x0800) {
            mantissa -= 0x1000;
        }
        // raw is at most 0xFFFF, so the shift gives 0..15, and 8..15 stand for -8..-1.
        int exponent = raw >> 12;
        if (exponent >= 8) {
            exponent -= 16;
        }
        // For example, raw 0xF4B0 gives mantissa 1200 and exponent -1, which is 120.0, returned as
        // "120".
        return String.valueOf(Math.round(mantissa * Math.pow(10, exponent)));
    }
}
