/*
 * Holds an order's cancellation details and formats cancelDt as yyyy-MM-dd, or as an empty string
 * when it is null.
 */
package com.bs.cloud.model.my.order;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

/**
 * @description 取消明细
 */
public class OrderDetailsCancelVo extends BaseVo {
    public Long cancelDt;
    public String cancelInfo;
    public String cancelUserName;


    public String giveCancelDt() {
        return cancelDt == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", cancelDt);
    }
}
