/*
 * Carries the label lists for one team, and setState takes an array of label codes and clears the
 * state flag of each entry in signPersonGroupBean whose groupCode is in that array.
 */
package com.bs.cloud.model.resident.label;

import com.bs.cloud.model.BaseVo;

import java.util.List;

/**
 * 所有居民标签
 */
public class ResidentLabelAllVo extends BaseVo {
    public int teamId = 0;                    //一户一档id
    public String teamName;                   //一户一档名
    public List<ResidentLabelVo> mapData;
    public boolean state = true;         //选定标签
    public List<ResidentLabelVo> signPersonGroupBean;

    public ResidentLabelAllVo() {
    }

    public boolean isHaveTeam() {
        return teamId != 0;
    }

    /**
     * Does nothing when either the list or the codes are null, leaves mapData untouched, and
     * clears every entry that matches, not just the first.
     */
    public void setState(String[] haveLabel) {
        if (signPersonGroupBean == null || haveLabel == null) {
            return;
        }
        for (ResidentLabelVo labelVo : signPersonGroupBean) {
            for (int i = 0; i < haveLabel.length; i++) {
                if (labelVo.groupCode.equals(haveLabel[i])) {
                    labelVo.state = false;
                }
            }
        }
    }

}
