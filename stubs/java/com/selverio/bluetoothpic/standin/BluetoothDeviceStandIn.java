/*
 * Stand-in for the Bluetooth health devices the app measures with (blood-pressure meters and rings,
 * glucose meters, oximeters, scales, thermometers, ID card readers). One instance plays one device
 * through Robolectric's Bluetooth shadows: classic devices answer on the RFCOMM socket
 * (ShadowBluetoothSocket), BLE devices advertise to LE scans (ShadowBluetoothAdapter) and serve their
 * GATT service (ShadowBluetoothDevice / ShadowBluetoothGatt). Started, it is paired with the phone;
 * when the app discovers, every device on sends ACTION_FOUND, then ACTION_DISCOVERY_FINISHED.
 * The phone's Bluetooth itself is the test's to switch on (BluetoothAdapter.enable()). For
 * DeviceHandleForBle the test also hands Robolectric the binder of BluetoothLeService
 * (ShadowApplication.setComponentNameAndServiceForBindService), as Robolectric binds no service itself.
 *
 * The frames are the ones the app's drivers read (com.selverio.bluetoothpic.equipment.SppDevice for
 * classic devices; DeviceHandleForBle, BluetoothLeService and DataUtil for BLE devices).
 *
 * This file is compiled with the app, where Robolectric (a test library) is not on the class path,
 * so it reaches the shadows by name: org.robolectric.shadow.api.Shadow.extract and the shadows'
 * public methods. All device work runs on the main looper (the test idles it); a small ticker thread
 * only posts the ticks.
 */
package com.selverio.bluetoothpic.standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothDeviceStandIn {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int TICK_MS = 20;
    /** Ticks between a device's answer and its reading (about 0.2 s). */
    private static final int MEASURE_TICKS = 10;

    private static final List<BluetoothDeviceStandIn> ON = new ArrayList<>();
    private static Handler main;
    private static Thread ticker;
    private static boolean tickPending;
    private static boolean wasDiscovering;
    private static int tickCount;

    /** RFCOMM connections the app has opened, each with what it has sent and what is due on it. */
    private static final List<SocketLink> links = new ArrayList<>();

    private final Context context;
    private final String name;
    private final String address;
    private final int type;
    private final boolean ble;
    private final BluetoothDevice device;
    private String[] values = new String[0];
    private boolean silent;
    private final List<GattSession> sessions = new ArrayList<>();
    private final List<BluetoothGatt> seenGatts = new ArrayList<>();

    /**
     * @param type 1 blood pressure, 2 glucose, 3 SpO2, 4 weight, 5 body fat (HC-301B), 10 temperature,
     *             99 ID card reader
     * @param ble  a BLE device (GATT) rather than a classic one (RFCOMM)
     */
    public BluetoothDeviceStandIn(Context context, String name, String address, int type, boolean ble) {
        this.context = context;
        this.name = name;
        this.address = address;
        this.type = type;
        this.ble = ble;
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    }

    /**
     * The reading the device gives: blood pressure "sys", "dia", "pulse"; glucose "mmol/L";
     * SpO2 "spo2", "pulse"; weight "kg"; body fat "kg", "fat %"; temperature "body", "ambient";
     * ID card "name", "sex", "nation", "birthday", "address", "idNumber".
     */
    public BluetoothDeviceStandIn reading(String... values) {
        this.values = values;
        return this;
    }

    /**
     * The device is in range (found by discovery and LE scans) but never answers: BLE connections
     * are never accepted, classic requests never answered.
     */
    public BluetoothDeviceStandIn silent() {
        this.silent = true;
        return this;
    }

    /** Switches the device on; it is paired with the phone. */
    public BluetoothDeviceStandIn start() {
        Object shadowDevice = shadow(device);
        call(shadowDevice, "setName", name);
        call(shadowDevice, "setType", ble ? BluetoothDevice.DEVICE_TYPE_LE : BluetoothDevice.DEVICE_TYPE_CLASSIC);
        pair(true);
        synchronized (ON) {
            ON.add(this);
            if (ticker == null) {
                main = new Handler(Looper.getMainLooper());
                tickPending = false;
                links.clear();
                ticker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runTicker();
                    }
                }, "bluetooth-stand-in");
                ticker.setDaemon(true);
                ticker.start();
            }
        }
        return this;
    }

    /** Switches the device off and unpairs it. */
    public void stop() {
        synchronized (ON) {
            ON.remove(this);
        }
        pair(false);
    }

    private void pair(boolean paired) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        if (paired) {
            bonded.add(device);
        } else {
            bonded.remove(device);
        }
        call(shadow(adapter), "setBondedDevices", bonded);
    }

    private static void runTicker() {
        while (true) {
            synchronized (ON) {
                if (ON.isEmpty()) {
                    ticker = null;
                    return;
                }
                if (!tickPending) {
                    tickPending = true;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            tick();
                        }
                    });
                }
            }
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void tick() {
        List<BluetoothDeviceStandIn> on;
        synchronized (ON) {
            tickPending = false;
            on = new ArrayList<>(ON);
        }
        tickCount++;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean discovering = adapter.isDiscovering();
        if (discovering && !wasDiscovering) {
            for (BluetoothDeviceStandIn standIn : on) {
                Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
                found.putExtra(BluetoothDevice.EXTRA_DEVICE, standIn.device);
                found.putExtra(BluetoothDevice.EXTRA_NAME, standIn.name);
                found.putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60);
                standIn.context.sendBroadcast(found);
            }
            on.get(0).context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        }
        wasDiscovering = discovering;
        for (BluetoothDeviceStandIn standIn : on) {
            if (standIn.ble) {
                standIn.playBle(adapter);
            }
        }
        serveClassic(on);
    }

    // ---------------------------------------------------------------- BLE

    private void playBle(BluetoothAdapter adapter) {
        if (tickCount % 10 == 0) {
            @SuppressWarnings("unchecked")
            List<BluetoothAdapter.LeScanCallback> scans =
                    new ArrayList<>((Set<BluetoothAdapter.LeScanCallback>) call(shadow(adapter), "getLeScanCallbacks"));
            for (BluetoothAdapter.LeScanCallback scan : scans) {
                scan.onLeScan(device, -60, new byte[0]);
            }
        }
        @SuppressWarnings("unchecked")
        List<BluetoothGatt> gatts = new ArrayList<>((List<BluetoothGatt>) call(shadow(device), "getBluetoothGatts"));
        for (BluetoothGatt gatt : gatts) {
            if (!seenGatts.contains(gatt)) {
                seenGatts.add(gatt);
                if (!silent) {
                    sessions.add(new GattSession(gatt));
                }
            }
        }
        for (GattSession session : new ArrayList<>(sessions)) {
            if ((Boolean) call(shadow(session.gatt), "isClosed")) {
                sessions.remove(session);
            } else {
                session.play();
            }
        }
    }

    /** One GATT connection to this device: its service, and what it has answered so far. */
    private class GattSession {
        final BluetoothGatt gatt;
        BluetoothGattCharacteristic data;
        byte[] lastWritten;
        int discoveredAt = -1;
        boolean pushed;

        GattSession(BluetoothGatt gatt) {
            this.gatt = gatt;
            String[] uuids = gattUuids(type);
            BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuids[0]),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            data = new BluetoothGattCharacteristic(UUID.fromString(uuids[1]),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            service.addCharacteristic(data);
            if (uuids[2] != null) {
                BluetoothGattCharacteristic command = new BluetoothGattCharacteristic(UUID.fromString(uuids[2]),
                        BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
                service.addCharacteristic(command);
            }
            Object shadowGatt = shadow(gatt);
            call(shadowGatt, "addDiscoverableService", service);
            call(shadowGatt, "allowCharacteristicNotification", data);
            call(shadowGatt, "notifyConnection", address);
        }

        void play() {
            Object shadowGatt = shadow(gatt);
            byte[] written = (byte[]) call(shadowGatt, "getLatestWrittenBytes");
            if (written != null && written != lastWritten) {
                lastWritten = written;
                answer(written);
            }
            if (discoveredAt < 0 && !gatt.getServices().isEmpty()) {
                discoveredAt = tickCount;
            }
            if (!pushed && discoveredAt >= 0 && tickCount - discoveredAt >= 5) {
                pushed = true;
                push();
            }
        }

        /** Readings a device sends by itself once its service is found. */
        private void push() {
            switch (type) {
                case 1:
                    notify(bloodPressureRecord(number(0), number(1), number(2)));
                    break;
                case 3:
                    notify(new byte[]{(byte) 0x81, (byte) number(1), (byte) number(0)});
                    break;
                case 4:
                    int weight = tenths(0);
                    data.setValue(new byte[]{(byte) 0xCF, (byte) (weight >> 8), (byte) weight, 0x01});
                    break;
                case 5:
                    int kg = tenths(0);
                    int fat = tenths(1);
                    notify(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xEE, (byte) (kg >> 8)});
                    notify(new byte[]{(byte) kg, (byte) (fat >> 8), (byte) fat, 0x55});
                    break;
                default:
                    break;
            }
        }

        /** Answers to the commands the app writes. */
        private void answer(byte[] written) {
            if (type == 2 && written.length > 9 && written[9] == 0x01) {
                notify(glucoseFrame(0x11));
                notify(glucoseFrame(0x22));
                notify(glucoseFrame(0x33));
                int value = tenths(0);
                notify(new byte[]{0x7B, 0x01, 0x10, 0x01, 0x20, 0x12, 0x66, 0x00, 0x04, 0x44,
                        (byte) (value / 100), (byte) (value % 100), 0x11, 0x7D});
            } else if (type == 10 && Arrays.equals(written, new byte[]{0x06, 0x01})) {
                notify(thermometerFrame(0x01, 0, 0));
                notify(thermometerFrame(0x02, tenths(0), tenths(1)));
            }
        }

        private void notify(byte[] value) {
            data.setValue(value);
            BluetoothGattCallback callback = (BluetoothGattCallback) call(shadow(gatt), "getGattCallback");
            callback.onCharacteristicChanged(gatt, data, value);
        }
    }

    private static String[] gattUuids(int type) {
        switch (type) {
            case 1:
                return new String[]{"00001810-0000-1000-8000-00805f9b34fb", "00002a35-0000-1000-8000-00805f9b34fb", null};
            case 2:
                return new String[]{"0003cdd0-0000-1000-8000-00805f9b0131", "0003cdd1-0000-1000-8000-00805f9b0131",
                        "0003cdd2-0000-1000-8000-00805f9b0131"};
            case 4:
                return new String[]{"f433bd80-75b8-11e2-97d9-0002a5d5c51b", "1a2ea400-75b9-11e2-be05-0002a5d5c51b", null};
            case 10:
                return new String[]{"0000ffb0-0000-1000-8000-00805f9b34fb", "0000ffb2-0000-1000-8000-00805f9b34fb",
                        "0000ffb1-0000-1000-8000-00805f9b34fb"};
            default: // 3 SpO2, 5 HC-301B
                return new String[]{"0000fff0-0000-1000-8000-00805f9b34fb", "0000fff6-0000-1000-8000-00805f9b34fb", null};
        }
    }

    /** Blood pressure measurement (2A35): flags (time stamp, pulse), SFLOATs with exponent 0, time. */
    private static byte[] bloodPressureRecord(int sys, int dia, int pulse) {
        int map = (sys + 2 * dia) / 3;
        return new byte[]{0x06, (byte) sys, (byte) (sys >> 8), (byte) dia, (byte) (dia >> 8), (byte) map, (byte) (map >> 8),
                (byte) 0xE3, 0x07, 1, 1, 8, 0, 0, (byte) pulse, (byte) (pulse >> 8)};
    }

    private static byte[] glucoseFrame(int state) {
        return new byte[]{0x7B, 0x01, 0x10, 0x01, 0x20, 0x12, 0x66, 0x00, 0x01, (byte) state, 0x7D};
    }

    private static byte[] thermometerFrame(int command, int body, int ambient) {
        byte[] frame = {(byte) 0xFE, (byte) command, (byte) (body >> 8), (byte) body, (byte) (ambient >> 8), (byte) ambient, 0};
        frame[6] = (byte) sum(frame, 1, 6);
        return frame;
    }

    // ---------------------------------------------------------------- classic (RFCOMM)

    /**
     * Robolectric hands out one RFCOMM socket for every device until it is reset. Once the app has
     * connected it, the stand-in takes it over and resets Robolectric's, so the next connection gets
     * a socket of its own. The request frame names the device type, so the stand-in of that type
     * answers.
     */
    private static void serveClassic(List<BluetoothDeviceStandIn> on) {
        BluetoothDeviceStandIn anyClassic = null;
        for (BluetoothDeviceStandIn standIn : on) {
            if (!standIn.ble) {
                anyClassic = standIn;
            }
        }
        if (anyClassic == null) {
            return;
        }
        try {
            BluetoothSocket current = anyClassic.device.createRfcommSocketToServiceRecord(SPP_UUID);
            if (current.isConnected()) {
                links.add(new SocketLink(current));
                Class.forName("org.robolectric.shadows.ShadowBluetoothDevice").getMethod("reset").invoke(null);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (SocketLink link : new ArrayList<>(links)) {
            if (link.socket.isConnected()) {
                link.serve(on);
            } else {
                links.remove(link);
            }
        }
    }

    private static class SocketLink {
        final BluetoothSocket socket;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final List<Object[]> due = new ArrayList<>();

        SocketLink(BluetoothSocket socket) {
            this.socket = socket;
        }

        void serve(List<BluetoothDeviceStandIn> on) {
            try {
                InputStream fromApp = (InputStream) call(shadow(socket), "getOutputStreamSink");
                while (fromApp.available() > 0) {
                    received.write(fromApp.read());
                }
                readRequests(on);
                OutputStream toApp = (OutputStream) call(shadow(socket), "getInputStreamFeeder");
                for (Object[] reply : new ArrayList<>(due)) {
                    if ((Integer) reply[0] <= tickCount) {
                        due.remove(reply);
                        toApp.write((byte[]) reply[1]);
                        toApp.flush();
                    }
                }
            } catch (IOException e) {
                due.clear();
            }
        }

        /** Frames: AA | type | command | length (2) | data | sum of type..data (low byte). */
        private void readRequests(List<BluetoothDeviceStandIn> on) {
            byte[] bytes = received.toByteArray();
            int start = 0;
            while (start + 6 <= bytes.length) {
                if ((bytes[start] & 0xFF) != 0xAA) {
                    start++;
                    continue;
                }
                int length = (bytes[start + 3] & 0xFF) << 8 | (bytes[start + 4] & 0xFF);
                if (start + 6 + length > bytes.length) {
                    break;
                }
                int type = bytes[start + 1] & 0xFF;
                int command = bytes[start + 2];
                start += 6 + length;
                if (command != 0x01) {
                    continue;
                }
                for (BluetoothDeviceStandIn standIn : on) {
                    if (!standIn.ble && !standIn.silent && standIn.type == type) {
                        due.add(new Object[]{tickCount, sppFrame(type, 0x02, new byte[]{0x00})});
                        due.add(new Object[]{tickCount + MEASURE_TICKS, sppFrame(type, 0x03, standIn.sppReading())});
                        break;
                    }
                }
            }
            received.reset();
            received.write(bytes, start, bytes.length - start);
        }
    }

    private byte[] sppReading() {
        switch (type) {
            case 1:
                return words(number(0), number(1), number(2));
            case 2:
            case 4:
                return words(tenths(0));
            case 3:
                return new byte[]{(byte) number(0), (byte) number(1)};
            case 10:
                return words(tenths(0), tenths(1));
            case 99:
                try {
                    JSONObject card = new JSONObject();
                    String[] keys = {"name", "sex", "nation", "birthday", "address", "idNumber"};
                    for (int i = 0; i < keys.length && i < values.length; i++) {
                        card.put(keys[i], values[i]);
                    }
                    return card.toString().getBytes(Charset.forName("UTF-8"));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            default:
                return new byte[0];
        }
    }

    private static byte[] sppFrame(int type, int command, byte[] data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) type;
        frame[2] = (byte) command;
        frame[3] = (byte) (data.length >> 8);
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[frame.length - 1] = (byte) sum(frame, 1, frame.length - 1);
        return frame;
    }

    // ---------------------------------------------------------------- helpers

    private int number(int index) {
        return Integer.parseInt(values[index]);
    }

    /** A reading in tenths, e.g. "36.6" gives 366. */
    private int tenths(int index) {
        return Math.round(Float.parseFloat(values[index]) * 10);
    }

    private static byte[] words(int... numbers) {
        byte[] bytes = new byte[numbers.length * 2];
        for (int i = 0; i < numbers.length; i++) {
            bytes[i * 2] = (byte) (numbers[i] >> 8);
            bytes[i * 2 + 1] = (byte) numbers[i];
        }
        return bytes;
    }

    private static int sum(byte[] bytes, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFF;
    }

    private static Object shadow(Object real) {
        try {
            return Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, real);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric's Bluetooth shadows are needed", e);
        }
    }

    private static Object call(Object target, String method, Object... args) {
        for (Method candidate : target.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterTypes().length == args.length) {
                try {
                    return candidate.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method, e);
                }
            }
        }
        throw new IllegalStateException("no " + method + " on " + target.getClass().getName());
    }
}
