/*
 * Holds one medical institution's details, filled field by field or copied from a SearchItemVo.
 * Equality and hashing rest on orgId alone, so two instances with the same orgId collapse in a
 * HashSet, while sorting through Comparable uses localOrgId instead.
 */
package com.bs.cloud.model;

import android.text.TextUtils;

import com.bs.cloud.model.team.SearchItemVo;

public class OrgBaseVo extends BaseVo implements Comparable<OrgBaseVo>{
    public String orgId;//机构ID
    public String orgFullName;//机构全称
    public String orgShortName;//机构简称
    public String orgAddress;//机构地址
    public String orgLevel;//机构级别Code
    public String orgLevelText;//机构级别文本
    public String orgNature;//机构性质Code
    public String orgNatureText;//机构性质文本
    public String localOrgId;//本地机构ID
    public String district;//机构所在区域
    public String longitude;//机构经度
    public String latitude;//机构纬度
    public int avatarField;//头像
    public int qrAvatarFileId;//二维码图片

    public OrgBaseVo(){

    }

    /**
     * Copies every field across under the same name except district, which takes the search item's
     * area value.
     */
    public OrgBaseVo(SearchItemVo searchItemVo) {
        this.orgId = searchItemVo.orgId;
        this.orgFullName = searchItemVo.orgFullName;
        this.orgShortName = searchItemVo.orgShortName;
        this.orgAddress = searchItemVo.orgAddress;
        this.orgLevel = searchItemVo.orgLevel;
        this.orgLevelText = searchItemVo.orgLevelText;
        this.orgNature = searchItemVo.orgNature;
        this.orgNatureText = searchItemVo.orgNatureText;
        this.localOrgId = searchItemVo.localOrgId;
        this.district = searchItemVo.area;
        this.longitude = searchItemVo.longitude;
        this.latitude = searchItemVo.latitude;
        this.avatarField = searchItemVo.avatarField;
        this.qrAvatarFileId = searchItemVo.qrAvatarFileId;
    }

    /**
     * Two objects are equal when their orgId strings match, including when both are null; every
     * other field is ignored.
     */
    @Override
    public boolean equals(Object obj) {
        OrgBaseVo orgBaseVo = (OrgBaseVo) obj;
        return TextUtils.equals(orgBaseVo.orgId, orgId);
    }

    /**
     * Hashes the same orgId that equals compares, with 0 for a null id, so equal objects always
     * share a hash.
     */
    @Override
    public int hashCode() {
        return orgId == null ? 0 : orgId.hashCode();
    }

    /**
     * Orders by plain string comparison of localOrgId, so "10" sorts before "9". Entries whose
     * localOrgId is null sort first.
     */
    @Override
    public int compareTo(OrgBaseVo o) {
        if(localOrgId == null)return o.localOrgId == null ? 0 : -1;
        if(o.localOrgId == null)return 1;
        return localOrgId.compareTo(o.localOrgId);
    }
}
