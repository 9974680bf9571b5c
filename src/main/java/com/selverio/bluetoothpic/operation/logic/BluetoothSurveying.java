/*
 * Entry point for measuring one type with a bound device. onCreate optionally checks the adapter,
 * then finds the first bound device of that type in the stored JSON list. It then replaces any
 * running processor with a new BluetoothConnectProcessor and shows it. Problems before that point
 * go straight to onBluetoothSurveyingFailed with BLUETOOTH_OFF or NOT_BOUND. After that, device
 * JSON arrives through onBluetoothConnectDataBack and is forwarded unchanged.
 */
package com.selverio.bluetoothpic.operation.logic;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selverio.bluetoothpic.equipment.BluetoothConnectProcessor;
import com.selverio.bluetoothpic.model.BluetoothInformationHttp;
import com.selverio.bluetoothpic.preference.Preference;
import com.selverio.bluetoothpic.utils.NamingRule;

import java.util.List;

/**
 * 用已绑定的设备测量一种类型：找出绑定列表中该类型的设备，交给 BluetoothConnectProcessor 连接测量，
 * 设备送来的 JSON 原样交给 OnBluetoothSurveyingBack。
 */
public class BluetoothSurveying implements BluetoothConnectProcessor.OnBluetoothConnectBack {
    /** 没有绑定该类型的设备 */
    public static final int NOT_BOUND = -1;
    /** 蓝牙未打开 */
    public static final int BLUETOOTH_OFF = -2;

    public interface OnBluetoothSurveyingBack {
        void onBluetoothSurveyingDataBack(String json);

        void onBluetoothSurveyingFailed(int status, String message);
    }

    private final Activity activity;
    private final boolean checkBluetooth;
    /**
     * Null until a successful onCreate, and again after onDestroy.
     */
    private BluetoothConnectProcessor processor;
    private OnBluetoothSurveyingBack callback;

    /**
     * @param checkBluetooth 为 true 时，测量前先确认蓝牙已打开
     */
    public BluetoothSurveying(Activity activity, boolean checkBluetooth) {
        this.activity = activity;
        this.checkBluetooth = checkBluetooth;
    }

    public boolean isConnected() {
        return processor != null && processor.isConnected();
    }

    /**
     * 开始测量 measureType 类型(1 血压, 2 血糖, 3 血氧, 4 体重, 5 体脂, 10 体温)。
     */
    public void onCreate(OnBluetoothSurveyingBack callback, int measureType) {
        // Stored first, so even an early failure and any later data go to the latest caller.
        this.callback = callback;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // When checkBluetooth is false, a missing or disabled adapter is not caught here.
        if (checkBluetooth && (adapter == null || !adapter.isEnabled())) {
            callback.onBluetoothSurveyingFailed(BLUETOOTH_OFF, "请开启蓝牙");
            return;
        }
        BluetoothInformationHttp device = findBoundDevice(measureType);
        if (device == null) {
            callback.onBluetoothSurveyingFailed(NOT_BOUND, "未绑定设备");
            return;
        }
        // Dismisses the previous processor, so this object holds at most one.
        onDestroy();
        processor = new BluetoothConnectProcessor(activity, this, measureType, device);
        processor.show();
    }

    public void onDestroy() {
        if (processor != null) {
            processor.dismiss();
            processor = null;
        }
    }

    private BluetoothInformationHttp findBoundDevice(int measureType) {
        // Preference returns "" when nothing is saved, and Gson parses "" to null, which the null
        // check below handles.
        String json = new Preference(activity).getBluetoothInformation(NamingRule.BLUETOOTHDEVICE);
        List<BluetoothInformationHttp> devices = new Gson().fromJson(json, new TypeToken<List<BluetoothInformationHttp>>() {
        }.getType());
        if (devices != null) {
            for (BluetoothInformationHttp device : devices) {
                // Compares as text: type 4 matches dvtype "4" but not "04", and the first match
                // wins.
                if (String.valueOf(measureType).equals(device.getDvtype())) {
                    return device;
                }
            }
        }
        return null;
    }

    @Override
    public void onBluetoothConnectDataBack(String data) {
        callback.onBluetoothSurveyingDataBack(data);
    }
}
