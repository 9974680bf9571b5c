/*
 * Holds a doctor's registration and its review state. checkStatus "0", "1" and "2" mean pending,
 * approved and rejected. setAuthing switches this object to pending on the client side.
 */
package com.bs.cloud.model.user;

import android.text.TextUtils;

import com.bs.cloud.model.BaseVo;

public class AuthInfoVo extends BaseVo {
    public int doctorRegId;
    public String orgId;
    public String orgName;
    public String userId;
    public String localDoctorId;
    public String teamIds;
    public String teamNames;
    public String name;
    public String phoneNo;
    public String roleIds;
    public String docType;
    public String certifiyNo;
    public String deptId;
    public String deptName;
    public String sex;
    public String idCard;
    public String status;

    public String checkStatus;
    public String checkInfo;
    public String checkUserId;
    public String checkUser;
    public String regTime;
    public String checkTime;
    public String tenantId;
    public String certifyPics;


    /**
     * TextUtils.equals accepts null, so a null checkStatus makes all three status checks false.
     */
    public boolean isAuthing() {
        return TextUtils.equals(checkStatus, "0");
    }

    public boolean isAuthSuccess() {
        return TextUtils.equals(checkStatus, "1");
    }

    public boolean isAuthFail() {
        return TextUtils.equals(checkStatus, "2");
    }

    public void setAuthing() {
        // It sets only this object's status and the fixed notice about the review taking 3 to 5
        // working days.
        checkStatus="0";
        checkInfo="您提交的医生认证将于3至5个工作日内完成审核，请耐心等待！";
    }
}
