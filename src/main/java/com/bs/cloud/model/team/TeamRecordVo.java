/*
 * Team filter entry; teamIds starts as an empty list, so callers can add ids right away.
 */
package com.bs.cloud.model.team;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 团队筛选项：一个团队，或"全部团队"（包含所有团队的id）
 */
public class TeamRecordVo extends BaseVo {
    public List<Integer> teamIds = new ArrayList<>();//团队id集合
    public String teamName;//显示名称
}
