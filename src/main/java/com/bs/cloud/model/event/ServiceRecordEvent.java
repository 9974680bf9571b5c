package com.bs.cloud.model.event;

/**
 * 服务记录添加成功
 */
public class ServiceRecordEvent {
}
