/*
 * A bound service that owns one GATT connection at a time and reports everything through
 * broadcasts. initialize must find the adapter before connect can work. Each connect closes any
 * earlier connection first, and unbinding closes the connection too. The GATT callback turns
 * connection changes, service discovery, reads and notifications into the ACTION_ broadcasts. The
 * notification helper, read and write calls act on the current connection and do nothing when
 * there is none.
 */
package com.selverio.bluetoothpic.equipment;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.selverio.bluetoothpic.utils.DataUtil;

import java.util.List;
import java.util.UUID;

/**
 * 与一台 BLE 设备的 GATT 连接，供 DeviceHandleForBle 绑定使用。连接状态与设备数据以广播送出：
 * ACTION_GATT_CONNECTED、ACTION_GATT_DISCONNECTED、ACTION_GATT_SERVICES_DISCOVERED、ACTION_DATA_AVAILABLE
 * (数据在 EXTRA_DATA)。
 * <p>
 * EXTRA_DATA 按特征：FFF6 来自 HC-301B 体脂秤时为原始帧 byte[]，来自血氧仪时为 int[]{脉率, 血氧}
 * (血氧仪的帧 3 字节：81 | 脉率 | 血氧，本应用与设备约定)；1A2EA400(VScale 体重秤)为体重文字，见 DataUtil；
 * 其他特征为原始 byte[]。
 */
public class BluetoothLeService extends Service {
    /**
     * Receivers must register for these exact action strings; the fields are public so that both
     * sides share them.
     */
    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";

    /**
     * One UUID is used by two kinds of device, so broadcastData tells them apart by device name
     * and by the first byte.
     */
    private static final UUID SPO2_OR_HC = UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb");
    private static final UUID VSCALE_WEIGHT = UUID.fromString("1a2ea400-75b9-11e2-be05-0002a5d5c51b");

    /**
     * Returned to every binding client; getService hands back this one service instance.
     */
    private final IBinder binder = new LocalBinder();
    private BluetoothAdapter bluetoothAdapter;
    /**
     * The only connection; connect replaces it and close sets it to null.
     */
    private BluetoothGatt bluetoothGatt;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    /**
     * Android calls these methods off the main thread. Each result leaves only as a broadcast, so
     * receivers handle it on their own thread.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_CONNECTED));
                // Services are discovered as soon as the link is up. Clients wait for
                // ACTION_GATT_SERVICES_DISCOVERED before calling getSupportedGattServices.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                sendBroadcast(new Intent(ACTION_GATT_DISCONNECTED));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so a client waiting for it will not be told.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendBroadcast(new Intent(ACTION_GATT_SERVICES_DISCOVERED));
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastData(gatt.getDevice(), characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications and successful reads go through the same broadcastData, so a receiver
            // cannot tell which one produced the data.
            broadcastData(gatt.getDevice(), characteristic);
        }
    };

    private void broadcastData(BluetoothDevice device, BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        // A characteristic with no value yet sends no broadcast.
        if (value == null) {
            return;
        }
        Intent intent = new Intent(ACTION_DATA_AVAILABLE);
        if (SPO2_OR_HC.equals(characteristic.getUuid())) {
            // The scale's frames are passed on raw, because they may be split and are put together
            // by the receiver.
            if (device.getName() != null && device.getName().contains("HC-301B")) {
                intent.putExtra(EXTRA_DATA, value);
            } else if (value.length >= 3 && (value[0] & 0xFF) == 0x81) {
                intent.putExtra(EXTRA_DATA, new int[]{value[1] & 0xFF, value[2] & 0xFF});
            }
        } else if (VSCALE_WEIGHT.equals(characteristic.getUuid())) {
            // The extra is a String here, unlike the byte[] and int[] extras in the other
            // branches.
            intent.putExtra(EXTRA_DATA, DataUtil.getResults("VScale", value, value.length));
        } else {
            intent.putExtra(EXTRA_DATA, value);
        }
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding closes the connection, so a client that binds again must call connect again.
        close();
        return super.onUnbind(intent);
    }

    /**
     * 取得蓝牙适配器；设备没有蓝牙时返回 false。
     */
    public boolean initialize() {
        // getSystemService can return null, and then no adapter is kept.
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        return bluetoothAdapter != null;
    }

    public boolean connect(String address) {
        // Without initialize the adapter is null, so connect fails here and returns false.
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        // Closing first means a second connect never leaves an earlier connection open.
        close();
        // autoConnect is false, so a device out of range fails rather than being waited for.
        // getRemoteDevice throws on a malformed address.
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(address).connectGatt(this, false, gattCallback);
        return true;
    }

    public void disconnect() {
        if (bluetoothGatt != null) {
            // Only disconnects: bluetoothGatt is kept, so ACTION_GATT_DISCONNECTED can still
            // arrive and connect or onUnbind releases it later.
            bluetoothGatt.disconnect();
        }
    }

    private void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    public List<BluetoothGattService> getSupportedGattServices() {
        // Null before connect and after close. It is empty or incomplete until the discovery
        // broadcast.
        return bluetoothGatt == null ? null : bluetoothGatt.getServices();
    }

    public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (bluetoothGatt == null) {
            return;
        }
        // The local flag alone only lets Android pass notifications on; the device starts sending
        // them only after the client configuration descriptor is written.
        bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattDevice.CLIENT_CONFIG);
        // A characteristic without that descriptor gets only the local flag.
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                    : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt != null) {
            // The value must already be set on the characteristic. Without a connection the call
            // is silently skipped.
            bluetoothGatt.writeCharacteristic(characteristic);
        }
    }

    public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (bluetoothGatt != null) {
            // The value arrives later through onCharacteristicRead as an ACTION_DATA_AVAILABLE
            // broadcast.
            bluetoothGatt.readCharacteristic(characteristic);
        }
    }
}
