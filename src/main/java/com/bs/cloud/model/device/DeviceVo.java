package com.bs.cloud.model.device;

import com.bs.cloud.model.BaseVo;

/**
 * 设备信息（提交到 cas.deviceService/submitDevice）
 */
public class DeviceVo extends BaseVo {
    public String manufacturer;//厂商
    public String model;//型号
    public String version;//系统版本
    public String imei;
    public String operator;//运营商
    public String network;//网络类型
}
