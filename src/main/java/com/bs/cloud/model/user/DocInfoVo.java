/*
 * Holds a doctor's profile and derives what the profile screen shows. The derived values are the
 * default avatar drawable by sex, the avatar URL built from the image host and a file id, the
 * certification flag and organisation names from orgDoctorList. toString prints every field,
 * including the list.
 */
package com.bs.cloud.model.user;

import android.text.TextUtils;

import com.bs.cloud.Constants;
import com.bs.cloud.R;
import com.bs.cloud.model.BaseVo;
import com.bs.cloud.model.OrgBaseVo;
import com.bs.cloud.util.ImageUrlUtil;

import java.util.ArrayList;

public class DocInfoVo extends BaseVo {
    public String doctorId; // 用户id
    public String doctorName; // 姓名
    public String sex; // 性别码 1:男
    public String idCard; // 身份证
    public Long dob; // 出生日期
    public String phoneNo; // 手机号
    public String nation; // 民族编码
    public String nationality; // 国籍编码
    public String introduce; // 简介

    public String doctorLevel; // 医生级别
    public String doctorLevelText;
    public String mnemonic; // 助记码
    public String source; // 来源

    public String certified; // 是否实名认证 1:已认证
    public String sexText; // 性别
    public String nationText; // 民族名称
    public String docTypeText; // 证件类型名称
    public String docType; // 证件类型
    public String nationalityText; // 国籍名称
    public String avatarFileId; // 头像图片 fileId
    public String certificateHead; // 证书正面图片 fileId
    public String certificateBack; // 证书背面图片 fileId

    public ArrayList<OrgBaseVo> orgDoctorList;

    /**
     * Only sex "1" gets the male drawable; null and any other value fall back to the female one.
     */
    public int gainHeaderRes() {
        if (TextUtils.equals(sex, "1")) {
            return R.drawable.ic_doctor_photo;
        } else {
            return R.drawable.ic_doctor_woman;
        }
    }

    public String getAvatar() {
        // The URL is built from Constants.HttpImgUrl and avatarFileId, and an empty or null result
        // becomes "" so callers never receive null.
        String avatar = ImageUrlUtil.getUrl(Constants.HttpImgUrl, avatarFileId);
        return TextUtils.isEmpty(avatar) ? "" : avatar;
    }

    public boolean myCertified() {
        return TextUtils.equals(certified, "1");
    }

    public String getFirstOrgName() {
        // Returns null, not "", when the doctor has no organisations.
        return (orgDoctorList == null || orgDoctorList.isEmpty()) ? null : orgDoctorList.get(0).orgFullName;
    }

    public String getOrgNames() {
        if (orgDoctorList == null || orgDoctorList.isEmpty()) {
            return null;

        }
        StringBuilder builder = new StringBuilder();
        for (OrgBaseVo baseVo : orgDoctorList) {
            builder.append(baseVo.orgFullName)
                    .append(",");
        }
        // The list is known to be non-empty at this point, so at least one comma exists, and
        // removing the last character drops the trailing one. For example, names A and B build
        // "A,B," and become "A,B".
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    @Override
    public String toString() {
        return "DocInfoVo{" + "doctorId='" + doctorId + '\'' +
                ", doctorName='" + doctorName + '\'' + ", sex='" + sex + '\'' + ", idCard='" + idCard + '\'' +
                ", dob=" + dob + ", phoneNo='" + phoneNo + '\'' + ", nation='" + nation + '\'' +
                ", nationality='" + nationality + '\'' + ", introduce='" + introduce + '\'' +
                ", doctorLevel='" + doctorLevel + '\'' + ", doctorLevelText='" + doctorLevelText + '\'' +
                ", mnemonic='" + mnemonic + '\'' + ", source='" + source + '\'' + ", certified='" + certified + '\'' +
                ", sexText='" + sexText + '\'' + ", nationText='" + nationText + '\'' + ", docTypeText='" + docTypeText + '\'' +
                ", docType='" + docType + '\'' + ", nationalityText='" + nationalityText + '\'' +
                ", avatarFileId='" + avatarFileId + '\'' + ", certificateHead='" + certificateHead + '\'' +
                ", certificateBack='" + certificateBack + '\'' + ", orgDoctorList=" +
                orgDoctorList + '}';
    }
}
