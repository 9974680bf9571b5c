/*
 * Event whose single public field holds the consult state passed at construction.
 */
package com.bs.cloud.model.event;

/**
 * 会诊输入（发送消息、关闭会诊）后发出的事件；consultState 为会诊状态，"08" 表示已关闭。
 */
public class ConsultInputEvent {
    public String consultState;

    public ConsultInputEvent(String consultState) {
        this.consultState = consultState;
    }
}
