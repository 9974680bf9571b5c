/*
 * Both entry points end in showAsDropDown with no vertical offset; showAsDropDown passes a
 * horizontal offset of 0.
 */
package com.bsoft.baselib.util;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow.showAsDropDown 的兼容处理：Android 7.0 起高度为 MATCH_PARENT 的弹窗会盖住锚点，
 * 这里先把高度改成锚点下方剩余的高度再显示。
 */
public class PopupWindowCompats {

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        showAsDropDown3(popupWindow, anchor, 0);
    }

    /**
     * 带水平偏移 xoff 的 showAsDropDown
     */
    public static void showAsDropDown3(PopupWindow popupWindow, View anchor, int xoff) {
        if (Build.VERSION.SDK_INT >= 24 && popupWindow.getHeight() == ViewGroup.LayoutParams.MATCH_PARENT) {
            Rect visible = new Rect();
            anchor.getGlobalVisibleRect(visible);
            Rect frame = new Rect();
            anchor.getWindowVisibleDisplayFrame(frame);
            // Space from the anchor's visible bottom edge to the bottom of the visible display
            // frame, e.g. anchor bottom 300 and frame bottom 1900 give 1600; zero or less keeps
            // the height unchanged.
            int height = frame.bottom - visible.bottom;
            if (height > 0) {
                popupWindow.setHeight(height);
            }
        }
        popupWindow.showAsDropDown(anchor, xoff, 0);
    }
}
