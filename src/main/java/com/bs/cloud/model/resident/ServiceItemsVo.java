/*
 * Describes one service item of a signed package, with its booking flag, completion flag and usage
 * counts. From these it derives an order-state code, display counts clamped at zero, and a
 * progress ratio.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;

/**
 * @description 服务项目
 */
public class ServiceItemsVo extends BaseVo {
     /**
     * 项目ID
     */
    public String spServiceId;
    /**
     * 签约服务ID
     */
    public String signServiceId;
    /**
     * 服务名称
     */
    public String serviceName;
    /**
     * 预约标志 0：不可预约 1：可预约
     */
    public String appointmentFlag;
    public String serviceDesc;
    /**
     * 服务电话
     */
    public String tel;
    public String helpDoc;
    //0：未完成 1：已完成
    public int finishFlag;

    public int times; //总次数
    public int remainTimes; //剩余次数

    //订单状态
    public final String ORDER = "1";//可预约
    public final String UNORDER = "0";//不可预约
    public final String NOTNUMBER = "2";//次数为0
    public final String OUTDATE = "3";//超出时间

    private final int FINISH = 1;

    public boolean isAppointmentFlag() {
        return "1".equals(appointmentFlag);
    }

    /**
     * Later checks override earlier ones: it starts from the booking flag ("1" or "0"), switches
     * to "2" when no times remain, then to "3" when the item is finished. For example, a bookable
     * item with remainTimes 0 and finishFlag 1 gives "3". The returned codes equal ORDER, UNORDER,
     * NOTNUMBER and OUTDATE by value.
     */
    public String giveOrderState() {
        String flag = "";
        if (isAppointmentFlag()) {
            flag = "1";
        } else {
            flag = "0";
        }

        if (isRemainTimes()) {
            flag = "2";
        }

        if (isFinishFlag()) {
            flag = "3";
        }

        return flag;
    }

    public boolean isFinishFlag() {
        return FINISH == finishFlag;
    }

    public boolean isRemainTimes() {
        // Any remainTimes of 0 or below counts as used up.
        return 0 >= remainTimes;
    }

    /**
     * Negative counts are shown as "0" here and in giveTimes; positive counts are shown unchanged.
     */
    public String giveRemainTimes() {
        if (0 >= remainTimes) {
            return String.valueOf(0);

        }
        return String.valueOf(remainTimes);
    }

    public String giveTimes() {
        if (0 >= times) {
            return String.valueOf(0);
        }
        return String.valueOf(times);
    }

    /**
     * Returns the fraction of times still remaining, e.g. remainTimes 3 out of times 10 gives 0.3.
     * If either count is zero or negative the result is 0, which also avoids dividing by zero. The
     * ratio exceeds 1 when remainTimes is larger than times.
     */
    public float giveProgress() {
        float f;
        if (0 >= remainTimes || 0 >= times) {
            f = 0;
        } else {
            f = (float) remainTimes / times;
        }
        return f;

    }
}
