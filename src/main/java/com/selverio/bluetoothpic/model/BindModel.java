package com.selverio.bluetoothpic.model;

/**
 * 可绑定的设备型号(存在 Preference 的 NamingRule.BLUETOOTHTYPE 下，JSON 列表)：
 * 蓝牙名称 btcode 对应的设备类型 dvtype 与连接方式 type("0" BLE, "1" 经典蓝牙)。
 */
public class BindModel {
    private String btcode;
    private String dvtype;
    private String type;

    public String getBtcode() {
        return btcode;
    }

    public String getDvtype() {
        return dvtype;
    }

    public String getType() {
        return type;
    }
}
