/*
 * A weight scale reached at a given address through VScaleDevice, with the caller's name. Only
 * deliver is overridden, to hand the JSON to the caller's callback.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

/**
 * 绑定的美伦体重秤(BLE，按地址连接)，见 VScaleDevice。
 */
public class BluetoothMeiLenWeight extends VScaleDevice {

    public interface OnMeiLenWeightBack {
        void onBlueToothMeiLenWeightBack(String json);
    }

    private final OnMeiLenWeightBack callback;

    public BluetoothMeiLenWeight(Context context, OnMeiLenWeightBack callback, String name, String address) {
        super(context, name, address);
        this.callback = callback;
    }

    public void onMLWeightCreate() {
        open();
    }

    public void onMLWeightDestroy() {
        close();
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothMeiLenWeightBack(json);
    }
}
