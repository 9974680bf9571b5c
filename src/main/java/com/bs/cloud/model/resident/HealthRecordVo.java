/*
 * Plain holder of a resident's health record as strings; with no logic, missing values stay null
 * for the display code to handle.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;

/**
 * 居民健康档案（cas.healthRecordService/getHealthRecord）
 */
public class HealthRecordVo extends BaseVo {
    public String recordNo;//档案编号
    public String personName;
    public String bloodType;//血型
    public String allergy;//过敏史
    public String pastHistory;//既往史
    public String familyHistory;//家族史
    public String chronicDisease;//慢病
    public String recordOrgName;//建档机构
}
