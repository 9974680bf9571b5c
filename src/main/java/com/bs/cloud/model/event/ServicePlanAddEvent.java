package com.bs.cloud.model.event;

/**
 * 服务计划添加成功
 */
public class ServicePlanAddEvent {
}
