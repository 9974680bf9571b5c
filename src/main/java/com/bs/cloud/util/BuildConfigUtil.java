package com.bs.cloud.util;

import com.bs.cloud.BuildConfig;

/**
 * 渠道开关
 */
public class BuildConfigUtil {
    /**
     * 是否可以修改手机号
     */
    public static boolean isChangePhone = BuildConfig.isChangePhone;
}
