/*
 * Loads network images into NetworkImageView through one shared Volley ImageLoader. loadImage
 * gives the view its placeholder resource, then hands it the URL and the shared loader, and the
 * view shows the placeholder until the bitmap arrives. The loader, its request queue and a small
 * in-memory bitmap cache are built on the first call and kept for the life of the process.
 */
package com.dorrevik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dorrevik.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

public final class ImageUtil {

    // 内存缓存的最大图片数
    private static final int CACHE_SIZE = 32;

    /**
     * Shared by every caller and created once, under the class lock taken by getImageLoader.
     */
    private static ImageLoader imageLoader;

    private ImageUtil() {
    }

    /**
     * 先显示默认图, 再通过 Volley 加载网络图片.
     *
     * @param flag
     *            LotteryResult passes false; nothing here depends on it yet.
     */
    public static void loadImage(Context context, NetworkImageView imageView, String url,
            int defaultResId, boolean flag) {
        // The placeholder is set before the URL, so it is already in place when the load starts.
        imageView.setDefaultImageResId(defaultResId);
        imageView.setImageUrl(url, getImageLoader(context));
    }

    private static synchronized ImageLoader getImageLoader(Context context) {
        if (imageLoader == null) {
            // The application context keeps the long-lived queue from holding on to the calling
            // Activity.
            RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
            // LruCache counts entries by default, so this holds at most 32 bitmaps whatever their
            // byte size.
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_SIZE);
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String key) {
                    return cache.get(key);
                }

                @Override
                public void putBitmap(String key, Bitmap bitmap) {
                    cache.put(key, bitmap);
                }
            });
        }
        return imageLoader;
    }
}
