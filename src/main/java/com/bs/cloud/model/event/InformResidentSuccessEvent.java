package com.bs.cloud.model.event;

/**
 * 通知居民发送成功
 */
public class InformResidentSuccessEvent {
}
