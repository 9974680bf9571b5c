/*
 * Event holding one public int mode given at construction.
 */
package com.bs.cloud.model.event;

/**
 * 动态编辑完成：mode 1 发布或修改，2 删除
 */
public class DynamicSuccessEvent {
    public int mode;

    public DynamicSuccessEvent(int mode) {
        this.mode = mode;
    }
}
