/*
 * Plain holder pairing a signed package id with its name.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;

/**
 * 居民已签约的服务包
 */
public class ServicePackageNameVo extends BaseVo {
    public String signPackId;//签约服务包id
    public String spPackName;//服务包名称
}
