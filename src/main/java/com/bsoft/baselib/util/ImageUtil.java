/*
 * Three separate image helpers: showing a URL in a Fresco view, decoding a Uri to a bitmap with a
 * bounded long side, and writing a bitmap as JPEG. resampleImage reads the stream twice, first
 * only the size and then the pixels, so the Uri must open more than once.
 */
package com.bsoft.baselib.util;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * 用 Fresco 显示网络图片。placeholder 同时作为占位图和加载失败图；url 为空时只显示占位图。
     */
    public static void showNetWorkImage(SimpleDraweeView view, String url, int placeholder) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // A placeholder of 0 leaves the hierarchy's images as they are.
        if (hierarchy != null && placeholder != 0) {
            hierarchy.setPlaceholderImage(placeholder);
            hierarchy.setFailureImage(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageURI((Uri) null);
        } else {
            view.setImageURI(Uri.parse(url));
        }
    }

    /**
     * 读取 uri 指向的图片并缩小，使长边不超过 maxDim。
     *
     * @param exact true 时把长边缩放到正好 maxDim（小图也会放大）；false 时只缩小不放大
     */
    public static Bitmap resampleImage(ContentResolver resolver, Uri uri, int maxDim, boolean exact) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        try {
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated.
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + uri);
        }
        int sample = 1;
        // Doubles the sample while halving still leaves at least maxDim: a long side of 4000 with
        // maxDim 1000 goes to 2, then 4, and stops because 4000/8 is 500.
        while (longSide / (sample * 2) >= maxDim) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = resolver.openInputStream(uri);
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        if (bitmap == null) {
            throw new IOException("cannot decode: " + uri);
        }
        int decodedLong = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // This step scales the long side to exactly maxDim when it is larger, or, with exact, also
        // when it is smaller, e.g. 500 to 1000 with scale 2.0.
        if (decodedLong > maxDim || (exact && decodedLong != maxDim)) {
            float scale = (float) maxDim / decodedLong;
            // Sides are rounded and kept at least 1, so a very thin image still gives a valid
            // size.
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            // createScaledBitmap can return the same bitmap when the size is unchanged, so the
            // source is recycled only when a new one was made.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * 把图片以 JPEG 写到 path，必要时创建上级目录
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            // If the directory cannot be made, opening the stream below throws.
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // Quality 90 of 100; the stream is closed even if compressing throws.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }
}
