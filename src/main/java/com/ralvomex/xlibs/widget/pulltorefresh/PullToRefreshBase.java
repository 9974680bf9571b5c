/*
 * Wraps a scrollable child view, built by the subclass during construction, in a
 * SwipeRefreshLayout that fills this vertical LinearLayout, and turns swipe gestures and
 * end-of-list signals into listener callbacks. One mRefreshing flag is shared by the swipe
 * callback, setRefreshing, onReachEnd and onRefreshComplete. The first three set it, and only
 * onRefreshComplete clears it. Until onRefreshComplete is called, setRefreshing and onReachEnd
 * return without doing anything, so callers must call it after every load.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新 / 上拉加载的容器。内部是一个 SwipeRefreshLayout，包着子类创建的可滚动控件
 * （getRefreshableView()）。下拉时回调 onPullDownToRefresh，滚到末尾时由子类调用
 * onReachEnd() 回调 onPullUpToRefresh；加载完后调用 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** 只有下拉刷新 */
        PULL_FROM_START,
        /** 下拉刷新和上拉加载 */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final SwipeRefreshLayout mSwipeLayout;
    private final T mRefreshableView;
    /**
     * Defaults to BOTH, so pull-up loading stays on unless setMode(PULL_FROM_START) is called.
     */
    private Mode mMode = Mode.BOTH;
    private boolean mRefreshing;
    private OnRefreshListener2<T> mListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    /**
     * createRefreshableView is called from here, before a subclass constructor body runs, so
     * subclass fields assigned in that constructor are still unset inside it.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mSwipeLayout = new SwipeRefreshLayout(context);
        mRefreshableView = createRefreshableView(context, attrs);
        mSwipeLayout.addView(mRefreshableView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before notifying, so a pull-up load triggered while the swipe refresh runs
                // is ignored by onReachEnd.
                mRefreshing = true;
                if (mListener != null) mListener.onPullDownToRefresh(PullToRefreshBase.this);
            }
        });
    }

    /**
     * 创建被包裹的可滚动控件
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /**
     * The listener may be null; every callback site checks it before calling.
     */
    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * 显示下拉刷新状态并回调 onPullDownToRefresh（用于进入页面时自动刷新）
     */
    public void setRefreshing() {
        // Returns without showing the spinner or notifying while a swipe or pull-up load is in
        // progress, so an automatic refresh cannot start a second request.
        if (mRefreshing) return;
        mRefreshing = true;
        mSwipeLayout.setRefreshing(true);
        if (mListener != null) mListener.onPullDownToRefresh(this);
    }

    /**
     * 刷新或加载结束，恢复到普通状态
     */
    public void onRefreshComplete() {
        // Also ends a pull-up load; hiding the spinner is harmless then, because onReachEnd never
        // shows it.
        mRefreshing = false;
        mSwipeLayout.setRefreshing(false);
    }

    /**
     * 可滚动控件已滚到末尾：允许上拉加载且没有正在刷新时回调 onPullUpToRefresh
     */
    protected void onReachEnd() {
        // PULL_FROM_START turns pull-up off entirely. The flag is set even when no listener is
        // attached, so the control stays busy until onRefreshComplete.
        if (mRefreshing || mMode != Mode.BOTH) return;
        mRefreshing = true;
        if (mListener != null) mListener.onPullUpToRefresh(this);
    }
}
