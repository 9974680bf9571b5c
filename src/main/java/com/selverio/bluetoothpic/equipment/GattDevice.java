/*
 * Base for the BLE measuring devices. open either connects at the given address or scans and
 * connects to the first device whose name contains name, and a timer ends the attempt after
 * CONNECT_TIMEOUT. Each GATT callback is posted to the main thread and ignored unless it comes
 * from the current connection in gatt. After discovery the subclass's onReady starts the
 * measurement, and data-characteristic values reach onData. Every status and result goes through
 * back as BluetoothData JSON to the subclass's deliver. close cancels the timer, stops any scan
 * and drops the connection.
 */
package com.selverio.bluetoothpic.equipment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.selverio.bluetoothpic.model.BluetoothData;
import com.selverio.bluetoothpic.utils.Utils;

import java.util.UUID;

/**
 * BLE 测量设备的连接：有地址时直接连接，没有地址时搜索名称含 name 的设备再连接；连上后找到服务与特征，
 * 由子类开始测量。设备的回调都转到主线程处理。服务与特征的 UUID 同 DeviceHandleForBle。
 * 在 CONNECT_TIMEOUT 内没有连上时以 timeoutCode 结束(-9 未搜索到设备，体重秤用 -7 连接失败)。
 */
abstract class GattDevice extends BluetoothGattCallback {
    /**
     * In milliseconds, counted from open until the connected state arrives.
     */
    static final int CONNECT_TIMEOUT = 20000;
    /**
     * The standard client characteristic configuration descriptor. It must be written for the
     * device to send notifications.
     */
    static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Context context;
    protected final String name;
    /**
     * Main-thread handler: the timer, scan results and GATT callbacks all run through it.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null means find the device by scanning for name.
     */
    private final String address;
    /**
     * Used only to name the device in the timeout message.
     */
    private final int deviceType;
    private final String serviceUuid;
    /**
     * Compared as text with UUID.toString in receive, which gives lower case, so it must be passed
     * in lower case.
     */
    private final String dataUuid;
    /**
     * Null for devices that take no commands; write must then not be called.
     */
    private final String commandUuid;
    private final int timeoutCode;
    /**
     * Also serves as the token for the current connection: callbacks from any other BluetoothGatt
     * are dropped.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic dataCharacteristic;
    private BluetoothGattCharacteristic commandCharacteristic;
    private boolean scanning;
    /**
     * Set only once the connected state arrives, so a disconnect can be reported as a lost link
     * (-6) or a failed attempt (-3).
     */
    private boolean connected;

    GattDevice(Context context, String name, String address, int deviceType, String serviceUuid, String dataUuid,
               String commandUuid, int timeoutCode) {
        this.context = context;
        this.name = name;
        this.address = address;
        this.deviceType = deviceType;
        this.serviceUuid = serviceUuid;
        this.dataUuid = dataUuid;
        this.commandUuid = commandUuid;
        this.timeoutCode = timeoutCode;
    }

    /**
     * 找到服务与特征后开始测量。
     */
    abstract void onReady();

    /**
     * 数据特征送来的值(通知或读取的结果)。
     */
    abstract void onData(byte[] value);

    /**
     * 把 BluetoothData 的 JSON 交给回调。
     */
    abstract void deliver(String json);

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // Closing first stops the scan or pending connection, so no late connect follows the
            // timeout report.
            close();
            back(timeoutCode, "未搜索到附近的" + Utils.getBluetoothName(deviceType) + "设备", null);
        }
    };

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Several advertisements can be queued before the scan stops. Checking
                    // scanning again makes only the first matching one connect, and a device with
                    // no name never matches.
                    if (scanning && device.getName() != null && device.getName().contains(name)) {
                        stopScan();
                        gatt = device.connectGatt(context, false, GattDevice.this);
                    }
                }
            });
        }
    };

    /**
     * 连接设备；正在搜索、连接或已连接时不再重复。
     */
    void open() {
        // A second open while scanning or connecting does nothing; it does not restart the timer.
        if (gatt != null || scanning) {
            return;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            // Reported right away, with no timer started and nothing opened.
            back(-5, "蓝牙不可用", null);
            return;
        }
        back(-2, "尝试与" + name + "连接", null);
        // The timer starts before the connection or scan begins, so a stuck attempt still ends.
        handler.postDelayed(timeout, CONNECT_TIMEOUT);
        if (address != null) {
            gatt = adapter.getRemoteDevice(address).connectGatt(context, false, this);
        } else {
            scanning = true;
            adapter.startLeScan(scanCallback);
        }
    }

    /**
     * Can be called repeatedly and from the timeout. It sends no report itself, so callers that
     * need one call back after it.
     */
    void close() {
        handler.removeCallbacks(timeout);
        stopScan();
        connected = false;
        if (gatt != null) {
            BluetoothGatt closing = gatt;
            // gatt is cleared before disconnecting, so the disconnect callback this causes fails
            // the changed != gatt check and is not reported a second time.
            gatt = null;
            closing.disconnect();
            closing.close();
        }
    }

    private void stopScan() {
        if (scanning) {
            scanning = false;
            // Must stop with the same callback object that started the scan.
            BluetoothAdapter.getDefaultAdapter().stopLeScan(scanCallback);
        }
    }

    /**
     * Codes used here: -1 connected, -2 trying, -3 not connected, -5 Bluetooth unavailable, -6
     * disconnected, -8 wrong device; subclasses add 0 for a result and their own codes.
     */
    void back(int code, String message, Object data) {
        BluetoothData<Object> bluetoothData = new BluetoothData<>();
        bluetoothData.setCode(code);
        bluetoothData.setMessage(message);
        bluetoothData.setData(data);
        // deliver runs on whatever thread called back, which is the main thread for everything
        // posted through handler.
        deliver(new Gson().toJson(bluetoothData));
    }

    /**
     * 打开数据特征的通知。
     */
    void enableNotification() {
        // Only valid after onServicesDiscovered has found dataCharacteristic, which is when
        // onReady is called.
        gatt.setCharacteristicNotification(dataCharacteristic, true);
        BluetoothGattDescriptor descriptor = dataCharacteristic.getDescriptor(CLIENT_CONFIG);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 向命令特征写命令。
     */
    void write(byte[] command) {
        commandCharacteristic.setValue(command);
        // Only valid once commandCharacteristic was found, which needs a non-null commandUuid.
        gatt.writeCharacteristic(commandCharacteristic);
    }

    /**
     * 读数据特征，结果由 onData 送来。
     */
    void read() {
        if (gatt != null) {
            // The answer comes back through onCharacteristicRead and receive into onData.
            gatt.readCharacteristic(dataCharacteristic);
        }
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt changed, int status, final int newState) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Drops events from a connection that close has already let go of.
                if (changed != gatt) {
                    return;
                }
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    connected = true;
                    // Once connected the timer is cancelled; later failures are reported by the
                    // disconnect branch instead.
                    handler.removeCallbacks(timeout);
                    back(-1, "成功连接到" + name, null);
                    changed.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // Read before close, because close resets connected.
                    boolean wasConnected = connected;
                    close();
                    if (wasConnected) {
                        back(-6, "与" + name + "断开连接", null);
                    } else {
                        back(-3, "未连接到" + name, null);
                    }
                }
            }
        });
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt discovered, int status) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (discovered != gatt) {
                    return;
                }
                // A missing service leaves the characteristics null, and that is then reported as
                // the wrong device.
                BluetoothGattService service = discovered.getService(UUID.fromString(serviceUuid));
                if (service != null) {
                    dataCharacteristic = service.getCharacteristic(UUID.fromString(dataUuid));
                    if (commandUuid != null) {
                        commandCharacteristic = service.getCharacteristic(UUID.fromString(commandUuid));
                    }
                }
                // The connection is kept only if the data characteristic exists and, when a
                // command UUID is given, the command characteristic too.
                if (dataCharacteristic == null || (commandUuid != null && commandCharacteristic == null)) {
                    close();
                    back(-8, name + "不是所需的设备", null);
                    return;
                }
                onReady();
            }
        });
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt changed, BluetoothGattCharacteristic characteristic) {
        receive(changed, characteristic);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt read, BluetoothGattCharacteristic characteristic, int status) {
        // Failed reads are dropped without a report.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            receive(read, characteristic);
        }
    }

    private void receive(final BluetoothGatt from, BluetoothGattCharacteristic characteristic) {
        byte[] current = characteristic.getValue();
        // Only values from the data characteristic reach onData; other characteristics on the same
        // connection are ignored.
        if (current == null || !characteristic.getUuid().toString().equals(dataUuid)) {
            return;
        }
        // The value is copied now because the characteristic object can take a new value before
        // the posted task runs.
        final byte[] value = current.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread, so data that arrives after close is not passed on.
                if (from == gatt) {
                    onData(value);
                }
            }
        });
    }
}
