package com.selverio.bluetoothpic.equipment;

/**
 * 连接结果列表。BluetoothConnectDialog 与 BluetoothConnectProcessor 只留了这个类型的字段，没有使用。
 */
public class BluetoothListReturns {
}
