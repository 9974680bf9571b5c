/*
 * Keeps the application Context in a static field for helpers that have none of their own, such as
 * DensityUtil.dip2px(float).
 */
package com.bsoft.baselib.base;

import android.content.Context;

/**
 * 库的全局上下文：应用启动时调用 initialize 保存应用上下文。
 * baseUrl 和 headerAction 目前库内没有用到。
 */
public class AppContext {

    private static Context context;

    public static void initialize(Context context, String baseUrl, String headerAction) {
        AppContext.context = context.getApplicationContext();
    }

    public static Context getContext() {
        // Returns null until initialize has run.
        return context;
    }
}
