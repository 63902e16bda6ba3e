/*
 * Keeps decoded bitmaps in memory in two tiers keyed by Utils.hashUrl(url): an access-ordered hard
 * map of at most 30 entries, and a soft-reference map whose bitmaps the garbage collector may
 * clear. When the hard map overflows, its least recently used bitmap moves into the soft map, and
 * a soft-map hit moves the bitmap back. Hard-map access is locked on that map, while the soft map
 * is a ConcurrentHashMap and is also used outside the lock.
 */
package com.dalritor.utility;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {

	/**
	 * removeEldestEntry fires once size exceeds this, so after each put the hard map holds at most
	 * 30 bitmaps; putting a 31st distinct key pushes the eldest one into the soft map.
	 */
	private static final int HARD_CACHE_CAPACITY = 30;

	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			15);

	private static ImageMemoryCache cache;

	private ImageMemoryCache() {
	}

	public static ImageMemoryCache getInstance() {
		if (cache == null) {
			cache = new ImageMemoryCache();
		}
		return cache;
	}

	/**
	 * @param url
	 *            根据key移除缓存图片
	 */
	public void removeByKey(String url) {
		final String key = Utils.hashUrl(url);

		synchronized (mHardBitmapCache) {
			Bitmap bitmap = mHardBitmapCache.get(key);
			if (bitmap != null) {
				mHardBitmapCache.remove(key);
				Log.d(toString(), "removefrom hardbitmapcache");
			}
			// Entries are dropped from both tiers whether or not the soft reference was already
			// cleared.
			SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(key);
			if (bitmapReference != null) {
				Bitmap soft_bitmap = bitmapReference.get();
				if (soft_bitmap != null) {
					mSoftBitmapCache.remove(key);
					Log.d(toString(), "removefrom bitmapReference");
				} else {
					mSoftBitmapCache.remove(key);
				}
			}
		}

	}

	/**
	 * 从缓存中获取图片
	 * 
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFromCache(String url) {
		String key = Utils.hashUrl(url);
		// 先从mHardBitmapCache缓存中获取相应的缓存图片
		synchronized (mHardBitmapCache) {
			final Bitmap bitmap = mHardBitmapCache.get(key);
			if (bitmap != null) {
				// 如果找到的话，把元素移到linkedhashmap的最前面，从而保证在LRU算法中是最后被删除
				mHardBitmapCache.remove(key);
				mHardBitmapCache.put(key, bitmap);
				return bitmap;
			}
		}
		// 如果mHardBitmapCache中找不到，到mSoftBitmapCache中找
		SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(key);
		if (bitmapReference != null) {
			final Bitmap bitmap = bitmapReference.get();
			if (bitmap != null) {
				// 将图片移回mHardBitmapCache
				synchronized (mHardBitmapCache) {
					mHardBitmapCache.put(key, bitmap);
				}
				mSoftBitmapCache.remove(key);
				return bitmap;
			} else {
				mSoftBitmapCache.remove(key);
			}
		}
		return null;
	}

	/**
	 * 添加图片到缓存中
	 * 
	 * @param url
	 * @param bitmap
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		if (null == bitmap) {
			return;
		}

		String key = Utils.hashUrl(url);
		Log.d("1", "添加至缓存");
		synchronized (mHardBitmapCache) {
			if (mHardBitmapCache.size() > HARD_CACHE_CAPACITY) {
			}
			Log.d("2", "添加至缓存" + key + "#####" + bitmap.toString());
			mHardBitmapCache.put(key, bitmap);
		}

	}

	/**
	 * Built with accessOrder true, so get and put move a key to the newest end and the eldest
	 * entry is always the least recently used one.
	 */
	private HashMap<String, Bitmap> mHardBitmapCache = new LinkedHashMap<String, Bitmap>(
			15, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		@Override
		protected boolean removeEldestEntry(
				Map.Entry<String, Bitmap> eldest) {
			if (size() > HARD_CACHE_CAPACITY) {
				// 将最近最少使用的缓存图片放到secondCache中去，此处使用软引用
				mSoftBitmapCache.put(eldest.getKey(), new SoftReference<Bitmap>(
						eldest.getValue()));
				return true;
			}
			return false;
		}
	};

}
