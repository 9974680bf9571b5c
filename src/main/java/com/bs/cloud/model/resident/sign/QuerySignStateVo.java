/*
 * Carries a resident's signing state with the organisation and team, and builds the message shown
 * when another signing is refused; isNotSign tests for state "0".
 */
package com.bs.cloud.model.resident.sign;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bsoft.baselib.util.StringUtil;

/**
 * 签约状态查询
 */
public class QuerySignStateVo extends BaseVo {
    public String teamName = "";
    public String signBigState = "";      //居民签约状态
    public String orgName = "";      //机构名称
    public UserInfoVo person;   //人信息

    private final String NOTSING = "0";

    public boolean isNotSign() {
        if (StringUtil.isEmpty(signBigState)) {
            return false;
        } else if (NOTSING.equals(signBigState)) {
            return true;
        }
        return false;
    }

    /**
     * 显示信息
     */
    public String giveSignInfo() {
        // Returns an empty string only when all three fields are empty; otherwise the message is
        // built even if some parts are blank.
        if (StringUtil.isEmpty(this.signBigState) && StringUtil.isEmpty(orgName) && StringUtil.isEmpty(teamName)) {
            return "";
        }
        String str = "";
        // State "13" gives the already-signed wording, while "11" and every other value give the
        // same applying-to-sign wording, with organisation and team joined by three spaces inside
        // 【】.
        switch (this.signBigState) {
            case "11":
                str = "该居民在申请签约【" + orgName + "   " + teamName + "】,不能再签";
                break;
            case "13":
                str =  "该居民已经签约【" + orgName + "   " + teamName + "】,不能再签";
                break;
            default:
                str =  "该居民在申请签约【" + orgName + "   " + teamName + "】,不能再签";
                break;
        }
        return str;
    }
}
