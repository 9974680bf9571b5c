package com.bs.cloud.model.event;

/**
 * 删除分类（标签）成功
 */
public class ClassifyDelEvent {
}
