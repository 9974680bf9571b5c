/*
 * Declares a RelativeLayout whose only constructor, used for XML inflation, passes the context and
 * attributes unchanged to RelativeLayout.
 */
package com.ralvomex.xlibs.widget.md;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 点击带按压效果的 RelativeLayout
 */
public class MaterialRelativeLayout extends RelativeLayout {

    public MaterialRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
