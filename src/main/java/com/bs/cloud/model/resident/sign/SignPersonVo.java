package com.bs.cloud.model.resident.sign;

import com.bs.cloud.model.BaseVo;
import com.bsoft.baselib.util.StringUtil;

/**
 * 未签约居民列表
 */
@Deprecated
public class SignPersonVo extends BaseVo {
    public String mpiId;
    public String personName;
    public String sexText;
    public String sex;//0男 1女M F N N
    public String phoneNo;
    public String address;
    public String income;
    public String dob;
    public String avatar; //头像地址
    public SignCertificateVo certificate;

    /**
     * A null or empty dob, or one without a space, is returned unchanged. Otherwise the text
     * before the first space is returned, so "1990-01-01 08:00" gives "1990-01-01".
     */
    public String giveTime() {
        if (StringUtil.isEmpty(dob) || !dob.contains(" ")) {
            return dob;
        }
        return dob.substring(0, dob.indexOf(" "));
    }
}
