/*
 * Draws a success tick as two strokes: a short leg from the left middle down to a corner, then a
 * long leg up to the right. How much is drawn depends on progress. startTickAnim() moves progress
 * from 0 to 1 over 500 ms and redraws on each step.
 */
package com.selverio.bluetoothpic.equipment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 测量成功时画出的对勾：先画短边，再画长边。
 */
public class SuccessTickView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1, so the tick appears complete until an animation runs.
     */
    private float progress = 1f;

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#A5DC86"));
        // Converts 4 dp to pixels for the stroke width.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startTickAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float startX = w * 0.2f;
        float startY = h * 0.5f;
        float cornerX = w * 0.42f;
        float cornerY = h * 0.72f;
        float endX = w * 0.8f;
        float endY = h * 0.28f;
        // The first 40% of progress draws the short leg; for example, progress 0.2 draws half of
        // it, and from 0.4 on it is complete.
        float shortPart = Math.min(progress / 0.4f, 1f);
        canvas.drawLine(startX, startY, startX + (cornerX - startX) * shortPart, startY + (cornerY - startY) * shortPart, paint);
        if (progress > 0.4f) {
            // The remaining 60% maps onto the long leg; for example, progress 0.7 gives
            // (0.7-0.4)/0.6 = 0.5.
            float longPart = (progress - 0.4f) / 0.6f;
            canvas.drawLine(cornerX, cornerY, cornerX + (endX - cornerX) * longPart, cornerY + (endY - cornerY) * longPart, paint);
        }
    }
}
