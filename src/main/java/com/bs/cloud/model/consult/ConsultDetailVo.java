/*
 * Response holder pairing a consult record id with a list of ConsultDetailSubVo messages; the list
 * starts null.
 */
package com.bs.cloud.model.consult;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;

/**
 * 会诊详情：会诊单id和一页会诊记录（cas.consultService/getConsultRecordDetail）
 */
public class ConsultDetailVo extends BaseVo {
    public int consultRecordId;//会诊服务单Id
    public ArrayList<ConsultDetailSubVo> listRecordDetail;//会诊记录
}
