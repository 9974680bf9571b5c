/*
 * Plain holder of a team name and its organisation's full name.
 */
package com.bs.cloud.model.resident.sign;

import com.bs.cloud.model.BaseVo;

/**
 * 一个签约团队
 */
public class SpecificDoctorTeamVo extends BaseVo {
    public String teamName;
    public String orgFullName;
}
