/*
 * Service package detail with descriptive text, a price kept as a string, and two lists, discounts
 * and service items, both null until filled.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;

import java.util.ArrayList;

/**
 * 签约服务包详情（cas.signedPackService/getResSignPackInfo）
 */
public class ServiceServiceItemDetailsVo extends BaseVo {
    public String spPackName;//服务包名称
    public String suitableObject;//适用对象
    public String serviceDesc;//服务简介
    public String price;//标准价格
    public ArrayList<ServiceItemDiscountsVo> baseServiceDiscount;//价格优惠
    public ArrayList<ServiceItemsVo> signServiceslist;//服务项目
}
