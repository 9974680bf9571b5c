/*
 * Draws a column chart in which each LineModel becomes a vertical bar, with a label at the top of
 * the view and the bar's value above it. Seven placeholder models fill the chart until setData
 * replaces them. setData turns each model's current/max into a fraction and a pixel height, and
 * onMeasure rescales those heights once the view's size is known. With animation, every bar grows
 * from zero to its height while its number counts up in step, and a shared counter clears isAnimad
 * when the last bar finishes.
 */
package com.selverio.healthy.widget.Ring;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverio.healthy.bean.LineModel;

import java.util.ArrayList;

public class Line extends View {
    /**
     * Number of placeholder columns that initLine builds.
     */
    static final int LINE = 7;
    // line color
    static final int LINE_COLOR = 0x50FFFFFF;
    // progress color
    static final int PROGRESS_COLOR = 0xFFFFE67F;
    // head text color
    static final int HEAD_COLOR = 0xAAFFFFFF;
    Paint mHeadPaint;
    Paint mProgressTextPaint;
    Paint mProgressLinePaint;
    // x coordinate interval
    int mXSpace;
    int mHeadSpace;
    int mHeadSize;
    Paint mLinePaint;
    // max progress line height: view height minus head text and spacing
    int mLineMaxH;
    int mW, mH;
    ArrayList<LineModel> mLineModels;

    public Line(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLine();
        init();
    }

    private void initLine() {
        // A fresh list replaces the old one, so models passed to setData earlier are no longer
        // held by the view.
        mLineModels = new ArrayList<LineModel>();
        for (int i = 0; i < LINE; i++) {
            LineModel model = LineModel.create(0, 0, "");
            mLineModels.add(model);
        }
    }

    public void setData(ArrayList<LineModel> models) {
        setData(models, false);
    }

    public void reset() {
        initLine();
        invalidate();
    }

    /**
     * Set while setData animators run; it blocks new animations and the height rescaling in
     * onMeasure.
     */
    boolean isAnimad;

    public void setData(final ArrayList<LineModel> models, boolean animate) {
        if (models == null || models.size() == 0) return;
        for (int i = 0; i < models.size(); i++) {
            LineModel model = models.get(i);
            // For example, current 30 of max 60 gives 0.5, so the bar is half of mLineMaxH. The
            // bar is never under 1 px. mLineMaxH is 0 until the first measure, so bars set earlier
            // are resized in onMeasure.
            model.present = model.current * 1.0f / model.max;
            model.lineCurrent = Math.max(1, (int) (mLineMaxH * model.present));
            model.lineText = model.current;
        }
        // Example: a width of 800 with 7 models gives 100 px gaps, which centres the columns at
        // 100 through 700.
        mXSpace = mW / (models.size() + 1);
        mLineModels.clear();
        mLineModels.addAll(models);
        if (!animate) {
            invalidate();
            return;
        }
        // While an earlier animation runs, the new models keep their final heights, but no new
        // animators start and no redraw is requested here.
        if (isAnimad) return;
        // A one-element array lets the anonymous listeners share a mutable count of finished
        // animators.
        final int[] endCount = new int[1];
        for (final LineModel model : models) {
            ValueAnimator animator = ValueAnimator.ofInt(0, model.lineCurrent);
            // Duration scales with the fraction, so a full bar takes 2000 ms and a half bar takes
            // 1000 ms.
            animator.setDuration((long) (model.present * 2000));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int val = (int) animation.getAnimatedValue();
                    model.lineCurrent = Math.max(1, val);
                    // The number grows in step with the animation: halfway through, a current of
                    // 60 shows 30.
                    model.lineText = (int) (model.current * animation.getAnimatedFraction());
                    postInvalidate();
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endCount[0]++;
                    // isAnimad clears only after every animator in this batch has ended.
                    if (endCount[0] == models.size()) isAnimad = false;
                    // settle on the final values
                    model.lineCurrent = Math.max(1, (int) (mLineMaxH * model.present));
                    model.lineText = model.current;
                    postInvalidate();
                }
            });
            animator.start();
        }
        isAnimad = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mW = getMeasuredWidth();
        mH = getMeasuredHeight();
        // Spacing for the current columns, one more gap than columns; setData recomputes it.
        mXSpace = mW / (mLineModels.size() + 1);
        // Example: at density 2, mHeadSize is 28 and mHeadSpace is 10, so a view 200 px tall gives
        // a maximum bar height of 162.
        mLineMaxH = mH - mHeadSize - mHeadSpace;
        for (LineModel model : mLineModels) {
            // Bars of height 0 stay hidden, and running animations are left alone; all other bars
            // are rescaled to the new maximum height.
            if (model.lineCurrent > 0 && !isAnimad) model.lineCurrent = Math.max(1, (int) (mLineMaxH * model.present));
        }
    }

    private void init() {
        mHeadSpace = px2dip(5);
        mHeadSize = px2dip(14);
        mHeadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHeadPaint.setColor(HEAD_COLOR);
        mHeadPaint.setTextSize(px2dip(11));
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(LINE_COLOR);
        mLinePaint.setStrokeWidth(2);
        mProgressTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressTextPaint.setColor(0xFFFFFFFF);
        mProgressTextPaint.setTextSize(mHeadSize);
        mProgressLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressLinePaint.setColor(PROGRESS_COLOR);
        mProgressLinePaint.setStrokeCap(Paint.Cap.ROUND);
        // The bar stroke is as wide as mHeadSpace and has round caps.
        mProgressLinePaint.setStrokeWidth(mHeadSpace);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mLineModels.size(); i++) {
            LineModel model = mLineModels.get(i);
            int cx = mXSpace * (i + 1);
            // text start x coordinate
            int xStart = (int) (cx - mHeadPaint.measureText(model.head) / 2f);
            // The label's baseline sits at mHeadSize, and the label is centred on the column.
            canvas.drawText(model.head, xStart, mHeadSize, mHeadPaint);
            // base line
            canvas.drawLine(cx, mH, cx, mHeadSize + mHeadSpace, mLinePaint);
            // Columns whose lineCurrent is 0 or less show only the label and the base line.
            if (model.lineCurrent <= 0) continue;

            int top = mH - model.lineCurrent;
            //if top < text Region (headSize * 2 + headSpace * 3)  texts will be invisible
            if (top < (mHeadSize * 2 + mHeadSpace * 3)) {
                top = mHeadSize * 2 + mHeadSpace * 3;
            }
            // draw Line
            canvas.drawLine(cx, mH + mXSpace, cx, top, mProgressLinePaint);
            // top text
            int xEnd = (int) (cx - mProgressTextPaint.measureText("" + model.lineText) / 2f);
            canvas.drawText("" + model.lineText, xEnd, top - mHeadSpace * 2, mProgressTextPaint);
        }
    }

    public int px2dip(float pxValue) {
        // Scales by display density and rounds half up: 14 becomes 28 at density 2 and 21 at
        // density 1.5.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }
}
