/*
 * Holds one service execution record and turns its raw fields into display values: attachment ids
 * split from a comma list, execution and creation times as text, and the evaluation flag as three
 * yes-or-no checks.
 */
package com.bs.cloud.model.service;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceRecordVo extends BaseVo {
    public String exeId;
    public String signPackId;
    public String serviceId;//服务id
    public String mpiId;//居民id
    public String tenantId;//租户id
    public String orgId;//机构id
    public String teamId;//团队id
    public String exeWay;//执行方式，1：服务包执行，2：行动,>2:服务提供方执行
    public Long exeDt;//执行时间
    public String exeAddr;//执行地点
    public String exeDesc;//执行描述
    public String exeUserName;//执行人
    public String exeUserId;//执行人id
    public String status;//状态
    public String serviceExecAttaIds;//附件
    public Long createDt;//创建时间
    public String createUser;//创建人
    public String serviceName;//服务名称
    public String spPackId;//服务包id
    public String spServiceId;//服务提供方服务id
    public String exeWayText;
    public String spPackName;
    public String personName;
    public int evaluationFlag;//评价标志

    public List<String> giveAttaIds() {
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if (StringUtil.isEmpty(serviceExecAttaIds)) {
            return null;
        }
        // Empty pieces are skipped and order is kept, so "12,,34," gives ["12", "34"].
        String[] temps = serviceExecAttaIds.split(",");
        List<String> result = new ArrayList<>();
        for (String id : temps) {
            if (!StringUtil.isEmpty(id)) {
                result.add(id);
            }
        }
        return result;
    }

    public String giveExeDate() {
        if (exeDt == null) {
            return "";
        }
        return DateUtil.getDateTime("yyyy-MM-dd", exeDt);
    }

    public String giveCreateDate() {
        if (createDt == null) {
            return "";
        }
        // The creation time includes hours and minutes, unlike the date-only execution time above.
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", createDt);
    }

    /**
     * Flags 0, 1 and 2 each match one of these checks, and any other value makes all three false.
     */
    public boolean noEvaluation() {
        return evaluationFlag == 0;
    }

    public boolean fristEvaluation() {
        return evaluationFlag == 1;
    }

    public boolean twoEvaluation() {
        return evaluationFlag == 2;
    }

}
