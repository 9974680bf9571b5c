package com.bs.cloud.model.event;

/**
 * 签约审核处理完成
 */
public class ConfirmSignEvent {
}
