package com.bs.cloud.model.appoint.his;

import com.bs.cloud.model.BaseVo;

/**
 * 预约记录详情页的显示状态（按钮、提示文字与颜色）
 */
public class AppointDetailStateVo extends BaseVo {
    // 评价按钮 3:评价 4:查看评价
    public boolean isShowEvaluate;
    public int evaluateState;
    public String evaluateTxt;
    public int evaluateTxtColor;//颜色资源
    public int evaluateBg;//背景资源
    // 预约按钮 1:取消预约 2:再次预约
    public boolean isShowAppoint;
    public int appointState;
    public String appointTxt;
    public int appointBg;//背景资源
    // 预约状态提示
    public int tipColor;//颜色资源
    public String tipTxt;
}
