/*
 * Returns the given url unchanged, whatever size is asked for.
 */
package com.bs.cloud.util;

/**
 * 头像地址按显示尺寸取图；图片服务只有原图，地址原样返回
 */
public class ImageSizeUtil {

    public static String getHeaderUrl(String url, int size) {
        return url;
    }
}
