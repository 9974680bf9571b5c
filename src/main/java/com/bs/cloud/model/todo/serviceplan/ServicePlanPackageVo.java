/*
 * Service package grouping its ServicePlanItemVo plans; serviceList is null until filled.
 */
package com.bs.cloud.model.todo.serviceplan;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;

/**
 * 服务计划所属的服务包
 */
public class ServicePlanPackageVo extends BaseVo {
    public int spPackId;//服务包ID
    public String spPackName;//服务包名称
    public ArrayList<ServicePlanItemVo> serviceList;//服务计划项
}
