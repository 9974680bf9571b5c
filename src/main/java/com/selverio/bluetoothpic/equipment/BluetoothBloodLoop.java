/*
 * Connects to a classic Bluetooth blood pressure band through SppDevice. It decodes result frames
 * with BluetoothBlood.readBP and passes the JSON to its own callback; only the callback interface
 * differs from BluetoothBlood.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

/**
 * 血压环(经典蓝牙)。与血压计同一帧格式，结果数据见 BluetoothBlood。
 */
public class BluetoothBloodLoop extends SppDevice {

    public interface OnBPLoopBack {
        void onBlueToothBPLoopBack(String json);
    }

    private final OnBPLoopBack callback;

    public BluetoothBloodLoop(Context context, OnBPLoopBack callback, String name, String address) {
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
        // A change to readBP changes both devices.
        return BluetoothBlood.readBP(data);
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothBPLoopBack(json);
    }
}
