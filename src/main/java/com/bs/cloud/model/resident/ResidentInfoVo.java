/*
 * Holds a resident's master record along with signing, team, label and package details, and
 * formats parts of it for display: dates as yyyy-MM-dd, a joined address and an age string.
 * buildUserInfo copies the identity fields into a new UserInfoVo with a CertificateVo, so the
 * resident can be passed where a UserInfoVo is expected. The getBeginDate, getEndDate, getAddress
 * and getAge methods look like getters but return formatted strings, not the raw field values.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.resident.label.ResidentLabelVo;
import com.bs.cloud.model.user.CertificateVo;
import com.bs.cloud.model.user.UserInfoVo;
import com.bs.cloud.util.DateUtil;
import com.bsoft.baselib.util.StringUtil;

import java.util.List;

/**
 * @description MPI信息
 */
public class ResidentInfoVo extends BaseVo {
    public String mpiId;
    // 居民姓名
    public String personName;
    public String sex;
    public String idCard;
    public String idCardType;
    public String idCardTypeText;
    public Long dob;
    public String tel;
    public String age;
    public String ageStr;
    /**
     * The address parts start as empty strings so that getAddress adds nothing for unset parts; if
     * null is assigned later, StringBuffer appends the text "null".
     */
    public String province = "";
    public String city = "";
    public String district = "";
    public String street = "";
    public String address = "";
    public String provinceText = "";
    public String cityText = "";
    public String districtText = "";
    public String streetText = "";
    public String personHeader;
    public String orgId;
    public String orgName;
    public String protocolId;
    public String signId;
    public String signCycle;
    public Long beginDate;
    public Long endDate;
    public String openOneFlag;
    public int teamId;

    public String teamName;
    public String teamLeaderName;

    //标签信息
    public List<ResidentLabelVo> signPersonGroupBean;

    public List<ServicePackageNameVo> packages;
    public String contactName;
    public String contactPhone;

    /**
     * Formats dob as yyyy-MM-dd, or returns an empty string when dob is null.
     */
    public String giveBod() {
        return dob == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", dob);
    }

    public String getBeginDate() {
        return beginDate == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", beginDate);
    }

    public String getEndDate() {
        return endDate == null ? "" : DateUtil.getDateTime("yyyy-MM-dd", endDate);
    }

    /**
     * Joins the text names of province, city, district and street, then the detail address, with
     * no separators; empty parts simply drop out. The code fields province, city, district and
     * street play no part.
     */
    public String getAddress() {
        StringBuffer addressSb = new StringBuffer();
        addressSb.append(provinceText).append(cityText).append(districtText)
                .append(streetText).append(address);
        return addressSb.toString();
    }

    /**
     * Fills a new CertificateVo from idCardType, idCardTypeText and idCard, attaches it to a new
     * UserInfoVo, and copies mpiId and personName; no other UserInfoVo field is set here.
     */
    public UserInfoVo buildUserInfo() {
        CertificateVo certificateVo = new CertificateVo();
        certificateVo.certificateType = idCardType;
        certificateVo.certificateTypeText = idCardTypeText;
        certificateVo.certificateNo = idCard;
        UserInfoVo userInfoVo = new UserInfoVo();
        userInfoVo.certificate = certificateVo;
        userInfoVo.mpiId = mpiId;
        userInfoVo.personName = personName;
        return userInfoVo;
    }

    /**
     * Uses ageStr first, otherwise age followed by 岁. Unlike ResidentsOrderRecordVo.giveAge, it
     * returns an empty string rather than null when both are empty.
     */
    public String getAge() {
        if (!StringUtil.isEmpty(ageStr)) {
            return ageStr;
        } else {
            if (StringUtil.isEmpty(age)) {
                return "";
            } else {
                return age + "岁";
            }
        }

    }
}
