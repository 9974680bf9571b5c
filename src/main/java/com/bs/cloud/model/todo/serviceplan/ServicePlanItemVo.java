/*
 * One service plan: its id, name and a resident count, with no logic.
 */
package com.bs.cloud.model.todo.serviceplan;

import com.bs.cloud.model.BaseVo;

/**
 * 服务计划项
 */
public class ServicePlanItemVo extends BaseVo {
    public int spServiceId;//服务计划ID
    public String spName;//服务计划名称
    public int residentCount;//未安排的居民数
}
