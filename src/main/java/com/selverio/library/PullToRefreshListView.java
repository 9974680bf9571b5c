/*
 * A pull-to-refresh container whose refreshable child is a newly created ListView, with a helper
 * that also places an empty view inside this container.
 */
package com.selverio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 包裹 ListView 的下拉刷新控件
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * 空视图放在列表上方，由 ListView 按数据有无切换显示
     */
    public void setEmptyView(View emptyView) {
        // Only a view without a parent is added, because adding a view that already has one
        // throws; a view already in a layout is just linked to the list.
        if (emptyView.getParent() == null) {
            addView(emptyView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        getRefreshableView().setEmptyView(emptyView);
    }
}
