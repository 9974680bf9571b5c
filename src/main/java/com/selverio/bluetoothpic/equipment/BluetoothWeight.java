/*
 * Connects to a classic Bluetooth weight scale through SppDevice; opening the link starts
 * weighing. The data of a result frame is turned into a Weight, and its JSON goes to the caller's
 * callback.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.Weight;
import com.selverio.bluetoothpic.utils.DataUtil;

/**
 * 体重秤(经典蓝牙)。结果帧的数据 2 字节：体重，单位 0.1kg(高位在前)；帧格式见 SppDevice。
 */
public class BluetoothWeight extends SppDevice {

    public interface OnWeightBack {
        void onBlueToothWeightBack(String json);
    }

    private final OnWeightBack callback;

    public BluetoothWeight(Context context, OnWeightBack callback, String name, String address) {
        super(name, address, 4);
        this.callback = callback;
    }

    /**
     * 连接秤并开始称重。
     */
    public void bluetoothWeight() {
        open();
    }

    @Override
    Object result(byte[] data) {
        // Data shorter than the one two-byte value yields null.
        if (data.length < 2) {
            return null;
        }
        Weight weight = new Weight();
        // For example, 02 9A is 666, that is 66.6 kg in 0.1 kg units.
        weight.setWeight(DataUtil.tenths(DataUtil.word(data, 0)));
        return weight;
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothWeightBack(json);
    }
}
