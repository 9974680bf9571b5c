/*
 * Holds one evaluation record as public fields set from outside, and formats its creation time for
 * display.
 */
package com.bs.cloud.model.my.appraise;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.util.DateUtil;

/**
 * @description 评价记录对象
 */
public class AppraiseRecordVo extends BaseVo {
    // 签约服务包签约ID
    public String businessId;
    // 业务类型 团队：T 服务包：P
    public String businessType;
    // 业务名称
    public String businessName;
    // 用户id
    public String userId;
    // 用户名
    public String userName;
    // 评价级别
    public int level;
    // 评价内容
    public String content;
    public Long addTime;
    // 是否追评
    public String appendFlag;
    // 追评时间
    public Long appendTime;
    // 追评内容
    public String appendContent;
    public String tenantId;


    /**
     * Formats addTime as a yyyy-MM-dd date through DateUtil; a null addTime gives an empty string,
     * so a record without a time shows blank.
     */
    public String giveAddTime() {
        return addTime == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", addTime);
    }

}
