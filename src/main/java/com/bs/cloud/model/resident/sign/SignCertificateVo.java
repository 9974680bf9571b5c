package com.bs.cloud.model.resident.sign;

import com.bs.cloud.model.BaseVo;

/**
 * 未签约居民的证件信息
 */
public class SignCertificateVo extends BaseVo {
}
