/*
 * Adds an overload taking a flag to the library's pull-to-refresh base class; the overload calls
 * the base's no-argument setRefreshing.
 */
package com.selverio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新容器；刷新逻辑在 xlibs 的 PullToRefreshBase，这里加上带参数的 setRefreshing
 */
public abstract class PullToRefreshBase<T extends View> extends com.ralvomex.xlibs.widget.pulltorefresh.PullToRefreshBase<T> {

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示刷新状态并回调下拉刷新
     */
    public void setRefreshing(boolean doScroll) {
        setRefreshing();
    }
}
