/*
 * One consult message: sender id and name, its text, and its creation time as a long.
 */
package com.bs.cloud.model.consult;

import com.bs.cloud.model.BaseVo;

/**
 * 一条会诊记录（消息）
 */
public class ConsultDetailSubVo extends BaseVo {
    public String memberId;//发送人ID
    public String operateUserName;//发送人姓名
    public String operateContent;//消息内容
    public long operateTime;//消息产生时间
}
