/*
 * Holds an order's service-execution details, covering who served, how and where. It formats the
 * actual service time servceActDate as yyyy-MM-dd, or returns an empty string when it is null.
 */
package com.bs.cloud.model.my.order;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

/**
 * @description 服务明细
 */
public class OrderDetailsServiceVo extends BaseVo {
    public String exeWayText;
    public String servicePersonName;
    public String servicePersonId;
    public Long servceActDate;
    public String exeWay;
    public String exeDesc;
    public String exeId;
    public String exeAddr;

    public String giveServceActDate() {
        return servceActDate == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", servceActDate);
    }
}
