/*
 * Describes a team doctor, with certification status and the list of team entries the doctor
 * belongs to. It can also look up one of those entries by team id.
 */
package com.bs.cloud.model.my.team;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;

import java.util.List;

/**
 * @description 团队团队医生对象
 */
public class MyTeamDoctorVo extends BaseVo {
    //医生姓名
    public String memberName;
    //头像 fileId
    public String avatarFileId;
    public String memberType;
    public String memberTypeText;
    public String orgId;
    public String orgFullName;
    //简介
    public String introduce;
    //最新动态
    public String dynamicContent;


    public String certified;//认证标志 0：未认证 1：已认证

    public List<TeamInformationsBean> teamInformations;

    /**
     * TextUtils.equals handles null, so a missing certified value counts as not certified; only
     * "1" is certified.
     */
    public boolean isAuth() {
       return TextUtils.equals(certified,"1");
    }

    /**
     * Scans the list in order and returns the first entry whose teamId equals the argument. A null
     * or empty list, or no match, gives null; with duplicate ids the earliest entry wins.
     */
    public TeamInformationsBean gainTeamInfo(int teamId) {
        if (teamInformations == null || teamInformations.isEmpty()) return null;
        for (TeamInformationsBean bean : teamInformations) {
            if (bean.teamId == teamId) {
                return bean;
            }
        }
        return null;
    }

}
