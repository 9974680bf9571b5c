/*
 * One latest indicator reading; giveMeasureDt formats its nullable measurement time for display.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

/**
 * 居民的一项健康指标的最近一次测量（cas.healthIndicatorService/getLatestIndicators）
 */
public class HealthIndicatorVo extends BaseVo {
    public String indicatorName;//指标名称
    public String value;//测量值
    public String unit;//单位
    public Long measureDt;//测量时间

    public String giveMeasureDt() {
        // measureDt is a boxed Long so that a missing time can be null, which yields "" instead of
        // a formatted date.
        return measureDt == null ? "" : DateUtil.getDateTime("yyyy-MM-dd HH:mm", measureDt);
    }
}
