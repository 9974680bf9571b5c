/*
 * Notification template with id, code, name, business type and its text, and content, plus a list
 * of local image paths that starts null.
 */
package com.bs.cloud.model.resident.inform;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;

/**
 * 通知模板（发送给居民的通知）
 */
public class InformTempVo extends BaseVo {
    public int notificationDefineId;//通知定义id
    public String notificationCode;//通知编码
    public String notificationName;//通知名称
    public String businessType;//业务类型
    public String businessTypeText;//业务类型名称
    public String content;//通知内容
    public ArrayList<String> imgPath;//本地图片路径
}
