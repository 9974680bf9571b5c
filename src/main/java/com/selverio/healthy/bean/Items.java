/*
 * Serializable measurement item with public fields. The value is kept as text, while the range
 * bounds upper and lower are floats.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * 一个测量项目：项目编号、名称、测量值、结果（high / normal / low）、单位和正常范围
 */
public class Items implements Serializable {
    public String itemSn;
    public String itemTitle;
    public String measureValue;
    public String measureTip;
    public String measureUnits;
    public float upper;
    public float lower;
}
