package com.bs.cloud.model.home;

import com.bs.cloud.model.BaseVo;

/**
 * 首页各项未读数量
 */
public class CountVo extends BaseVo {
    public int msgCount;//消息
    public int consultCount;//咨询
    public int signCount;//签约
    public int blocklogCount;//待办
}
