/*
 * Generic RecyclerView adapter over one list: each row is inflated from the subclass's getLayoutId
 * and bound through bindView with its position and item. addItems and clear change the list and
 * refresh everything; setText and setOnClick are helpers for bindView, and setOnClick sends clicks
 * to the one listener set by setItemClick.
 */
package com.ralvomex.xlibs.core.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用 RecyclerView 适配器：子类给出布局 getLayoutId()，在 bindView 中填充数据
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ItemHolder> {

    protected Context mContext;
    protected List<T> mDataList = new ArrayList<>();
    private OnListItemPartClickListener mItemClick;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public abstract int getLayoutId();

    public abstract void bindView(View view, int position, T item);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the row's layout params without
        // adding the row to the parent, which RecyclerView does itself.
        View view = LayoutInflater.from(mContext).inflate(getLayoutId(), parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        bindView(holder.itemView, position, mDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 追加数据并刷新
     */
    public void addItems(List<T> list) {
        // A null list adds nothing but still refreshes.
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void setItemClick(OnListItemPartClickListener listener) {
        mItemClick = listener;
    }

    /**
     * 点击 view 时把 item 和 position 交给 setItemClick 设置的监听
     */
    public void setOnClick(View view, final T item, final int position) {
        // item and position are fixed at bind time; the data methods here always call
        // notifyDataSetChanged, which rebinds the shown rows with fresh values.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClick != null) {
                    mItemClick.onListItemPartClick(v, item, position);
                }
            }
        });
    }

    /**
     * 给 view 中 id 对应的 TextView 设置文字，并返回该 TextView
     */
    public TextView setText(View view, int id, String text) {
        // Lookups go through ViewHolder, so findViewById runs only until the view is found, then
        // the result is read from a cache in the row view's tag.
        TextView textView = ViewHolder.get(view, id);
        textView.setText(text);
        return textView;
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }
}
