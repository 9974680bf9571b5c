package com.bs.cloud.model;

import java.io.Serializable;

/**
 * 所有数据对象的基类，可序列化以便通过 Intent 传递。
 */
public class BaseVo implements Serializable {
}
