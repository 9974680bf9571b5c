package com.selverio.android.common.utils;

import android.view.View;

/**
 * 在 view 的 tag 中缓存子控件，实现交给 xlibs 的 ViewHolder
 */
public class ViewHolder {

    public static <T extends View> T get(View view, int id) {
        return com.ralvomex.xlibs.utils.ViewHolder.get(view, id);
    }
}
