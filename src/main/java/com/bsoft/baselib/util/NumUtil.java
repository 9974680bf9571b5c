/*
 * Formats a double as text with exactly two decimals.
 */
package com.bsoft.baselib.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式化
 */
public class NumUtil {

    /**
     * 保留两位小数，四舍五入，例如 12 -> "12.00"，3.456 -> "3.46"
     */
    public static String numberFormat(double number) {
        // Double.toString keeps the printed digits, so 2.675 gives 2.68 rather than the 2.67 its
        // binary value would give; NaN and infinity throw NumberFormatException.
        return new BigDecimal(Double.toString(number)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
