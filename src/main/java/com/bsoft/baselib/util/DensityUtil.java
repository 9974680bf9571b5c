package com.bsoft.baselib.util;

import android.content.Context;
import android.content.res.Resources;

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
     * 使用 AppContext 初始化时的上下文；未初始化时用系统资源
     */
    public static int dip2px(float dp) {
        Context context = AppContext.getContext();
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
