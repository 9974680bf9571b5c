/*
 * Bundles a list of resident records together with a list of teams in one object.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.team.TeamVo;

import java.util.ArrayList;

/**
 * @description 居民对象和团队列表
 */
public class ResidentAndTeamVo extends BaseVo {
    public ArrayList<ResidentRecordVo> list;
    public ArrayList<TeamVo> teamList;
}
