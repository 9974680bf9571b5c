package com.bs.cloud.model.my;

import com.bs.cloud.model.BaseVo;

/**
 * 消息提醒设置："1" 开，"0" 关
 */
public class SettingMsgVo extends BaseVo {
    public String globalSwitch;//新消息提醒
    public String soundSwitch;//声音
}
