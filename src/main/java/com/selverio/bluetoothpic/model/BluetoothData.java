package com.selverio.bluetoothpic.model;

/**
 * 设备回调给界面的结果，转成 JSON {"code","message","data"} 传递。
 * code: 0 测量结果; -1 已连接; -2 正在连接; -3 未连接/已断开; -4 设备就绪/测量中; -5 蓝牙不可用;
 * -6 连接断开; -7 连接失败; -8 数据错误; -9 未搜索到设备; -10 提示信息。
 * code 未设置时为 0。
 */
public class BluetoothData<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
