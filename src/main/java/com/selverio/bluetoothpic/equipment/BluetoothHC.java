/*
 * Reads a body fat scale over BLE whose result frame can arrive split over several notifications.
 * onData gathers the pieces from the start marker to the end byte in a buffer, then DataUtil turns
 * the whole frame into JSON. Gson reads that JSON into an HC, reported with code 0. The caller
 * opens with onHCCreate and closes with onHCDestroy.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.google.gson.Gson;
import com.selverio.bluetoothpic.model.HC;
import com.selverio.bluetoothpic.utils.DataUtil;

import java.io.ByteArrayOutputStream;

/**
 * HC-301B 体脂秤(BLE)，同 DeviceHandleForBle：服务 FFF0 的 FFF6 通知，一帧以 AA AA EE 开头、以 55 结尾，
 * 可分几次送来，由 DataUtil 译出。
 */
public class BluetoothHC extends GattDevice {

    public interface OnHCBack {
        void onBlueToothHCBack(String json);
    }

    private final OnHCBack callback;
    /**
     * Holds the frame received so far; it is reset at every start marker.
     */
    private final ByteArrayOutputStream frame = new ByteArrayOutputStream();
    /**
     * True between a start marker and the closing 0x55. Notifications outside that window are
     * dropped.
     */
    private boolean reading;

    public BluetoothHC(Context context, OnHCBack callback, String name, String address) {
        super(context, name, address, 5, "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff6-0000-1000-8000-00805f9b34fb", null, -9);
        this.callback = callback;
    }

    public void onHCCreate() {
        open();
    }

    public void onHCDestroy() {
        close();
    }

    @Override
    void onReady() {
        enableNotification();
    }

    @Override
    void onData(byte[] value) {
        // A packet starting AA AA EE begins a new frame and discards any unfinished one.
        if (value.length >= 3 && (value[0] & 0xFF) == 0xAA && (value[1] & 0xFF) == 0xAA && (value[2] & 0xFF) == 0xEE) {
            reading = true;
            frame.reset();
        }
        if (!reading || value.length == 0) {
            return;
        }
        frame.write(value, 0, value.length);
        // The frame ends with the first packet whose last byte is 0x55. Until then, packets keep
        // being appended.
        if (value[value.length - 1] == 0x55) {
            reading = false;
            byte[] bytes = frame.toByteArray();
            String json = DataUtil.getResults("FAT:HC-301B", bytes, bytes.length);
            // An empty result from DataUtil means the frame could not be decoded, which is
            // reported as a data error (-8).
            if (json.isEmpty()) {
                back(-8, "数据错误", null);
            } else {
                back(0, "success", new Gson().fromJson(json, HC.class));
            }
        }
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothHCBack(json);
    }
}
