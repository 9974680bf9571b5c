/*
 * Adapter for lists where every row uses one layout: onCreateViewHolder inflates mLayoutId
 * whatever the view type, wraps it in ViewHolder and attaches the inherited row listeners, and
 * subclasses fill rows in convert.
 */
package com.bsoft.baselib.recyleviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;

import java.util.List;

/**
 * 单一布局的适配器，子类实现 convert 绑定每一行。
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    protected int mLayoutId;

    public CommonAdapter(int layoutId) {
        this(layoutId, null);
    }

    public CommonAdapter(int layoutId, List<T> datas) {
        super(datas);
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder(parent.getContext(), itemView);
        // Listeners are attached once per created holder, not on each bind, and read the position
        // only when clicked.
        setListener(parent, holder);
        return holder;
    }
}
