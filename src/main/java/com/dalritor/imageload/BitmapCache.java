/*
 * Keeps decoded bitmaps keyed by URL in one process-wide LRU store, which a Volley image loader
 * checks before fetching and fills after decoding.
 */
package com.dalritor.imageload;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 全局共用的 Volley 图片内存缓存，按图片占用的字节计，最多 10 MiB
 */
public class BitmapCache implements ImageLoader.ImageCache {

    private static BitmapCache instance;

    private LruCache<String, Bitmap> mCache;

    private BitmapCache() {
        int maxSize = 10 * 1024 * 1024;
        mCache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Counts the bitmap's pixel storage against the limit; for example, a 100x100
                // image with 400-byte rows counts 40,000 bytes.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls still build only one cache.
     */
    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return mCache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        mCache.put(url, bitmap);
    }
}
