/*
 * Gives a view press feedback by replacing its OnTouchListener: ACTION_DOWN scales the alpha by
 * 0.6, so 1.0 becomes 0.6 and 0.5 becomes 0.3, and up or cancel restores it.
 */
package com.bsoft.baselib.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击效果：按下时 View 变半透明，抬起或取消时恢复按下前的透明度。不消费触摸事件。
 */
public class EffectUtil {

    private static final float PRESSED_ALPHA = 0.6f;

    public static void addClickEffect(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Alpha before the press, or -1 when not pressed; a second DOWN without an UP keeps
            // the first saved value instead of dimming again.
            private float alpha = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (alpha < 0) {
                            alpha = v.getAlpha();
                        }
                        v.setAlpha(alpha * PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (alpha >= 0) {
                            v.setAlpha(alpha);
                            alpha = -1;
                        }
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the view, so its own click handling still
                // runs.
                return false;
            }
        });
    }
}
