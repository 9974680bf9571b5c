/*
 * Team data whose equality depends only on teamId, so lists, sets and maps treat two teams with
 * the same id as one even if their names differ.
 */
package com.bs.cloud.model.team;

import com.bs.cloud.model.BaseVo;

/**
 * 家庭医生团队。两个团队的 teamId 相同即视为同一团队。
 */
public class TeamVo extends BaseVo {
    public int teamId;//团队id
    public String teamName;//团队名称
    public String orgId;//所属机构id
    public String orgFullName;//所属机构全称
    public String avatarFileId;//团队头像 fileId

    public TeamVo() {
    }

    /**
     * The id-only constructor gives a lookup key for indexOf or contains.
     */
    public TeamVo(int teamId) {
        this.teamId = teamId;
    }

    public boolean isTeamIdSame(int teamId) {
        return this.teamId == teamId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TeamVo)) return false;
        return teamId == ((TeamVo) obj).teamId;
    }

    @Override
    public int hashCode() {
        // Keeps hashCode in line with equals; for example, new TeamVo(12) hashes to 12.
        return teamId;
    }
}
