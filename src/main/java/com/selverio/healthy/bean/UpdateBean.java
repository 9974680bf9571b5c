package com.selverio.healthy.bean;

import java.io.Serializable;

/**
 * 健康监测用户
 */
public class UpdateBean implements Serializable {
    // 监测数据所属居民的标识
    public String dataId;
}
