/*
 * Feeds a looping gallery from four bundled drawables. getCount reports Integer.MAX_VALUE, and
 * every position is reduced modulo len to index the drawable array. getView first looks in an
 * LruCache keyed by resource id and decodes the drawable only on a miss, so each image is decoded
 * once while the cache holds it.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalritor.R;

import org.json.JSONArray;

public class GalleryAdapter extends BaseAdapter {

	Context context;
	Integer type;
	String city;
	JSONArray jsa;
	String url;

	public static final int GoodGallery = 1;
	public static final int CircleGallery = 2;
	/**
	 * Positions are reduced modulo this value to index resources, so it must not be larger than
	 * the array length of 4.
	 */
	int len = 4;

	private int[] resources = new int[] { R.drawable.sell_car_view1, R.drawable.sell_car_view2,
			R.drawable.sell_car_view3, R.drawable.sell_car_view4 };

	public GalleryAdapter(Context c) {
		this.context = c;
		mLayoutInflater = LayoutInflater.from(context);

		// Bitmap cache sized to an eighth of the available heap
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		final int cacheSize = maxMemory / 8;
		// The cache limit is counted in bytes through sizeOf; for example, a 64 MB heap gives a
		// limit of 8,388,608 bytes.
		mMemoryCache = new LruCache<Integer, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(Integer key, Bitmap value) {
				// Bytes per row times row count; a 400-pixel-wide RGB_565 bitmap uses 800 bytes
				// per row.
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public int getCount() {
		// Effectively endless so the gallery can loop
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// For example, position 9 maps to 1, and positions below len are returned unchanged.
		return position >= len ? (position % len) : position;
	}

	@Override
	public long getItemId(int position) {
		return position >= len ? (position % len) : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold hold;
		// Reduced before use so that resources[position] stays within bounds.
		position = position >= len ? (position % len) : position;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.gallery_item_view, null);
			hold = new ViewHold();
			hold.picI = (ImageView) convertView.findViewById(R.id.pic);
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}
		Bitmap bm = mMemoryCache.get(resources[position]);
		if (bm != null) {
			hold.picI.setImageBitmap(bm);
		} else {
			hold.picI.setImageBitmap(loadImage(resources[position]));
		}
		return convertView;
	}

	LayoutInflater mLayoutInflater;

	private LruCache<Integer, Bitmap> mMemoryCache;

	class ViewHold {
		ImageView picI;

	}

	/**
	 * Decodes a drawable at reduced size and caches it under its resource id, so the next getView
	 * for that id is a cache hit.
	 */
	private Bitmap loadImage(int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel, and a sample size of 2 halves each side; an 800x600
		// image decodes to 400x300, a quarter of the pixels.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 2;
		Bitmap bitmap = BitmapFactory.decodeStream(context.getResources().openRawResource(id), null, opt);

		mMemoryCache.put(id, bitmap);
		return bitmap;
	}

}
