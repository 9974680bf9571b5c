/*
 * Plain holder of one signed resident's signing id, as a string.
 */
package com.bs.cloud.model.servicepackage;

import com.bs.cloud.model.BaseVo;

/**
 * 服务对象（签约居民）
 */
public class ServicePersonVo extends BaseVo {
    public String signId;//签约id
}
