/*
 * Serializable upload request with public fields. devices starts empty, setDevice appends without
 * checking for duplicates, and clearDevice empties the same list in place.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 健康监测用户，也是上传测量结果的请求：用户信息加上本次测量的设备和项目
 */
public class UpdateBean implements Serializable {
    // 监测数据所属居民的标识
    public String dataId;
    public String mobile;
    // 证件号码和证件类型
    public String cardNo;
    public String cardType;
    // 录入人
    public String inputer;
    // 本次上传的测量设备
    public List<Devices> devices = new ArrayList<Devices>();

    public void clearDevice() {
        devices.clear();
    }

    public void setDevice(Devices device) {
        devices.add(device);
    }
}
