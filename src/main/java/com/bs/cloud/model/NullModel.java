package com.bs.cloud.model;

/**
 * 无返回内容的请求所用的结果类型
 */
public class NullModel extends BaseVo {
}
