/*
 * A second weight scale class built like BluetoothMLWeight, with the same search name and no
 * address. Only the callback interface and the method it calls differ.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

/**
 * 美伦四代体重秤(BLE)：不需绑定，搜索名称含 "VScale" 的秤后连接，见 VScaleDevice。
 */
public class BluetoothMLWeight2 extends VScaleDevice {

    public interface OnMLWeightBack2 {
        void onBlueToothMLWeightBackBack2(String json);
    }

    private final OnMLWeightBack2 callback;

    public BluetoothMLWeight2(Context context, OnMLWeightBack2 callback) {
        super(context, "VScale", null);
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
        callback.onBlueToothMLWeightBackBack2(json);
    }
}
