package com.bs.cloud.model;

/**
 * 挂号科室（医生所在机构与科室）
 */
public class RegDeptBaseVo extends BaseVo {
    public String orgId;//机构ID
    public String orgFullName;//机构全称
    public String regDeptId;//科室ID
    public String regDeptName;//科室名称
    public String doctorId;//医生ID
    public String doctorName;//医生姓名
}
