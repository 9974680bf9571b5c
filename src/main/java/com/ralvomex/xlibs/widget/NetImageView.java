/*
 * Fresco image view with one helper that sets circular cropping and optional placeholder and
 * failure images before loading a URL.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 加载网络图片的 ImageView（基于 Fresco）
 */
public class NetImageView extends SimpleDraweeView {

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 以圆形显示 url 指向的图片；加载中和加载失败时显示 placeholderRes
     */
    public void loadWithCircle(String url, int placeholderRes) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // These settings stay on the hierarchy, so later loads into this view are also round.
        hierarchy.setRoundingParams(RoundingParams.asCircle());
        // 0 means no placeholder; any earlier placeholders then stay.
        if (placeholderRes != 0) {
            hierarchy.setPlaceholderImage(placeholderRes);
            hierarchy.setFailureImage(placeholderRes);
        }
        setImageURI(url);
    }
}
