/*
 * Describes one signed service with its package, counts and execution list, and giveNumber builds
 * the total-and-remaining count text.
 */
package com.bs.cloud.model.service;

import com.bs.cloud.model.BaseVo;

import java.util.List;

public class ServiceExeDetailVo extends BaseVo {
    public int signId;//签约id
    public int signPackId;//签约包id
    public int signServiceId;//签约服务id
    public String serviceCode;
    public String serviceName;//服务名称
    public String serviceStatus;//服务状态 1:有效, 2:无效
    public int spPackId;//服务包模板ID
    public String spPackName;//服务包模板ID-非必填
    public String mpiId;//居民主键
    public String personName;//居民姓名 -非必填
    public String serviceDesc;//服务包备注
    public String finishFlag;//结束标记
    public String spType;//服务包类型：1：APP服务包，2：H5服务包
    public int times;//服务包总次数
    public int remainTimes;//剩余次数
    public String frequencyType;
    public int frequency;
    public String appointmentFlag;
    public String addEvaluationFlag;
    public int duration;
    public int price;
    public int evaluationTplId;
    public String tenantId;
    public String spId;
    public String spName;
    /**
     * Holds the execution entries for this service, each a ServiceExeVo with its own date
     * formatter.
     */
    public List<ServiceExeVo> serviceExecPlBeanList;

    public String giveNumber() {
        // Negative remaining counts are shown as zero, so times 5 and remainTimes -2 give
        // "共5次，剩余0次", while times itself is printed as is.
        return "共" + times + "次，剩余" + (remainTimes <= 0 ? 0 : remainTimes )+ "次";
    }
}
