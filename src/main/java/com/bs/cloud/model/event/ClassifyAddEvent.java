package com.bs.cloud.model.event;

/**
 * 添加分类（标签）成功
 */
public class ClassifyAddEvent {
}
