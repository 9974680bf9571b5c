/*
 * Connects to a classic Bluetooth pulse oximeter through SppDevice and turns the data of each
 * result frame into a Spo2 with saturation and pulse. The JSON is handed to the caller's callback.
 * Because results keep coming, the callback runs once per frame until onSpo2Destroy.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.Spo2;

/**
 * 脉搏血氧仪(经典蓝牙)。手指放入后不断送结果帧，数据 2 字节：血氧饱和度(%)、脉率(次/分)；
 * 手指取出时送状态帧 01。帧格式见 SppDevice。
 */
public class BluetoothSpo2 extends SppDevice {

    public interface OnSpo2Back {
        void onBlueToothSpo2Back(String json);
    }

    private final OnSpo2Back callback;

    public BluetoothSpo2(Context context, OnSpo2Back callback, String name, String address) {
        super(name, address, 3);
        this.callback = callback;
    }

    public void onSpo2Create() {
        open();
    }

    public void onSpo2Destroy() {
        close();
    }

    @Override
    Object result(byte[] data) {
        // Data shorter than two bytes yields null.
        if (data.length < 2) {
            return null;
        }
        Spo2 spo2 = new Spo2();
        // One unsigned byte each with no scaling. For example, 62 48 gives saturation 98 and pulse
        // 72.
        spo2.setSpo2(String.valueOf(data[0] & 0xFF));
        spo2.setPulse(String.valueOf(data[1] & 0xFF));
        return spo2;
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothSpo2Back(json);
    }
}
