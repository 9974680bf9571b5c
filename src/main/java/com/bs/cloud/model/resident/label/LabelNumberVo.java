/*
 * Holds default labels and custom label groups as two lists, each null until filled.
 */
package com.bs.cloud.model.resident.label;

import com.bs.cloud.model.BaseVo;

import java.util.List;

/**
 * 标签人数：默认标签各自的人数和自定义标签分组
 */
public class LabelNumberVo extends BaseVo {
    public List<ResidentLabelVo> default1;//默认标签
    public List<ResidentLabelAllVo> custom;//自定义标签分组
}
