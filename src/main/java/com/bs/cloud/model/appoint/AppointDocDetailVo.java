package com.bs.cloud.model.appoint;

import com.bs.cloud.model.BaseVo;

/**
 * 预约医生详情（AppointDocMainVo.doctorModel）
 */
public class AppointDocDetailVo extends BaseVo {
}
