/*
 * One price discount line, with its type, type name and amount all kept as strings.
 */
package com.bs.cloud.model.resident;

import com.bs.cloud.model.BaseVo;

/**
 * 服务包价格优惠
 */
public class ServiceItemDiscountsVo extends BaseVo {
    public String discountType;//优惠类型
    public String discountTypeText;//优惠类型名称
    public String discountAmount;//优惠金额
}
