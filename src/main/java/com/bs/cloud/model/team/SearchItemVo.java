package com.bs.cloud.model.team;

import com.bs.cloud.model.BaseVo;

/**
 * 机构搜索结果的一项
 */
public class SearchItemVo extends BaseVo {
    public String orgId;//机构ID
    public String localOrgId;//本地机构ID
    public String orgFullName;//机构全称
    public String orgShortName;//机构简称
    public String orgLevel;//机构级别Code
    public String orgLevelText;//机构级别文本
    public String orgNature;//机构性质Code
    public String orgNatureText;//机构性质文本
    public String orgAddress;//机构地址
    public String area;//机构所在区域
    public String latitude;//纬度
    public String longitude;//经度
    public int avatarField;//头像
    public int qrAvatarFileId;//二维码图片
}
