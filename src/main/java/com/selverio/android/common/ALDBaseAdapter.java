/*
 * Generic list-adapter base that holds a List<T> as its backing store and serves counts and items
 * to list widgets, while subclasses build each row in getView. The add, insert, remove, clear and
 * sort methods change that list in place and then call notifyDataSetChanged while mNotifyOnChange
 * is set, so attached views redraw. Subclasses wire child views to one shared
 * OnListItemPartClickListener through setOnClick, passing a data object and a type code. Helpers
 * cover lazily created image loading, resource lookup and text setting through ViewHolder. After
 * onDestroy drops the list, getCount reports zero.
 */
package com.selverio.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.ViewHolder;
import com.selverio.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/***
 * 列表适配器基类：listitem中用到的部件直接设置一个监听器即可响应点击。
 */
public abstract class ALDBaseAdapter<T> extends BaseAdapter {

    private static final String TAG = "BaseAdapter";

    protected static final int VISIBLE = View.VISIBLE;
    protected static final int GONE = View.GONE;

    /** 数据变化时是否通知刷新 */
    private boolean mNotifyOnChange = true;

    protected Context mContext;

    protected LayoutInflater mInflater;

    private ImageLoader loader;

    /**
     * Stores the context and builds the inflater before calling setListData, because setListData
     * may notify observers; a null list becomes an empty ArrayList.
     */
    public ALDBaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(this.mContext);
        this.mNotifyOnChange = true;
        setListData(list);
    }

    /**
     * Creates the loader from the stored context on the first call and reuses it afterwards; both
     * loadImage overloads go through this, so the loader exists before any image request.
     */
    public ImageLoader getImageLoader() {
        if (loader == null) {
            loader = ImageLoader.getInstance(mContext);
        }
        return loader;
    }

    /**
     * Shared by every row; setOnClick reads it at click time, so a listener set after rows were
     * bound still receives clicks, and clicks are ignored while it is null.
     */
    protected OnListItemPartClickListener onItemPartClick;

    /**
     * 对listview中item里面的View添加监听
     */
    public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
        this.onItemPartClick = onItemPartClick;
    }

    /**
     * 设置监听器
     * @param view 为item当中的view
     * @param data 传给listener的数据
     * @param type 监听的类型
     */
    protected void setOnClick(View view, final Object data, final int type) {
        // Each call replaces the view's previous click listener, so rebinding a recycled row also
        // rebinds the data and type that the listener reports.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onItemPartClick != null) {
                    onItemPartClick.onListItemPartClick(v, data, type);
                }
            }
        });
    }

    /**
     * 子类获得LayoutInflater的方法
     */
    protected LayoutInflater getInflater() {
        return mInflater;
    }

    protected List<T> listData;

    /**
     * The list is kept by reference, not copied, so later add, remove and sort calls change the
     * caller's list too.
     */
    public void setListData(List<T> listData) {
        this.listData = listData;
        if (this.listData == null) {
            this.listData = new ArrayList<T>();
        }
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 when the list is null after onDestroy or holds no items.
        return isEmpty(listData) ? 0 : listData.size();
    }

    @Override
    public T getItem(int position) {
        // Returns null for an empty list instead of failing; a position outside a non-empty list
        // is passed to List.get, which throws.
        if (isEmpty(listData)) {
            LogCat.v(TAG, " getItem null ");
            return null;
        }
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift after inserts or removals.
        return position;
    }

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    /**
     * 判断集合是否为空
     */
    public boolean isEmpty(List<T> list) {
        return ((list == null) || (list.size() < 1));

    }

    /**
     * 添加一项
     */
    public void addItem(T item) {
        listData.add(item);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * 插入一项
     */
    public void insertItems(T item, int position) {

        // Any position at or past the end appends through addItem; e.g. with 3 items, position 3
        // or 10 both add at the end.
        if (position >= getCount()) {
            this.addItem(item);
        } else {
            listData.add(position, item);
        }
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        // An empty or null argument is logged and ignored with no notification; listData is null
        // only after onDestroy.
        if (!isEmpty(list) && (listData != null)) {
            listData.addAll(list);
            if (mNotifyOnChange)
                this.notifyDataSetChanged();
        } else {
            LogCat.e("ajk_list is null ");
        }

    }

    /**
     * 插入数据项
     */
    public void insertItems(List<T> list, int position) {
        // Only null is rejected here; an empty list at an in-range position adds nothing but still
        // notifies.
        if (list == null) {
            LogCat.e("ajk_list is null ");
            return;
        }
        if (position >= getCount()) {
            this.addItems(list);
        } else {
            listData.addAll(position, list);
        }
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * 插入一项
     */
    public void insert(T item, int position) {

        if (position >= getCount()) {
            this.addItem(item);
        } else {
            listData.add(position, item);
        }
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * 移除单项
     */
    public void removeItem(T item) {
        listData.remove(item);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index, unlike removeItem(T), which removes the first equal element; an index
        // out of range throws from List.remove.
        listData.remove(position);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    /**
     * 清空所有项
     */
    public void clearItems() {
        if (listData != null)
            listData.clear();
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    public void sort(Comparator<T> comparator) {
        // Sorts the backing list in place, so a list passed to setListData is reordered as well.
        Collections.sort(listData, comparator);
        if (mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange = true;
    }

    /**
     * 获取全部数据集合
     */

    public List<T> getAllList() {
        return listData;
    }

    /**
     * Clears the list before dropping it, which also empties a list the caller passed in;
     * afterwards getCount returns 0, and add, insert, remove and sort need setListData first.
     */
    public void onDestroy() {
        if (listData != null) {
            listData.clear();
            listData = null;
        }

    }


    /**
     * 加载图片
     *
     * @param url
     * @param imageView
     */
    public void loadImage(String url, ImageView imageView, int defaultResId) {
        if (loader == null) {
            loader = getImageLoader();
        }
        try {
            // Any exception from the loader is printed and swallowed, so a failed image request
            // does not break row binding.
            loader.loadImage(url, imageView, defaultResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImage(String url, ImageView imageView, int defaultResId, int width) {
        if (loader == null) {
            loader = getImageLoader();
        }
        try {
            // Values starting with http go to the network loader and anything else is treated as a
            // local path; the requested height is three quarters of the width in integer math,
            // e.g. width 400 gives 400 / 4 * 3 = 300, and width 402 also gives 300.
            if (url.startsWith("http")) {
                loader.loadImage(url, imageView, defaultResId, width, (width / 4 * 3));
            } else {
                loader.loadLocalImage(url, imageView, defaultResId, width, (width / 4 * 3));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Bitmap getMoreBitmap(Bitmap bitmap, int viewWidth) {
        // Only shrinks: a bitmap no wider than viewWidth is returned unchanged. Otherwise the
        // height keeps the aspect ratio, e.g. 800x600 scaled to width 400 gives scaleFactor 2.0
        // and a 400x300 bitmap.
        if (bitmap.getWidth() > viewWidth) {

            float scaleFactor = bitmap.getWidth() / Float.parseFloat(viewWidth + "");
            bitmap = Bitmap.createScaledBitmap(bitmap, viewWidth, (int) (bitmap.getHeight() / scaleFactor),
                    true);
        }

        return bitmap;
    }

    //获取stirng值
    public String getString(int id) {
        return mContext.getResources().getString(id);
    }

    //获取color值
    public int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    //获取drawable值
    public Drawable getDrawable(int id) {
        return mContext.getResources().getDrawable(id);
    }

    public TextView setText(View convertView, int textviewId, String text) {
        // The TextView with textviewId is found through ViewHolder on the row view and must exist,
        // since setText is called on it directly.
        TextView textView = ViewHolder.get(convertView, textviewId);
        textView.setText(text);
        return textView;
    }
}
