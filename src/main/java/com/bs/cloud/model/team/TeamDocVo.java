/*
 * Plain holder of one team doctor's member id, as a string.
 */
package com.bs.cloud.model.team;

import com.bs.cloud.model.BaseVo;

/**
 * 团队医生
 */
public class TeamDocVo extends BaseVo {
    public String memberObjId;//医生id
}
