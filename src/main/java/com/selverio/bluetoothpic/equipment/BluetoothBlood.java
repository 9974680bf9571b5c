/*
 * Connects to a classic Bluetooth blood pressure monitor through SppDevice and turns the six data
 * bytes of a result frame into a BP. The JSON is handed to the caller's callback. The decoding
 * lives in readBP so that BluetoothBloodLoop can share it.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.BP;
import com.selverio.bluetoothpic.utils.DataUtil;

/**
 * 血压计(经典蓝牙)。结果帧的数据 6 字节：收缩压、舒张压、脉搏，各两字节(高位在前)；帧格式见 SppDevice。
 */
public class BluetoothBlood extends SppDevice {

    public interface OnBPBack {
        void onBlueToothBPBack(String json);
    }

    private final OnBPBack callback;

    public BluetoothBlood(Context context, OnBPBack callback, String name, String address) {
        super(name, address, 1);
        this.callback = callback;
    }

    public void onBPCreate() {
        open();
    }

    public void onBpDestroy() {
        close();
    }

    @Override
    Object result(byte[] data) {
        return readBP(data);
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothBPBack(json);
    }

    /**
     * Shared with BluetoothBloodLoop. Data shorter than three two-byte values gives null.
     */
    static BP readBP(byte[] data) {
        if (data.length < 6) {
            return null;
        }
        BP bp = new BP();
        // The values are whole numbers with no scaling. For example, 00 78 / 00 50 / 00 48 give
        // 120 / 80 / 72.
        bp.setSbp(String.valueOf(DataUtil.word(data, 0)));
        bp.setDbp(String.valueOf(DataUtil.word(data, 2)));
        bp.setPulse(String.valueOf(DataUtil.word(data, 4)));
        return bp;
    }
}
