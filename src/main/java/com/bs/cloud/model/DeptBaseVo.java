package com.bs.cloud.model;

import java.util.ArrayList;

/**
 * Description: 科室信息
 */
public class DeptBaseVo extends BaseVo {

    // 所属机构id
    public String orgId;
    // 本地所属机构id
    public String localOrgId;
    // 机构全称
    public String orgFullName;
    // 机构简称
    public String orgShortName;
    // 科室id
    public String regDeptId;
    // 科室名称
    public String regDeptName;
    // 上级科室id
    public String deptId;
    // 上级科室名称
    public String deptName;
    // 标准科室编码
    public String standardDeptId;
    // 本地科室编码
    public String localDeptId;
    // 本地科室父编码
    public String localDeptPid;
    // 科室类型
    public String deptType;
    // 科室简介
    public String description;
    // 科室助记符
    public String deptMnemonic;
    // 科室二维码内容
    public String qrCode;
    // 科室状态
    public String status = "1";
    // 科室数据来源
    public String source;
    // 重点专科
    public String inpormtant;
    // 门诊用途
    public String outpatientUse;
    // 住院用途
    public String inpatientUse;
    // 门诊位置
    public String outPatientAddr;
    // 住院位置
    public String inPatientAddr;
    // 其他用途
    public String otherUse;
    // 对外科室电话
    public String contactNo;
    // 对外电子邮箱
    public String email;
    // 医院特色与技术
    public String technologyUse;
    // 门诊與住院位置
    public String inpatientPlaceUse;
    // 质控
    public String zxFlag;
    /*生成时间*/
    public Long createDt;

    /**
     * Defaults to false, so a new entry starts unselected, while status starts at "1". Entries in
     * regs each carry their own flag, so nothing here passes a selection down to them.
     */
    public boolean isSelected;

    // 下属科室列表
    public ArrayList<DeptBaseVo> regs;

}
