/*
 * Shows an optional placeholder on an ImageView at once, then reads a bitmap from a URL or a file
 * on a two-thread pool and sets it on the main thread. Each public load method wraps its reading
 * step in a Source and hands it to load. load tags the view with the request key before queuing
 * the work. The bitmap is applied only if that tag still matches, so a view reused for another
 * image keeps the newer request. One shared instance holds the pool and the main-thread Handler.
 */
package com.selverio.android.common.imageloaderv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：先显示默认图，后台读取网络或本地图片（按目标宽高缩小）后显示
 */
public class ImageLoader {
    private static ImageLoader instance;
    /**
     * At most two reads run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageLoader() {
    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls
     * cannot create two pools.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadImage(String url, ImageView imageView, int defaultResId) {
        // A width and height of 0 make scale return the decoded bitmap at full size.
        loadImage(url, imageView, defaultResId, 0, 0);
    }

    public void loadImage(final String url, ImageView imageView, int defaultResId, final int width, final int height) {
        load(url, imageView, defaultResId, new Source() {
            @Override
            public Bitmap read() throws Exception {
                // Runs on a pool thread. The stream is closed by try-with-resources and the
                // connection is disconnected in finally, even when decoding throws.
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream returns null for data it cannot decode; scale passes null
                    // through, and load then leaves the placeholder showing.
                    return scale(BitmapFactory.decodeStream(in), width, height);
                } finally {
                    connection.disconnect();
                }
            }
        });
    }

    public void loadLocalImage(final String path, ImageView imageView, int defaultResId, final int width, final int height) {
        load(path, imageView, defaultResId, new Source() {
            @Override
            public Bitmap read() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only reads outWidth and outHeight, without allocating pixels.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = 1;
                // Doubles the sample size while halving once more still leaves the width at or
                // above the target. For example, with outWidth 1000 and width 200: 1000/2=500
                // gives 2, 1000/4=250 gives 4, and 1000/8=125 stops the loop, so the image decodes
                // 250 px wide. Height is not considered, and width 0 keeps full size.
                while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
                    options.inSampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                return BitmapFactory.decodeFile(path, options);
            }
        });
    }

    private interface Source {
        Bitmap read() throws Exception;
    }

    /**
     * key identifies the request; defaultResId 0 means no placeholder is set and the view keeps
     * its current image.
     */
    private void load(final String key, final ImageView imageView, int defaultResId, final Source source) {
        if (defaultResId != 0) {
            imageView.setImageResource(defaultResId);
        }
        // View.setTag(int, Object) rejects keys that are not application resource ids, so the view
        // must have an id defined in the app's resources.
        imageView.setTag(imageView.getId(), key);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Any exception from the source is printed and treated as no bitmap, which
                    // leaves the placeholder in place.
                    bitmap = source.read();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final Bitmap result = bitmap;
                // Views may only be changed on the main thread, so the result is posted to the
                // main-looper Handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 控件已被复用到别的图片时不再设置
                        if (result != null && key.equals(imageView.getTag(imageView.getId()))) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap scale(Bitmap bitmap, int width, int height) {
        // Returns the bitmap unchanged when it is null, when either size is missing, or when it is
        // no wider than the target. For example, with width 400, an 800 px bitmap is scaled and a
        // 300 px one is not.
        if (bitmap == null || width <= 0 || height <= 0 || bitmap.getWidth() <= width) {
            return bitmap;
        }
        // Scales to exactly width by height with filtering, so the aspect ratio follows the
        // requested size, not the source.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
