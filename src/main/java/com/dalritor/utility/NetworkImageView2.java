/*
 * A Volley NetworkImageView that always shows the same loading and error drawables.
 */
package com.dalritor.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.dalritor.R;

public class NetworkImageView2 extends NetworkImageView {

	public NetworkImageView2(Context context) {
		super(context);
	}

	public NetworkImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageUrl(String url, ImageLoader imageLoader) {
		// These are set on every call, so they replace any drawables set earlier; a null url
		// reaches super as an empty string.
		setDefaultImageResId(R.drawable.car_loading);
		setErrorImageResId(R.drawable.car_no);
		String imgUrl = TextUtils.isEmpty(url) ? "" : url;
		super.setImageUrl(imgUrl, imageLoader);
	}
}
