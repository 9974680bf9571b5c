/*
 * Carries the appointment part of an order's details as public fields. Three methods turn the
 * epoch timestamps apptDt, servceDate and execPlanDate into yyyy-MM-dd strings, each returning an
 * empty string when its timestamp is null. One more check reports whether the execution plan id is
 * zero.
 */
package com.bs.cloud.model.my.order;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

/**
 * @description 预约明细
 */
public class OrderDetailsAppointmentVo extends BaseVo {
    /**
     * execPlanId is an int, so a record built without a value for it holds 0, which isExePlanDate
     * treats as its true case.
     */
    public int execPlanId;
    public int apptId;
    public String appointment;
    public Long apptDt;
    public String teamId;
    public String teamName;
    public String tenantId;
    public String signServiceId;
    public String spPackId;
    public String spServiceId;
    public String packName;
    public String serviceName;
    public String personName;
    public String apptStatus;
    public String remark;
    public String contact;
    public Long servceDate;
    public Long execPlanDate;


    public String giveExecPlanDate() {
        return execPlanDate == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", execPlanDate);
    }

    public String giveApptDt() {
        return apptDt == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", apptDt);
    }

    public String giveServceDate() {
        return servceDate == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", servceDate);
    }

    /**
     * True only when execPlanId equals 0; any non-zero id, positive or negative, gives false.
     */
    public boolean isExePlanDate() {
        return 0 == execPlanId;
    }
}
