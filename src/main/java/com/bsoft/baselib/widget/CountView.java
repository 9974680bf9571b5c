/*
 * Counter badge: centred text, a default red rounded background with white text only when the
 * layout sets none, and setCount to show or hide the number.
 */
package com.bsoft.baselib.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.bs.cloud.R;

/**
 * 未读数角标。布局没给背景时用红色圆角底、白字。
 */
public class CountView extends TextView {

    public CountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            setBackgroundResource(R.drawable.baselib_bg_count);
            setTextColor(Color.WHITE);
        }
    }

    /**
     * 0 及以下隐藏；超过 99 显示 "99+"
     */
    public void setCount(int count) {
        if (count <= 0) {
            setVisibility(GONE);
        } else {
            // Example: 99 shows "99", while 100 or 150 shows "99+"; the text is set before the
            // view is made visible again.
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(VISIBLE);
        }
    }
}
