/*
 * Adds appointment helpers to DocBaseVo: it reads the planType and status codes and copies the
 * doctor and department fields into a RegDeptBaseVo.
 */
package com.bs.cloud.model.appoint;

import android.text.TextUtils;
import android.util.Pair;

import com.bs.cloud.R;
import com.bs.cloud.model.DocBaseVo;
import com.bs.cloud.model.RegDeptBaseVo;

public class AppointDocVo extends DocBaseVo {

    // 计划类型 2.医生
    public boolean isDoc(){
        return TextUtils.equals("2", planType);
    }

    // 计划类型 1.科室
    public boolean isDept(){
        return TextUtils.equals("1", planType);
    }

    // 状态 1.有号, 2.约满, 3.停诊
    public Pair<String, Integer> getState() {
        // Maps status to a label and a background drawable; an empty or unrecognized status
        // returns null, so callers must check before use.
        if (TextUtils.isEmpty(status))return null;
        switch (status){
            case "1":
                return new Pair<>("有号", R.drawable.orange_big_round_rect);

            case "2":
                return new Pair<>("约满", R.drawable.gray_big_round_rect);

            case "3":
                return new Pair<>("停诊", R.drawable.gray_big_round_rect);

            default:
                return null;
        }
    }

    /**
     * Only status "1" counts as having slots; "2" and "3" do not.
     */
    public boolean hasNum(){
        return TextUtils.equals("1", status);
    }

    /**
     * Builds a new RegDeptBaseVo carrying only the doctor, organization and department ids and
     * names; its other fields stay unset.
     */
    public RegDeptBaseVo getRegDept(){
        RegDeptBaseVo regDeptBaseVo = new RegDeptBaseVo();
        regDeptBaseVo.doctorId = this.doctorId;
        regDeptBaseVo.doctorName = this.doctorName;
        regDeptBaseVo.orgId = this.orgId;
        regDeptBaseVo.orgFullName = this.orgFullName;
        regDeptBaseVo.regDeptId = this.regDeptId;
        regDeptBaseVo.regDeptName = this.regDeptName;
        return regDeptBaseVo;
    }
}
