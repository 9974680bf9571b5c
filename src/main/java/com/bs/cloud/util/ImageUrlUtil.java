/*
 * Builds an image URL by appending a file id to a base URL, and returns null for an empty id, "0"
 * or a number that is not positive.
 */
package com.bs.cloud.util;

import android.text.TextUtils;

/**
 * 图片地址 = 图片服务地址 + 文件 id；没有 id 时返回 null
 */
public class ImageUrlUtil {

    public static String getUrl(String baseUrl, String fileId) {
        if (TextUtils.isEmpty(fileId) || "0".equals(fileId)) {
            return null;
        }
        // Appended with no separator, so baseUrl must already end with one.
        return baseUrl + fileId;
    }

    public static String getUrl(String baseUrl, long fileId) {
        return fileId <= 0 ? null : baseUrl + fileId;
    }
}
