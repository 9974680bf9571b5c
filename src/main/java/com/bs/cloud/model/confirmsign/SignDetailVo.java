/*
 * Extends the patient record with full signing details: organisations, identity, contact, signing
 * period, operator and service packages. Its helpers format the period and the confirm time, count
 * packages and join label group codes into personGroup. buildPatientVo copies the display fields
 * back into a plain PatientVo.
 */
package com.bs.cloud.model.confirmsign;

import android.text.TextUtils;

import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.model.servicepackage.ServicePackageVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.StringUtil;

import java.util.ArrayList;

public class SignDetailVo extends PatientVo {
    public String orgId;
    public String orgName;
    public String cityOrgId;
    public String cityOrgName;
    public String districtOrgId;
    public String districtOrgName;
    public String mpiId;
    public String tel;
    public String idCard;
    public String personGroup;
    public Long dob;
    public int teamId;
    public String teamLeaderHeader;
    /**
     * Hides the inherited teamLeaderName, so code that reads through a PatientVo reference sees
     * the parent field. getDocStr reads this field, and buildPatientVo copies it into the parent
     * field of the new object.
     */
    public String teamLeaderName;

    public String contactName;
    public String contactPhone;
    public int signCycle;//签约周期（年）
    @Deprecated
    public int protocolId;
    public Long beginDate;
    public Long endDate;
    public String checkWay;//签约确认方式
    public String signValidDate;//签约有效期
    public String idCardType;//证件类型
    public String idCardTypeText;//证件类型中文
    public String operPersonName;
    public Long operTime;
    public String operPersonType;
    public String operInfo;
    public String openOneFlag;//"1"三个一

    public ArrayList<ServicePackageVo> packages;

    public String getDocStr() {
        return StringUtil.notNull(teamLeaderName) + "  " + StringUtil.notNull(teamName);
    }

    /**
     * Null packages count as zero.
     */
    public int getPackageSize() {
        if (packages == null) {
            return 0;
        } else {
            return packages.size();
        }
    }

    public CharSequence getConfirmTimeStr() {
        if (operTime == null) return "";
        return DateUtil.getDateTime("yyyy-MM-dd HH:mm", operTime);
    }

    /**
     * Shows beginDate至endDate when both dates are set; otherwise it falls back to the cycle
     * length, so signCycle 2 gives 2年.
     */
    public CharSequence getPeriodTimeStr() {
        if (beginDate != null && endDate != null)
            return DateUtil.getDateTime("yyyy-MM-dd", beginDate) + "至" + DateUtil.getDateTime("yyyy-MM-dd", endDate);
        else
            return signCycle + "年";
    }

    public boolean is3one() {//三个一
        return TextUtils.equals("1", openOneFlag);
    }

    /**
     * Joins each label's groupCode with commas, so A and B give A,B; a null or empty list leaves
     * personGroup unchanged.
     */
    public void setGroup(ArrayList<ResidentLabelVo> label) {
        if (label != null && !label.isEmpty()) {
            StringBuilder code = new StringBuilder();
            for (ResidentLabelVo vo : label) {
                code.append(vo.groupCode).append(",");
            }
            // The list is non-empty here, so there is always a trailing comma to remove.
            code.deleteCharAt(code.length() - 1);
            personGroup = code.toString();
        }
    }

    /**
     * Copies each field PatientVo declares into a new PatientVo; SignDetailVo's own fields, such
     * as tel, idCard and packages, are not carried over.
     */
    public PatientVo buildPatientVo() {
        PatientVo vo = new PatientVo();
        vo.province = this.province;
        vo.city = this.city;
        vo.district = this.district;
        vo.street = this.street;
        vo.provinceText = this.provinceText;
        vo.cityText = this.cityText;
        vo.districtText = this.districtText;
        vo.streetText = this.streetText;
        vo.signId = this.signId;
        vo.personHeader = this.personHeader;
        vo.personName = this.personName;
        vo.address = this.address;
        vo.teamName = this.teamName;
        vo.teamLeaderName = this.teamLeaderName;
        vo.age = this.age;
        vo.ageStr = this.ageStr;
        vo.signState = this.signState;
        vo.sex = this.sex;
        vo.signStateText = this.signStateText;
        vo.createAt = this.createAt;
        vo.operateTime = this.operateTime;
        return vo;
    }
}
