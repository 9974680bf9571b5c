/*
 * Holds one execution of a service, with giveExeDt formatting the execution time as a date.
 */
package com.bs.cloud.model.service;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

public class ServiceExeVo extends BaseVo {
    public Long exeDt;//执行时间
    public int exeId;//执行id
    public String exeDesc;//执行描述
    public String execFlag;//执行状态，0：待执行，1：已执行
    public String exeAddr;//执行地点
    public Long execPlanDate;//执行计划日期
    public int execPlanId;//执行计划id
    public int apptId;//预约id
    public int serviceId;//服务id
    public String source;//来源
    public String serviceRecordType;//服务记录类型
    public String exeWayText;//执行服务方式描述
    public String exeUserId;//执行人
    public String exeUserName;
    public String planfalg;
    public String evaluationFlag;

    public String giveExeDt() {
        // A null time gives an empty string instead of reaching DateUtil; otherwise the pattern
        // yyyy-MM-dd keeps only the date part.
        if (exeDt == null) {
            return "";
        }
        return DateUtil.getDateTime("yyyy-MM-dd", exeDt);
    }
}
