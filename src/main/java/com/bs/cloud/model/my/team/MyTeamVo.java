/*
 * Team summary holding two signing counts and a list of TeamDocInfoVo doctors, which starts null.
 */
package com.bs.cloud.model.my.team;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;

/**
 * 团队信息（cas.teamService/getTeamInfomation）
 */
public class MyTeamVo extends BaseVo {
    public int signCount;//签约总数
    public int monthNewSignCount;//本月新增签约数
    public ArrayList<TeamDocInfoVo> teamDocts;//团队医生
}
