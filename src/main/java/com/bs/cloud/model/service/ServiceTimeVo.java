/*
 * Holds a day count as text; gainValue parses it to an int.
 */
package com.bs.cloud.model.service;

import com.bs.cloud.model.BaseVo;

/**
 * 签约参数：补签可往前选择的天数（cas.signParamService/getsignAdditionalTimeLimit）
 */
public class ServiceTimeVo extends BaseVo {
    public String value;//天数

    /**
     * 天数的整数值；为空或不是整数时返回 -1。
     */
    public int gainValue() {
        if (value == null) return -1;
        try {
            // Surrounding spaces are trimmed first, so " 7 " gives 7, while "7.5" or "" throw and
            // return -1.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
