package com.bs.cloud.model.bodytest;

import com.bs.cloud.model.BaseVo;

/**
 * 中医体质辨识结果的一项
 */
public class BodyTestResultVo extends BaseVo {
    public String physiqueType;//体质类型 2 阳虚质 ... 10 平和质
    public int identifyResult;//判定结果，3 表示"否"
    public String exchangeCore;//转化分
}
