/*
 * Changes are made on the window's attribute object and pushed back with setAttributes, which
 * applies them to the window.
 */
package com.bsoft.baselib.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * 窗口工具
 */
public class WindowUtils {

    /**
     * 设置 Activity 窗口的透明度，弹出 PopupWindow 时用来压暗背景；1f 恢复
     */
    public static void setBgAlpha(Activity activity, float alpha) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }
}
