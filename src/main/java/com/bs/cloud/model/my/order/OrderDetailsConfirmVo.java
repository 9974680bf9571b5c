/*
 * Holds an order's confirmation details. It formats the check time as a yyyy-MM-dd date and maps
 * the service-way code to its display label.
 */
package com.bs.cloud.model.my.order;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

/**
 * @description 确认明细
 */
public class OrderDetailsConfirmVo extends BaseVo {
    public String servicePersonName;
    public String servicePersonId;
    public Long chkDt;
    public String chkInfo;
    public String chkUserName;
    public String chkUserId;
    public String exeWay;//服务提供方式 1门诊 2家庭 3电话 4短信 5网络 9其他
    public String exeWayText;

    public String giveChkDt() {
        return chkDt == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", chkDt);
    }

    /**
     * Maps the exeWay code to its label, e.g. "3" gives 电话. Any code other than 1 to 5 or 9 gives
     * an empty string. exeWay must be non-null, because a switch on a null String throws
     * NullPointerException.
     */
    public String wayService() {
        String way;
        switch (exeWay) {
            case "1":
                way = "门诊";
                break;
            case "2":
                way = "家庭";
                break;
            case "3":
                way = "电话";
                break;
            case "4":
                way = "短信";
                break;
            case "5":
                way = "网络";
                break;
            case "9":
                way = "其他";
                break;
            default:
                way = "";
                break;
        }
        return way;
    }
}
