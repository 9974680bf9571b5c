package com.bs.cloud.model.service;

import com.bs.cloud.model.BaseVo;

/**
 * 家医服务执行计划服务对象
 */
public class ServicePlanInfoVo extends BaseVo {
    public int apptId;//预约id
    /**
     * execFlag and spType hold digit strings, so compare them as strings like "0" and "1", not as
     * ints.
     */
    public String execFlag;//执行标志（0 待执行 1 已执行）
    public Long execPlanDate;//执行时间
    public int execPlanId;//执行计划Id
    public String mpiId;
    public String personName;
    public String relateFormId;//关联表单id
    public String remindDate;//提醒日期
    public int serviceId;//服务id
    public String serviceName;//服务名称
    public int signId;//签约id
    public int signServiceId;//签约服务id
    public String spType;  // 1:app 2:h5
    public String spId;
    public String spName;
    public int spServiceId;
    public int spPackId;
    public String spPackName;
    public String tenantId;
}
