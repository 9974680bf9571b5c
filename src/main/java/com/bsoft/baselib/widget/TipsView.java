/*
 * A TextView subclass with only the layout constructor and no behaviour of its own.
 */
package com.bsoft.baselib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 提示条
 */
public class TipsView extends TextView {

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
