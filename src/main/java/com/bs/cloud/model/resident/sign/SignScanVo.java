/*
 * Wraps a scanned resident's person data, overall signing state and sign detail. The big-state
 * checks are passed to SignDocStateUtil, and the sign-related checks go to the nested sign, giving
 * false or -1 when it is null.
 */
package com.bs.cloud.model.resident.sign;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.confirmsign.SignDetailVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.util.SignDocStateUtil;

public class SignScanVo extends BaseVo {
    public UserInfoVo person;
    public String signBigState;
    public SignDetailVo sign;

    public boolean isBigSigned() {
        return SignDocStateUtil.isBigSigned(signBigState);
    }

    //签约中
    public boolean isBigSigning() {
        return SignDocStateUtil.isBigSigning(signBigState);
    }



    public boolean isBigUnsign() {
        return SignDocStateUtil.isBigUnsign(signBigState);
    }

    /**
     * TextUtils.equals accepts null, so a null state gives false here and in isCanNot rather than
     * throwing.
     */
    public boolean isCan() {
        return TextUtils.equals("0", signBigState);
    }

    /**
     * 签约状态为2时不能签约
     */
    public boolean isCanNot() {
        String state = signBigState;
        return TextUtils.equals("2", state);
    }

    public boolean isSignWait() {
        if (sign != null) {
            return sign.isSignWait();
        }
        return false;
    }

    /**
     * Returns -1 when no sign detail is present, so callers get a team id without a null check.
     */
    public int getTeamId() {
        if (sign != null) {
            return sign.teamId;
        }
        return -1;
    }

    public boolean isSignConfirmed() {
        if (sign != null) {
            return sign.isSignConfirmed();
        }
        return false;
    }
}
