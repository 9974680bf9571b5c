/*
 * A single dictionary entry: a key with its display value.
 */
package com.bs.cloud.model.netdic;

import com.bs.cloud.model.BaseVo;

/**
 * @description 字典对象
 */
public class DicVo extends BaseVo {
    public String key;
    public String value;
}
