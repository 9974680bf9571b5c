/*
 * A Switch subclass with only the layout constructor and no added behaviour.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关
 */
public class ShSwitchView extends Switch {

    public ShSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
