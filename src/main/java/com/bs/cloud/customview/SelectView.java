/*
 * A single-line, clickable text row set up in the two-argument constructor used for XML inflation.
 * Because these calls run after super, they override the same attributes given in layout XML.
 */
package com.bs.cloud.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 可点击的选择行：显示当前值（是TextView，BaseActivity.setText可直接设置）
 */
public class SelectView extends TextView {

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setTextColor(0xFF333333);
        setSingleLine(true);
    }
}
