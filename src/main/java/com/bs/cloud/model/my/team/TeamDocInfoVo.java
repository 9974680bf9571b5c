/*
 * Holds one team member's role, type, organisation and team, plus an edit-state flag, and reports
 * whether the member is the captain.
 */
package com.bs.cloud.model.my.team;

import com.bs.cloud.model.BaseVo;

/**
 * @description 团队医生信息
 */
public class TeamDocInfoVo extends BaseVo {
    public int memberRole;//0 队长 1成员
    public String memberObjId;
    public String memberType;//1 主任 2 医师 3 护士 4 其他
    public String memberTypeText;
    public String memberName;
    public String avatarFileId;
    public String orgId;
    public String orgFullName;
    public int teamId;
    public String teamName;
    public String memberRoleText;

    public boolean state;//编辑状态

    /**
     * A memberRole of 0 means captain, so an int role that was never set also reads as captain.
     */
    public boolean isCaptain() {
        return 0 == memberRole;
    }
}
