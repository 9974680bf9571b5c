/*
 * Reads a blood pressure band over BLE that has no known address. The constructor starts an LE
 * scan for a device whose name contains name, and GattDevice connects to the first match. Records
 * are parsed with BluetoothBloodLoopBle.readMeasurement and reported the same way.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.BP;

/**
 * 麦泊波血压环(BLE)：按名称搜索到后连接，测量记录同 BluetoothBloodLoopBle。建好即开始搜索。
 */
public class BluetoothBloodLoopMaiBoBo extends GattDevice {

    public interface OnMaiBoBoBPDataBackListener {
        void onMaiBoBoBPDataBack(String json);
    }

    private final OnMaiBoBoBPDataBackListener listener;

    public BluetoothBloodLoopMaiBoBo(Context context, OnMaiBoBoBPDataBackListener listener, String name) {
        // A null address makes GattDevice.open scan by name instead of connecting directly.
        super(context, name, null, 1, "00001810-0000-1000-8000-00805f9b34fb",
                "00002a35-0000-1000-8000-00805f9b34fb", null, -9);
        this.listener = listener;
        open();
    }

    public void onDestory() {
        close();
    }

    @Override
    void onReady() {
        enableNotification();
    }

    @Override
    void onData(byte[] value) {
        // Reuses the parser of BluetoothBloodLoopBle, so both bands must send the same record
        // layout.
        BP bp = BluetoothBloodLoopBle.readMeasurement(value);
        if (bp == null) {
            back(-8, "数据错误", null);
        } else {
            back(0, "success", bp);
        }
    }

    @Override
    void deliver(String json) {
        listener.onMaiBoBoBPDataBack(json);
    }
}
