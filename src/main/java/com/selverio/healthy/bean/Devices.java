/*
 * Serializable record of one device and its measured items. items starts as an empty list, and
 * setItem appends without checking for duplicates.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次测量的设备：设备编号（手工录入为 "00"）、名称、型号、录入人、测量时间和测得的项目
 */
public class Devices implements Serializable {
    public String deviceSn;
    public String deviceTitle;
    public String deviceModel;
    public String inputer;
    public String measureDate;
    public List<Items> items = new ArrayList<Items>();

    public void setItem(Items item) {
        items.add(item);
    }
}
