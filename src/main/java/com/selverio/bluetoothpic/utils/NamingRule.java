package com.selverio.bluetoothpic.utils;

/**
 * Preference 中保存蓝牙数据所用的键。
 */
public class NamingRule {
    /** 可绑定的设备型号，JSON List&lt;BindModel&gt; */
    public static final String BLUETOOTHTYPE = "bluetooth_type";
    /** 已绑定的设备，JSON List&lt;BluetoothInformationHttp&gt; */
    public static final String BLUETOOTHDEVICE = "bluetooth_device";
}
