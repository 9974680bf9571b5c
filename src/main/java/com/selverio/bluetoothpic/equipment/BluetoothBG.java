/*
 * Connects to a classic Bluetooth blood glucose meter through SppDevice and turns the data of each
 * result frame into a BG reading. The JSON is handed to the caller's callback. The caller opens
 * the link with onBGCreate and closes it with onBGDestroy.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.BG;
import com.selverio.bluetoothpic.utils.DataUtil;

/**
 * 血糖仪(经典蓝牙)。结果帧的数据 2 字节：血糖值，单位 0.1mmol/L(高位在前)；帧格式见 SppDevice。
 */
public class BluetoothBG extends SppDevice {

    public interface OnBGBack {
        void onBlueToothBGBack(String json);
    }

    private final OnBGBack callback;

    public BluetoothBG(Context context, OnBGBack callback, String name, String address) {
        super(name, address, 2);
        this.callback = callback;
    }

    public void onBGCreate() {
        open();
    }

    public void onBGDestroy() {
        close();
    }

    @Override
    Object result(byte[] data) {
        // Data shorter than the one two-byte value yields null.
        if (data.length < 2) {
            return null;
        }
        BG bg = new BG();
        // For example, bytes 00 3C are 60, that is 6.0 mmol/L in 0.1 mmol/L units.
        bg.setBg(DataUtil.tenths(DataUtil.word(data, 0)));
        return bg;
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothBGBack(json);
    }
}
