/*
 * Draws a rounded horizontal bar: a grey track across the padded width, with a filled part in the
 * action bar colour on top whose width follows progress. setProgress clamps the value and redraws,
 * and onMeasure gives the view a default height of 6dp.
 */
package com.bs.cloud.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.bs.cloud.R;

/**
 * 横向进度条，进度 0~1
 */
public class CustomViews extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public CustomViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE5E5E5);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.actionbar_bg));
    }

    public void setProgress(float progress) {
        // Clamping turns 1.5 into 1 and -0.2 into 0, so the fill never extends past the track.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This converts 6dp to pixels; at a density of 3 it is 18.
        int defaultHeight = Math.round(6 * getResources().getDisplayMetrics().density);
        // resolveSize keeps the 18 pixels when the height is unspecified and caps them at a
        // smaller AT_MOST limit. An exact height spec replaces them entirely.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(defaultHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the height as the corner radius makes both ends fully round.
        float radius = (bottom - top) / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (progress > 0) {
            // The fill width is the padded width times progress. With 200 px inside the padding
            // and progress 0.25, the fill ends 50 px from the left edge.
            rect.set(left, top, left + (right - left) * progress, bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
