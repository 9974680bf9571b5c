/*
 * Converts dp to pixels with the screen density, rounding to nearest by adding 0.5 before
 * truncating: 3dp at density 1.5 is 4.5 + 0.5, which gives 5.
 */
package com.bsoft.baselib.util;

import android.content.Context;

import com.bsoft.baselib.base.AppContext;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 使用 AppContext 初始化时的上下文
     */
    public static int dip2px(float dp) {
        return dip2px(AppContext.getContext(), dp);
    }
}
