/*
 * A TextView whose only constructor, used for XML inflation, passes the context and attributes
 * unchanged to TextView.
 */
package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 点击带按压效果的文字按钮
 */
public class MaterialTextView extends TextView {

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
