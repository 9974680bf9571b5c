/*
 * Plain holder for one team's id and name, with no logic.
 */
package com.bs.cloud.model.my.team;

import com.bs.cloud.model.BaseVo;

/**
 * 医生所在团队
 */
public class TeamInformationsBean extends BaseVo {
    public int teamId;
    public String teamName;
}
