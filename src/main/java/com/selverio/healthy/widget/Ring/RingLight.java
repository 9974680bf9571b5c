/*
 * A light ring view built on BaseRing. The overrides supply the draw direction, a paint for the
 * background ring, a paint for the progress arc and the rectangle both are drawn in. onDraw then
 * paints the ring and, over it, the arc.
 */
package com.selverio.healthy.widget.Ring;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 浅色圆环：半透明白色底环，上面按当前值从顶部顺时针画出进度弧
 */
public class RingLight extends BaseRing {

    public RingLight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    int initDrawDirection() {
        return DRAW_RIGHT_START;
    }

    @Override
    Paint initOutCircle() {
        mRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRing.setStyle(Paint.Style.STROKE);
        mRing.setColor(RING_STROKE);
        // The stroke is 6 dp, converted to pixels with the screen density.
        mRing.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        return mRing;
    }

    @Override
    Paint initInnerCircle() {
        mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPathPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the progress arc rounded ends.
        mPathPaint.setStrokeCap(Paint.Cap.ROUND);
        mPathPaint.setColor(RING_INNER_STROKE);
        mPathPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        return mPathPaint;
    }

    @Override
    RectF initInnerCirclePadding(int w, int h) {
        // Takes the largest centred square and insets it by one stroke on each side. For example,
        // w 200, h 100 and stroke 12 give size 100, left 62 and top 12, so the rect is (62, 12,
        // 138, 88): a 76-pixel square centred at (100, 50).
        float stroke = mRing.getStrokeWidth();
        float size = Math.min(w, h);
        float left = (w - size) / 2f + stroke;
        float top = (h - size) / 2f + stroke;
        return new RectF(left, top, left + size - 2 * stroke, top + size - 2 * stroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until mRectF has been set.
        if (mRectF == null) {
            return;
        }
        // The background is drawn first so the progress path is painted over it.
        canvas.drawOval(mRectF, mRing);
        canvas.drawPath(mPath, mPathPaint);
    }
}
