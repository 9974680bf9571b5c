/*
 * Holds one scanned Bluetooth device: its name, address and service UUIDs, plus a dvtype and type
 * copied from the first BindModel whose btcode equals the device name. The constructor and later
 * rescans both go through updateData, which refreshes all of this from the BluetoothDevice.
 */
package com.selverio.bluetoothpic;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.selverio.bluetoothpic.model.BindModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索到的一台设备。设备类型与连接方式按蓝牙名称从可绑定型号列表(BindModel)中查出。
 */
public class DeviceData {
    private String name;
    private String address;
    private List<ParcelUuid> uuids = new ArrayList<>();
    private String dvtype;
    private String type;

    public DeviceData(BluetoothDevice device, int rssi, String emptyName, List<BindModel> bindList) {
        updateData(device, rssi, emptyName, bindList);
    }

    /**
     * 设备没有名称时用 emptyName。
     */
    public void updateData(BluetoothDevice device, int rssi, String emptyName, List<BindModel> bindList) {
        // A null Bluetooth name is replaced by emptyName, which is also used to match against the
        // bind list; emptyName must not be null.
        name = device.getName() == null ? emptyName : device.getName();
        address = device.getAddress();
        ParcelUuid[] deviceUuids = device.getUuids();
        // getUuids can return null, which becomes an empty list; non-null results are copied into
        // an ArrayList so the list stays modifiable.
        uuids = deviceUuids == null ? new ArrayList<ParcelUuid>() : new ArrayList<>(Arrays.asList(deviceUuids));
        if (bindList != null) {
            for (BindModel bindModel : bindList) {
                // An exact, case-sensitive match on the name; the first match wins. With no match
                // or a null list, dvtype and type keep their previous values, which are null for a
                // new object.
                if (name.equals(bindModel.getBtcode())) {
                    dvtype = bindModel.getDvtype();
                    type = bindModel.getType();
                    break;
                }
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 不在型号列表中的设备为 0。
     */
    public int getDvtype() {
        // parseInt throws NumberFormatException if a matched dvtype is not a decimal integer, for
        // example an empty string.
        return dvtype == null ? 0 : Integer.parseInt(dvtype);
    }

    public String getType() {
        return type;
    }

    public List<ParcelUuid> getUuids() {
        return uuids;
    }
}
