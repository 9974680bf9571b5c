/*
 * Base RecyclerView adapter that owns its own ArrayList of items and routes binding and clicks to
 * subclasses and one listener. Binding hands each item to the abstract convert; row clicks and
 * long clicks go through setListener, which CommonAdapter calls when it creates holders. Every
 * data-changing method ends in notifyDataSetChanged, which also reaches a HeaderAndFooterWrapper
 * when one is registered as an observer.
 */
package com.bsoft.baselib.recyleviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bsoft.baselib.recyleviewadapter.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 适配器基类：持有数据列表和条目点击监听。
 * 整行点击走 onItemClick / onItemLongClick；子 View 的点击由子类在 convert 中调用
 * mOnItemClickListener.onItemViewClick。
 * 传给 convert 和监听的 position 是 holder.getAdapterPosition()，外面包了
 * HeaderAndFooterWrapper 时包含头部的条数。
 */
public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Always a list this adapter created, because the constructor and setDatas copy; addDatas,
     * clear and remove change it in place.
     */
    protected List<T> mDatas;
    protected OnItemClickListener<T> mOnItemClickListener;

    public MultiItemTypeAdapter(List<T> datas) {
        // Copying means later changes to the caller's list do not show up here; null gives an
        // empty list.
        mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
    }

    protected abstract void convert(ViewHolder holder, T t, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getAdapterPosition is NO_POSITION (-1) while the holder has no laid-out position, so the
        // raw bind position is used then; otherwise, with one header above item 0, the item is
        // mDatas.get(0) while convert receives 1.
        int adapterPosition = holder.getAdapterPosition();
        convert(holder, mDatas.get(position), adapterPosition == RecyclerView.NO_POSITION ? position : adapterPosition);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 给整行设置点击和长按，回调到 mOnItemClickListener
     */
    protected void setListener(final ViewGroup parent, final ViewHolder viewHolder) {
        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Read at click time, so it reflects moves since binding; it can be
                    // NO_POSITION (-1) while the row is being removed.
                    mOnItemClickListener.onItemClick(parent, v, viewHolder, mDatas, viewHolder.getAdapterPosition());
                }
            }
        });
        viewHolder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickListener != null) {
                    // Returning true consumes the long press; false lets the touch still count as
                    // a click when the finger lifts.
                    return mOnItemClickListener.onItemLongClick(parent, v, viewHolder, mDatas, viewHolder.getAdapterPosition());
                }
                return false;
            }
        });
    }

    /**
     * 替换全部数据（复制一份，调用方之后改动自己的列表不影响这里）
     */
    public void setDatas(List<T> datas) {
        List<T> list = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
        mDatas = list;
        notifyDataSetChanged();
    }

    /**
     * 追加数据
     */
    public void addDatas(List<T> datas) {
        if (datas != null) {
            // Appends after the existing items; null adds nothing but still notifies.
            mDatas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    /**
     * 当前显示的数据列表本身（ArrayList），对它的修改需自行 notify
     */
    public List<T> getDatas() {
        return mDatas;
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return mDatas.isEmpty();
    }

    public void remove(int position) {
        // Removes by index, so an index outside 0 to size-1 throws IndexOutOfBoundsException;
        // remove(T) below drops only the first element equal to t.
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    public void remove(T t) {
        mDatas.remove(t);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List<T> datas, int position);

        /**
         * 条目中某个子 View 被点击，viewPosition 由子类自定（多为 -1 或子项序号）
         */
        void onItemViewClick(View view, ViewHolder holder, T t, int position, int viewPosition);
    }
}
