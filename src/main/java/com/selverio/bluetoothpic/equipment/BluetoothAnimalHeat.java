/*
 * Connects to a classic Bluetooth thermometer through SppDevice and turns the data of each result
 * frame into an AnimalHeat with body and ambient temperature. The JSON built from it is handed to
 * the caller's callback in deliver. The caller starts the link with onAnimalHeatCreate and ends it
 * with onAnimalHeatDestroy.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.utils.DataUtil;

/**
 * 体温计(经典蓝牙)。结果帧的数据 4 字节：体温、环境温度，单位 0.1℃，各两字节(高位在前)；帧格式见 SppDevice。
 */
public class BluetoothAnimalHeat extends SppDevice {

    public interface OnAnimalHeatHandlerBack {
        void onBlueToothAnimalHeatHandlerBack(String json);
    }

    private final OnAnimalHeatHandlerBack callback;

    public BluetoothAnimalHeat(Context context, OnAnimalHeatHandlerBack callback, String name, String address) {
        super(name, address, 10);
        this.callback = callback;
    }

    public void onAnimalHeatCreate() {
        open();
    }

    public void onAnimalHeatDestroy() {
        close();
    }

    @Override
    Object result(byte[] data) {
        // A frame too short to hold both values yields null rather than a half-filled reading.
        if (data.length < 4) {
            return null;
        }
        AnimalHeat animalHeat = new AnimalHeat();
        // Bytes 0–1 hold body temperature and bytes 2–3 hold ambient temperature. For example, 01
        // 6F is 367, that is 36.7 ℃ in 0.1 ℃ units, which DataUtil.tenths turns into the stored
        // text.
        animalHeat.setThermometer(DataUtil.tenths(DataUtil.word(data, 0)));
        animalHeat.setEnvironmentTemperature(DataUtil.tenths(DataUtil.word(data, 2)));
        return animalHeat;
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothAnimalHeatHandlerBack(json);
    }
}
