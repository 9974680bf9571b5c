/*
 * Draws a circular progress arc whose shape comes from subclasses: they supply the paints, the arc
 * bounds, and whether the sweep runs clockwise or counterclockwise from the top. Two modes share
 * the single mPath. One is an endless loading sweep started by showLoading and stopped by
 * hideLoading; the other is a fixed progress arc set through setMax and then setCurrent. Angles
 * that arrive before the first size pass wait in mPendingValue and are applied once onSizeChanged
 * has built mRectF. Detaching from the window stops the loading loop and remembers whether to
 * restart it on reattach.
 */
package com.selverio.healthy.widget.Ring;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public abstract class BaseRing extends View {
    static final int DRAW_RIGHT_START = 1;
    static final int DRAW_LEFT_START = 2;
    Paint mRing;
    int mW;
    int mH;
    int mCenter;
    int mRadius;
    Paint mPathPaint;
    Path mPath;
    RectF mRectF;
    int mMax;
    int mCurrent;

    static final int RING_STROKE = 0x55FFFFFF;
    static final int RING_INNER_STROKE = 0xBEFFFFFF;
    boolean mNeedCancel;
    ValueAnimator mLoading;
    private boolean mResumeLoading;
    /**
     * -1 means no angle is waiting for bounds; any value of 0 or more is applied in onSizeChanged.
     */
    private int mPendingValue = -1;

    /**
     * Set while a setCurrent animation runs, so overlapping setCurrent calls are ignored.
     */
    boolean isAnimed;
    /**
     * This runs during BaseRing construction, before subclass field initializers run, so the
     * override should return a value that needs no subclass state.
     */
    int mDirection = initDrawDirection();

    public BaseRing(Context context, AttributeSet attrs) {
        super(context, attrs);
        initOutCircle();
        initInnerCircle();
        mPath = new Path();
    }

    public void showLoading() {
        mNeedCancel = false;
        // Clearing mNeedCancel first undoes a hide that the running sweep has not yet acted on, so
        // the existing loop continues and no second animator starts.
        if (mLoading != null) return;
        showLoading(false);
    }

    public void hideLoading() {
        // The loop stops only when the current sweep ends, so the arc finishes its pass; clearing
        // mResumeLoading keeps a later reattach from restarting it.
        mNeedCancel = true;
        mResumeLoading = false;
    }

    abstract int initDrawDirection();

    abstract Paint initOutCircle();

    abstract Paint initInnerCircle();

    /**
     * return the bounds of the ring arc for the given size
     */
    abstract RectF initInnerCirclePadding(int w,int h);

    private void showLoading(final boolean revese) {
        // Each pass lasts 1500 ms and the direction alternates: forward grows the arc from 0 to
        // 360 degrees, and reverse shrinks it from 360 to 0.
        ValueAnimator val = ValueAnimator.ofInt(revese ? 360 : 0, revese ? 0 : 360);
        val.setDuration(1500);
        val.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer angle = (Integer) animation.getAnimatedValue();
                mPath.reset();
                if (!revese) {
                    mPath.addArc(mRectF, -90, angle);
                } else {
                    // In reverse the start angle moves so the arc's end stays fixed at the top: at
                    // angle 180 the start is 90 and the sweep is 180, which covers bottom to top
                    // along the left side.
                    mPath.addArc(mRectF, ((360 - angle) - 90), angle);
                }
                postInvalidate();
            }
        });
        val.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {}
            // This also runs after cancel(), because ValueAnimator reports the end after a cancel.
            // With mNeedCancel set it clears mLoading so showLoading can start a fresh loop;
            // otherwise it chains the opposite pass.
            @Override public void onAnimationEnd(Animator animation) {
                if (mNeedCancel) {
                    mNeedCancel = false;
                    mLoading = null;
                    return;
                }
                showLoading(!revese);
            }
        });
        mLoading = val;
        val.start();
    }

    public void setMax(int max) {
        mMax = max;
    }

    public void setCurrent(int current,boolean animate) {
        setCurrent(current,null,animate);
    }

    public void setCurrent(int current, final AnimateStateListener adapterListener, boolean animate) {
        // Calls made while a progress animation runs are dropped, and so is their listener.
        if (isAnimed) return;
        mCurrent = current;
        // Example: current 30 with max 120 gives 0.25, an angle of 90 degrees and a 600 ms
        // animation. The angle is at least 1, so a zero value still shows a dot. mMax should be
        // set before this call.
        float percent = current * 1f / mMax;
        final int angle = Math.max(1, (int) (percent * 360));
        if (!animate) {
            setValue(angle);
            invalidate();
            // On the instant path the listener gets onAnimationEnd with a null animator.
            if (adapterListener != null) adapterListener.onAnimationEnd(null);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, angle);
        animator.setDuration((long) (percent * 2400));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                Integer val = (Integer) animation.getAnimatedValue();
                setValue(val);
                postInvalidate();
                if (adapterListener != null) adapterListener.onAnimationUpdate(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                isAnimed = false;
                if (adapterListener != null) adapterListener.onAnimationEnd(animation);
            }
        });
        isAnimed = true;
        animator.start();
    }

    private void setValue(int val) {
        // Before the first layout there are no bounds, so only the latest angle is kept, to be
        // applied in onSizeChanged.
        if (mRectF == null) {
            mPendingValue = val;
            return;
        }
        mPath.reset();
        // A negative sweep draws counterclockwise, so left-start rings grow the other way from the
        // top.
        mPath.addArc(mRectF, -90, mDirection == DRAW_LEFT_START ? -val : val);
    }

    public void reset() {
        mPendingValue = -1;
        mPath.reset();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mW = w;
        mH = h;
        mCenter = mH / 2;
        // mRing must be non-null by now, because its stroke width is read here.
        mRadius = (int) ((w / 2) - mRing.getStrokeWidth());
        mRectF = initInnerCirclePadding(w,h);
        //add start point
        if (mDirection == DRAW_RIGHT_START) {
            if (getContext() instanceof Activity){
                mPath.addArc(mRectF, -90, 0);
            }else {
                mPath.addArc(mRectF, -90, 350);
            }
        } else {
            if (getContext() instanceof Activity){
                mPath.addArc(mRectF, -90, 0);
            }else {
                mPath.addArc(mRectF, -90, -350);
            }
        }
        // setValue resets the path, so a pending angle replaces the seed arc.
        if (mPendingValue >= 0) {
            setValue(mPendingValue);
            mPendingValue = -1;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mResumeLoading) {
            mResumeLoading = false;
            showLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoading != null) {
            // The loop restarts on reattach only if no hide was pending. Setting mNeedCancel makes
            // the end callback triggered by cancel() drop mLoading instead of chaining another
            // pass.
            mResumeLoading = !mNeedCancel;
            mNeedCancel = true;
            mLoading.cancel();
        }
    }

    public interface AnimateStateListener {
        void onAnimationUpdate(ValueAnimator animation);

        void onAnimationEnd(Animator animation);
    }
}
