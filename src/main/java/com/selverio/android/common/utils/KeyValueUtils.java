package com.selverio.android.common.utils;

/**
 * 监测类型与服务端分类编号的对应：0 血压，1 血氧，2 体温，3 心电，4 体重，5 血糖，6 步数
 */
public class KeyValueUtils {
    private static final String[] CLASSIFY_SN = {"01", "02", "03", "04", "05", "06", "07"};

    /**
     * 类型对应的分类编号，未知类型返回空串
     */
    public static String getClassifySn(int type) {
        if (type < 0 || type >= CLASSIFY_SN.length) {
            return "";
        }
        return CLASSIFY_SN[type];
    }
}
