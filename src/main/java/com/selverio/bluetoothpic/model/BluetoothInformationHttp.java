package com.selverio.bluetoothpic.model;

/**
 * 平台上绑定的一台蓝牙设备(存在 Preference 的 NamingRule.BLUETOOTHDEVICE 下，JSON 列表)。
 * btcode: 设备蓝牙名称; deviceaddress: MAC 地址; dvtype: 设备类型(1 血压, 2 血糖, 3 血氧,
 * 4 体重, 5 体脂, 10 体温, 99 身份证); bind 与 type: 连接方式，"0" 为 BLE，"1" 为经典蓝牙。
 */
public class BluetoothInformationHttp {
    private String btcode;
    private String deviceaddress;
    private String bind;
    private String dvtype;
    private String type;

    public String getBtcode() {
        return btcode;
    }

    public String getDeviceaddress() {
        return deviceaddress;
    }

    public String getBind() {
        return bind;
    }

    public String getDvtype() {
        return dvtype;
    }

    public String getType() {
        return type;
    }
}
