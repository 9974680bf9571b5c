/*
 * Stand-in for the iKnet blood-pressure SDK (com.iknet.iknetbluetoothlibrary). Instead of the
 * vendor's Bluetooth protocol it plays a BP-88B monitor on the main thread: startBTAffair finds
 * and connects it, then reports the battery, the measuring state and a reading (126/82/75 unless
 * reading() sets another). The app's "start measuring" command (broadcast
 * com.action.ACTION_BLUETOOTH_DATA_WRITE with the bytes CC 80 02 03 04 04 00 01) makes it measure
 * again. Without an enabled Bluetooth adapter nothing is found.
 */
package com.iknet.iknetbluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BluetoothManager {
    public static final String ACTION_WRITE = "com.action.ACTION_BLUETOOTH_DATA_WRITE";
    public static final String EXTRA_BYTES = "com.action.ACTION_BLUETOOTH_DATA_EXTRA_BYTEARRAY";
    private static final byte[] START_MEASURE = {(byte) 0xCC, (byte) 0x80, 0x02, 0x03, 0x04, 0x04, 0x00, 0x01};
    /** the monitor played here */
    private static final String DEVICE_ADDRESS = "00:1A:7D:88:0B:01";

    public interface OnBTMeasureListener {
        void onFoundFinish(List<BluetoothDevice> deviceList);

        void onConnected(boolean isConnected, BluetoothDevice bleDevice);

        void onPower(String power);

        void onRunning(String running);

        void onMeasureError();

        void onMeasureResult(MeasurementResult result);

        void onDisconnected(BluetoothDevice bleDevice);
    }

    private static BluetoothManager instance;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnBTMeasureListener listener;
    private BluetoothDevice device;
    private boolean receiverRegistered;
    private String[] values = {"126", "82", "75"};

    private final BroadcastReceiver writeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (device != null && Arrays.equals(START_MEASURE, intent.getByteArrayExtra(EXTRA_BYTES))) {
                measure();
            }
        }
    };

    private BluetoothManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized BluetoothManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothManager(context);
        }
        return instance;
    }

    public void initSDK() {
        if (!receiverRegistered) {
            context.registerReceiver(writeReceiver, new IntentFilter(ACTION_WRITE));
            receiverRegistered = true;
        }
    }

    /**
     * The reading the monitor gives from now on: "sys", "dia" (mmHg), "pulse" (bpm).
     */
    public BluetoothManager reading(String... values) {
        this.values = values;
        return this;
    }

    /**
     * Scan, connect and wait for the monitor's reading; results come to listener.
     */
    public void startBTAffair(final OnBTMeasureListener listener) {
        this.listener = listener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter == null || !adapter.isEnabled()) {
                    listener.onFoundFinish(Collections.<BluetoothDevice>emptyList());
                    return;
                }
                device = adapter.getRemoteDevice(DEVICE_ADDRESS);
                List<BluetoothDevice> found = new ArrayList<BluetoothDevice>();
                found.add(device);
                listener.onFoundFinish(found);
                listener.onConnected(true, device);
                listener.onPower("3950");
                measure();
            }
        }, 500);
    }

    private void measure() {
        final OnBTMeasureListener target = listener;
        target.onRunning("测量中");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.onMeasureResult(new MeasurementResult(Integer.parseInt(values[0]),
                        Integer.parseInt(values[1]), Integer.parseInt(values[2])));
            }
        }, 2000);
    }
}
