/*
 * A weight scale read over BLE without a fixed address: VScaleDevice is given a fixed name to
 * search for and a null address. Only deliver is overridden, to pass the JSON to the caller's
 * callback.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

/**
 * 美伦二代体重秤(BLE)：不需绑定，搜索名称含 "VScale" 的秤后连接，见 VScaleDevice。
 */
public class BluetoothMLWeight extends VScaleDevice {

    public interface OnMLWeightBack {
        void onBlueToothMLWeightBackBack(String json);
    }

    private final OnMLWeightBack callback;

    public BluetoothMLWeight(Context context, OnMLWeightBack callback) {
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
        callback.onBlueToothMLWeightBackBack(json);
    }
}
