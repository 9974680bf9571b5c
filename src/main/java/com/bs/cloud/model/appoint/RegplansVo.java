/*
 * Describes one scheduled appointment session, with its day, period code, slot counts, fee and
 * place, and turns these into display strings.
 */
package com.bs.cloud.model.appoint;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.NumUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Description: 医院预约信息
 */
public class RegplansVo extends BaseVo {
    public static final String PLAN_TIME_AM = "1"; // 时间上午
    public static final String PLAN_TIME_PM = "2"; // 时间下午
    public static final String PLAN_TIME_NT = "3"; // 时间晚上

    /**
     * Source retention means the compiler drops this marker, so it only labels planTime and checks
     * nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PlanTimeType {

    }

    @Deprecated
    public String planType;
    @PlanTimeType
    public String planTime;// 1.上午，2.下午，3.晚上
    public String seqId;// 计划号源ID

    public Long workDate; // 出诊日期

    public int availableCount;//可用预约数
    public int totalCount;//总预约数

    public double charge; // 挂号费用
    public String address; // 出诊地址

    public String orgId;

    public boolean hasNum(){
        return availableCount > 0;
    }

    /**
     * More than 0 available gives "预约"; slots that exist but are all taken give "约满"; anything
     * else, such as an empty placeholder with both counts 0, gives an empty string.
     */
    public String getText(){
        if(availableCount > 0){
            return "预约";
        } else if(totalCount > 0 && availableCount == 0){
            return "约满";
        } else return "";
    }

    public String getAmPm(){
        if(planTime == null)return "";
        switch (planTime){
            case PLAN_TIME_AM:
                return "上午";
            case PLAN_TIME_PM:
                return "下午";
            case PLAN_TIME_NT:
                return "晚上";
        }
        return "";
    }

    public String getWorkDateStr() {
        if(workDate == null)return "";
        // Date, weekday text and period are joined with no separator between them.
        return DateUtil.getDateTime("yyyy-MM-dd", workDate) + DateUtil.getWeek(workDate)+getAmPm();
    }

    public String getFeeStr() {
        return "￥"+ NumUtil.numberFormat(charge);
    }
}
