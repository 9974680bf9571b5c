package com.bs.cloud.model.event;

/**
 * 签约提交成功
 */
public class SignDocSuccessEvent {
}
