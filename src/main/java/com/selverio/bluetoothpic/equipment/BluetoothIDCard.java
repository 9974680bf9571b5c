/*
 * Connects to a classic Bluetooth ID card reader through SppDevice; opening the link starts
 * reading a card. The data of a result frame is UTF-8 JSON, which Gson reads into a
 * PersonalInformation. The JSON result is handed to the caller's callback.
 */
package com.selverio.bluetoothpic.equipment;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selverio.bluetoothpic.model.PersonalInformation;

import java.nio.charset.Charset;

/**
 * 身份证阅读器(经典蓝牙)。"开始测量"即读卡；结果帧的数据为 UTF-8 的 JSON：
 * {"name","sex","nation","birthday","address","idNumber"}。帧格式见 SppDevice。
 */
public class BluetoothIDCard extends SppDevice {

    public interface OnIDCardBack {
        void onBlueToothIDCardSet(String json);
    }

    private final OnIDCardBack callback;

    public BluetoothIDCard(Context context, OnIDCardBack callback, String name, String address) {
        super(name, address, 99);
        this.callback = callback;
    }

    /**
     * 连接阅读器并读卡。
     */
    public void bluetoothCard() {
        open();
    }

    @Override
    Object result(byte[] data) {
        // Malformed JSON gives null instead of throwing. Fields missing from the JSON stay null in
        // PersonalInformation.
        try {
            return new Gson().fromJson(new String(data, Charset.forName("UTF-8")), PersonalInformation.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @Override
    void deliver(String json) {
        callback.onBlueToothIDCardSet(json);
    }
}
