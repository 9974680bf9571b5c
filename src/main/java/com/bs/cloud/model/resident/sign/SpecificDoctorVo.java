/*
 * Wraps the list of SpecificDoctorTeamVo teams on offer; it starts null.
 */
package com.bs.cloud.model.resident.sign;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;

/**
 * 可选择的签约团队
 */
public class SpecificDoctorVo extends BaseVo {
    public ArrayList<SpecificDoctorTeamVo> teamInformations;
}
