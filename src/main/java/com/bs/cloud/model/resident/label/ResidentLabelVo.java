/*
 * Describes one resident label with its code, name, count and team, where type -1 means all
 * residents and 1 means default, and state starts false. It also carries fixed code arrays: each
 * of the first three lists every category code except its own, everymans lists "01" to "09", and
 * others holds only "10".
 */
package com.bs.cloud.model.resident.label;

import com.bs.cloud.model.BaseVo;

/**
 * 居民（指定）标签
 */
public class ResidentLabelVo extends BaseVo {
    public String groupCode;       //标签code
    public String groupId;         //标签id
    public String groupSignId;     //标签sign_id
    public String groupName;         //标签名
    public int num;                 //数量
    public int type;                // 0内部  1默认
    public String teamName;          //一户一档名
    public int teamId = 0;          //一户一档id
    public final String pregnantWoman = "01";
    public final String children = "02";
    public final String oldMan = "03";
    public final String everyman = "10";
    /**
     * These are per-instance fields built from the constants above, so pregnantWomans is {"02",
     * "03", "10"} and childrens is {"01", "03", "10"}.
     */
    public String[] pregnantWomans = new String[]{children, oldMan, everyman};
    public String[] childrens = new String[]{pregnantWoman, oldMan, everyman};
    public String[] oldMans = new String[]{pregnantWoman, children, everyman};
    public String[] everymans = new String[]{pregnantWoman, children, oldMan, "04", "05", "06", "07", "08", "09"};
    public String[] others = new String[]{everyman};

    public boolean state = false;         //选定标签， 初始默认未选中

    public ResidentLabelVo() {
    }

    public ResidentLabelVo(String groupCode, String groupName, int type) {
        this.groupCode = groupCode;
        this.groupName = groupName;
        this.type = type;
    }

    public boolean isHaveTeam() {
        return teamId != 0;
    }

    //全部居民
    public boolean isAll() {
        return type == -1;
    }

    public boolean isDefault() {
        return type == 1;
    }

    /**
     * Wraps the count in ASCII parentheses, so num 12 gives "(12)".
     */
    public String giveNum() {
        return "(" + num + ")";
    }
}
