/*
 * Holds the state of a device scan: two options saved in a private SharedPreferences file, the
 * list of devices found, and access to the default BluetoothAdapter. loadSettings and saveSettings
 * move the options between the fields and the preferences. serializeDevices writes the found
 * devices as a Gson JSON array under "devices", and disconnect stops discovery and empties the
 * list.
 */
package com.selverio.bluetoothpic;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备搜索用到的蓝牙适配器、设置与本次搜索到的设备。
 */
public class PicAppData {
    /** 没有报告服务 UUID 的设备也列出 */
    public boolean showNoServicesDevices = true;
    /** 保存每次搜索到的设备 */
    public boolean collectDevicesStat = false;

    private final SharedPreferences preferences;
    private final Settings settings = new Settings();

    public static class Settings {
        /**
         * getDevices returns this list itself, so changes made by callers show here, and
         * disconnect's clear empties it for them too.
         */
        private final List<DeviceData> devices = new ArrayList<>();

        public List<DeviceData> getDevices() {
            return devices;
        }
    }

    public PicAppData(Context context) {
        preferences = context.getSharedPreferences("pic_app_data", Context.MODE_PRIVATE);
    }

    public BluetoothAdapter getAdapter() {
        // Returns null on hardware without Bluetooth, so callers must check it, as cancelDiscovery
        // does.
        return BluetoothAdapter.getDefaultAdapter();
    }

    public Settings getSettings() {
        return settings;
    }

    public void cancelDiscovery() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * 结束本次搜索：停止搜索并清空搜索到的设备，下次从头搜索。
     */
    public void disconnect() {
        cancelDiscovery();
        settings.getDevices().clear();
    }

    public void loadSettings() {
        // The current field values serve as defaults, so keys that were never saved keep the
        // initial values true and false.
        showNoServicesDevices = preferences.getBoolean("showNoServicesDevices", showNoServicesDevices);
        collectDevicesStat = preferences.getBoolean("collectDevicesStat", collectDevicesStat);
    }

    public void saveSettings() {
        // apply writes to disk in the background, but reads from these preferences in this process
        // see the new values at once.
        preferences.edit()
                .putBoolean("showNoServicesDevices", showNoServicesDevices)
                .putBoolean("collectDevicesStat", collectDevicesStat)
                .apply();
    }

    /**
     * 保存搜索到的设备的名称、地址与设备类型。
     */
    public void serializeDevices() {
        List<Map<String, String>> list = new ArrayList<>();
        for (DeviceData deviceData : settings.getDevices()) {
            Map<String, String> item = new HashMap<>();
            item.put("name", deviceData.getName());
            item.put("address", deviceData.getAddress());
            // dvtype goes through getDvtype, so devices without a bind-list match are stored as
            // "0"; type and UUIDs are not saved.
            item.put("dvtype", String.valueOf(deviceData.getDvtype()));
            list.add(item);
        }
        // Replaces the previous list each time; an empty device list is written as "[]".
        preferences.edit().putString("devices", new Gson().toJson(list)).apply();
    }
}
