/*
 * Reads an infrared thermometer over BLE, and the constructor starts connecting at once. Once
 * GattDevice has found the characteristics, onReady sends the start command and enables
 * notifications. DataUtil decodes each notification into text: a READY answer is reported with
 * code -4, and a temperature answer becomes an AnimalHeat reported with code 0. Other text is
 * dropped.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.selverio.bluetoothpic.model.AnimalHeat;
import com.selverio.bluetoothpic.utils.DataUtil;

/**
 * 红外体温计 MEDXING-IRT(BLE)，同 DeviceHandleForBle：服务 FFB0，向 FFB1 写 06 01 后由 FFB2 通知，
 * 帧由 DataUtil 译出("READY" 或 "体温:..,环境温度:..")。建好即连接。
 */
public class BluetoothAnimalHeatBle extends GattDevice {

    public interface OnHeatDataBackListener {
        void onHeatDataBack(String json);
    }

    private final OnHeatDataBackListener listener;

    public BluetoothAnimalHeatBle(Context context, OnHeatDataBackListener listener, String name, String address) {
        super(context, name, address, 10, "0000ffb0-0000-1000-8000-00805f9b34fb",
                "0000ffb2-0000-1000-8000-00805f9b34fb", "0000ffb1-0000-1000-8000-00805f9b34fb", -9);
        this.listener = listener;
        open();
    }

    /**
     * Ends the link. Later events from the closed connection are ignored by GattDevice's
     * connection check.
     */
    public void destory() {
        close();
    }

    @Override
    void onReady() {
        // The command goes to the command characteristic; answers return as notifications on the
        // data characteristic through onData.
        write(new byte[]{0x06, 0x01});
        enableNotification();
    }

    @Override
    void onData(byte[] value) {
        String result = DataUtil.getResults("MEDXING-IRT", value, value.length);
        if ("READY".equals(result)) {
            back(-4, "与" + name + "已建立连接响应", null);
        } else if (result.contains("体温")) {
            // The text holds two "label:value" pairs separated by a comma, body temperature first.
            // Only the part after the colon of each pair is kept.
            String[] parts = result.split(",");
            AnimalHeat animalHeat = new AnimalHeat();
            animalHeat.setThermometer(parts[0].split(":")[1]);
            animalHeat.setEnvironmentTemperature(parts[1].split(":")[1]);
            back(0, "success", animalHeat);
        }
    }

    @Override
    void deliver(String json) {
        listener.onHeatDataBack(json);
    }
}
