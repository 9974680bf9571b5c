/*
 * Holds one entry of the consultation home list, with fields for the chat group, its latest
 * message and the unread count. Its only logic, buildTeamId, reads the first id out of the
 * comma-separated teamId string.
 */
package com.bs.cloud.model.consult;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;

/**
 * 名称：会诊主页的VO
 *
 */
public class ConsultIndexVo extends BaseVo {
    /**
     * 会诊服务单Id
     */
    public String consultRecordId;
    /**
     * ** 用户ID
     */
    public String memberId;
    public String groupName;
    public long personHeader;
    /**
     * ** 群成员类型
     * 01 医生
     * 02 居民
     */
    public String memberType;
    /**
     * ** 消息已读时间
     */
    public long readTime;
    public String operateContent;
    /**
     * ** 消息产生时间
     */
    public long operateTime;
    /**
     * ** 消息产生人
     */
    public String operateUserName;
    /**
     * ** 消息实际操作人
     */
    public String objName;
    /**
     * ** 消息实际操作人ID
     */
    public String objId;

    /**
     * ** 群聊否
     * 01 群聊
     * 02 单聊
     */
    public String groupConsultFlag;

    /**
     * ** 团队ID,多个逗号隔开
     */
    public String teamId;

    public String teamName;

    public int unReadCount = 0;

    /**
     * 取第一个团队ID
     * */
    public int buildTeamId(){
        if(TextUtils.isEmpty(teamId)){
            return 0;
        }
        // A null or empty teamId already returned 0 above, so "12,34" splits to ["12","34"] and 12
        // is returned; a non-numeric first part makes parseInt throw NumberFormatException.
        String[]arr = teamId.split(",");
        return Integer.parseInt(arr[0]);
    }

}
