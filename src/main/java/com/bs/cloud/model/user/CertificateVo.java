package com.bs.cloud.model.user;

import com.bs.cloud.model.BaseVo;

/**
 * 证件信息
 */
public class CertificateVo extends BaseVo {
    public String certificateType;//证件类型编码 01 居民身份证
    public String certificateTypeText;//证件类型名称
    public String certificateNo;//证件号码
    public String source;//国籍/地区编码
}
