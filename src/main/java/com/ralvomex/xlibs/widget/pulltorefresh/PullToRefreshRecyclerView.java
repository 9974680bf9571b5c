/*
 * Supplies a RecyclerView as the refreshable view and reports reaching its bottom to the base
 * class, which decides whether a pull-up load starts.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 包裹 RecyclerView 的下拉刷新控件；列表向下滚动到末尾时触发上拉加载
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false once
                // the list cannot move further down. Repeated calls at the bottom are absorbed by
                // the base class flag.
                if (dy > 0 && !view.canScrollVertically(1)) {
                    onReachEnd();
                }
            }
        });
        return recyclerView;
    }
}
