/*
 * Serializable bundle of records, an end date and a day count, all public, with no checks between
 * them.
 */
package com.selverio.healthy.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 交给图表直接绘制的数据：记录、结束日期和天数
 */
public class GraphListMergeBean implements Serializable {
    public List<MonitorDataBean> dataBeans;
    public Date endDate;
    public int dayCount;
}
