package com.bs.cloud.model;

/**
 * 医生（或科室）号源基本信息
 */
public class DocBaseVo extends BaseVo {
    public String orgId;//机构ID
    public String orgFullName;//机构全称
    public String regDeptId;//科室ID
    public String regDeptName;//科室名称
    public String doctorId;//医生ID
    public String doctorName;//医生姓名
    public String doctorLevelText;//医生职称
    public String planType;//计划类型 1.科室 2.医生
    public String status;//状态 1.有号 2.约满 3.停诊
}
