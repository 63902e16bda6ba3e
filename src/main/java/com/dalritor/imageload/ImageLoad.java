/*
 * Static helpers that load an image from a URL into a view. One overload goes through Volley with
 * the request queue and bitmap cache from their singletons, and the rest go through Glide with
 * optional placeholder and error drawables.
 */
package com.dalritor.imageload;

import android.content.Context;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.bumptech.glide.Glide;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetUtils;

/**
 * 图片加载类
 * 
 */
public class ImageLoad {

	/**
	 * Volley加载图片
	 * 
	 * @param img
	 * @param url
	 * @param drawable
	 */
	public static void LoadImage(ImageView img, String url, int drawable,
			ImageLoader.ImageListener imageListener) {
		// A new Volley loader is built on each call, using the queue and cache returned by their
		// getInstance methods.
		com.android.volley.toolbox.ImageLoader imageLoader = new com.android.volley.toolbox.ImageLoader(
				NetUtils.getInstance().getRequestQueue(),
				BitmapCache.getInstance());
		// The drawable becomes the view's background, not its image. The bitmap reaches only the
		// listener, which must display it.
		img.setBackgroundResource(drawable);
		imageLoader.get(url, imageListener);
	}

	
	/**
	 * NetworkImageView 设置默认图片
	 * 
	 * */
	
	public static void LoadImage(NetworkImageView img, String url, int drPlaceholder,int drError){
		// Glide is bound to the application context rather than the view's activity.
		Glide.with(
				GPJApplication.getInstance().getApplicationContext()).load(url).placeholder(drPlaceholder).into(img);
		
	}

	
	/**
	 * new ImageView 设置默认图片和错误显示图片
	 * */
	 
	public static void LoadImage(ImageView img, String url,
			int defaultImageID, int errorImageID, Context context) {
		Glide.with(context).load(url).placeholder(defaultImageID)
				.error(errorImageID).into(img);
	}
	
	
	/**
	 * new ImageView 不设置默认图片和错误显示图片
	 * 
	 * */
	public static void LoadImage(ImageView img, String url,
			Context context) {
		Glide.with(context).load(url).placeholder(null)
				.error(null).into(img);
	}

	

	

}
