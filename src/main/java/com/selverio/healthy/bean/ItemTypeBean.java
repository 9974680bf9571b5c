/*
 * Serializable pair of public text fields describing one item type.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * 监测项目类型：编号和名称（如 收缩压、体温）
 */
public class ItemTypeBean implements Serializable {
    public String sn;
    public String title;
}
