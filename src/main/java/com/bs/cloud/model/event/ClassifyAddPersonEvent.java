package com.bs.cloud.model.event;

/**
 * 分类（标签）中添加居民成功
 */
public class ClassifyAddPersonEvent {
}
