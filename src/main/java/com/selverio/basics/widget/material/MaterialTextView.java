/*
 * A TextView that can fire its own click after toggling its pressed state.
 */
package com.selverio.basics.widget.material;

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

    /**
     * 显示按压效果后触发点击
     */
    public void performClickAfterAnimation() {
        // Switches the pressed state on and off, then performClick runs the OnClickListener, if
        // one is set, on the calling thread.
        setPressed(true);
        setPressed(false);
        performClick();
    }
}
