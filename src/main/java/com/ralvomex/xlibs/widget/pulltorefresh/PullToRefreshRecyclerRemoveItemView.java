/*
 * A PullToRefreshRecyclerView subclass whose only constructor forwards to the parent, so it has
 * the same refresh and load behaviour.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可删除条目的下拉刷新列表
 */
public class PullToRefreshRecyclerRemoveItemView extends PullToRefreshRecyclerView {

    public PullToRefreshRecyclerRemoveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
