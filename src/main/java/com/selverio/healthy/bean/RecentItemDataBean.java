package com.selverio.healthy.bean;

/**
 * 近期记录中的一条测量。血压用 resultSsy / resultSzy / resultMbs，血糖用 measure_value /
 * measure_tip / item_title，体重、血氧、体温用 result，步数用 resultBs；resultTip 为 high / normal / low
 */
public class RecentItemDataBean {
    public String device_sn;
    public String measure_date;
    public String resultTip;
    public String resultSsy;
    public String resultSzy;
    public String resultMbs;
    public String measure_value;
    public String measure_tip;
    public String item_title;
    public String result;
    public String resultBs;
}
