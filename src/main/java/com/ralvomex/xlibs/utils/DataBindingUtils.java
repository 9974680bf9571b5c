package com.ralvomex.xlibs.utils;

import com.ralvomex.xlibs.widget.NetImageView;

/**
 * 数据绑定用的工具方法
 */
public class DataBindingUtils {

    /**
     * 在 NetImageView 中加载 url 指向的图片；url 为空时清空图片
     */
    public static void imageLoder(NetImageView view, String url) {
        view.setImageURI(url);
    }
}
