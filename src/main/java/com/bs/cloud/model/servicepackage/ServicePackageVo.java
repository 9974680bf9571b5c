/*
 * Plain holder of a service package id and name, both strings.
 */
package com.bs.cloud.model.servicepackage;

import com.bs.cloud.model.BaseVo;

/**
 * 服务包
 */
public class ServicePackageVo extends BaseVo {
    public String spPackId;//服务包id
    public String spPackName;//服务包名称
}
