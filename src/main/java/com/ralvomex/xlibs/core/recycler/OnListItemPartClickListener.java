/*
 * Click callback; data is untyped, so receivers cast it to the item type.
 */
package com.ralvomex.xlibs.core.recycler;

import android.view.View;

/**
 * 列表项（或其中某个控件）的点击回调
 */
public interface OnListItemPartClickListener {
    void onListItemPartClick(View view, Object data, int position);
}
