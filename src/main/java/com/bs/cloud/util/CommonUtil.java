/*
 * Display helpers that mask identity and phone numbers and give a view a rounded solid background.
 */
package com.bs.cloud.util;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.bsoft.baselib.util.StringUtil;

/**
 * 通用显示工具
 */
public class CommonUtil {

    /**
     * 证件号脱敏：保留前 6 位和后 4 位
     */
    public static String getCardStr(String card) {
        return StringUtil.getCardStr(card);
    }

    /**
     * 手机号脱敏：138****1234
     */
    public static String getPhoneStr(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        // Keeps the first three and last four digits, so "13812341234" becomes "138****1234";
        // empty input gives "" and any other length comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 纯色圆角背景，radius 单位 dp
     */
    public static void setBackgroudShape(View view, int colorRes, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        // Converts dp to pixels using screen density; for example, 4 dp at density 3 gives a 12 px
        // radius.
        drawable.setCornerRadius(radius * view.getResources().getDisplayMetrics().density);
        view.setBackground(drawable);
    }
}
