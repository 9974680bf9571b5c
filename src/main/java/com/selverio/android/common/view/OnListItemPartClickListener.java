package com.selverio.android.common.view;

/**
 * 列表项中某个控件的点击回调，与 xlibs 的同名接口一致
 */
public interface OnListItemPartClickListener extends com.ralvomex.xlibs.core.recycler.OnListItemPartClickListener {
}
