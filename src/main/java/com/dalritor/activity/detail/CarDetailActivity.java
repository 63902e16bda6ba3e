/*
 * Shows the detail page for one used-car listing. onCreate reads the "id" extra, requests the
 * listing JSON through NetDataJson and wires the call, SMS, favourite and gallery controls.
 * onDataJsonUpdate parses the "car_data" object into string fields and then calls updateView to
 * fill the text views. The favourite state lives in isFaved and uses one of two stores: a
 * logged-in user's collection through UserManager, or otherwise a local FavCar table through an
 * ORMLite Dao that init opens at creation. Thumbnails load through a Volley ImageLoader backed by
 * the in-memory BitmapCache, and the share menu item builds its message from the parsed fields.
 */
package com.dalritor.activity.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.bean.FavCar;
import com.dalritor.data.UserManager;
import com.dalritor.db.DBHelper;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.umSNS;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailActivity extends SherlockActivity implements
		NetDataJson.OnNetDataJsonListener {

	/**
	 * Fetches the listing JSON and reports back to this activity through onDataJsonUpdate or
	 * onDataJsonError.
	 */
	private NetDataJson mNetCarDetail;

	private NetworkImageView mImageViewThunmbnail;
	private TextView mTextViewTitle,mTextViewCity, mTextViewCompany, mTextViewRegion,
			mTextViewPrice, mTextViewMile, mTextViewVolume, mTextViewControl, mTextViewYear;
	private TextView mTextViewColor, mTextViewContact, mTextViewPhone;
	private TextView mTextViewImgCount,mTextViewDescription;

	private String mProductId, mBrandName, mBrandSlug, mModelName, mModelSlug,mTitle;
	private String mYear, mCity, mCompany, mRegion, mPrice, mMile;
	private String mVolume, mControl, mColor, mContact, mPhone, mDescription,mGPJ;

	/**
	 * Filled from the "imgurls" array in onDataJsonUpdate and stays null until a response has been
	 * parsed; the gallery click checks for null for this reason.
	 */
	private String[] mProductImgsUrls;
	private String mThumbnailUrl, car_url;
	private String mUrl;
	private ImageButton mBtnPhone, mBtnMessege, mBtnFav;
	/**
	 * Favourite state for this car. When logged in it is set from the server's "is_collected";
	 * otherwise init sets it from the local table. Each successful add or cancel flips it.
	 */
	private boolean isFaved = false;

	private ProgressBar mProgressBar;
	private ImageLoader mImageLoader;
	private RequestQueue mQueue;

	/**
	 * Must run only after onDataJsonUpdate has set every string field, because the equals and
	 * length calls below assume they are non-null. Hides the progress bar and turns on the buttons
	 * and thumbnail.
	 */
	private void updateView() {
		mProgressBar.setVisibility(View.INVISIBLE);
		mTextViewTitle.setText(mTitle);
		mTextViewPrice.setText("￥" + mPrice);
		mTextViewCity.setText(mCity);
		mTextViewYear.setText(mYear);
		// With five image URLs this shows "1/5，点击查看大图"; the count always starts at 1.
		mTextViewImgCount.setText("1/" + String.valueOf(mProductImgsUrls.length)
				+ "，点击查看大图");
		// Mile, volume and phone treat the text "None" as missing, while the other fields check
		// for the text "null"; both are compared as strings returned by getString. For example
		// "3.5" becomes "3.5万公里" and "2.0" for volume becomes "2.0L".
		if(mMile.equals("None")){
			mTextViewMile.setText("无");
		}else{
			mTextViewMile.setText(mMile + "万公里");
		}
		if(mVolume.equals("None")){
			mTextViewVolume.setText("无");
		}else{
			mTextViewVolume.setText(mVolume + "L");
		}
		if(mControl.equals("null")){
			mTextViewControl.setText("无");
		}else{
			mTextViewControl.setText(mControl);
		}
		if(mColor.equals("null")){
			mTextViewColor.setText("无");
		}else{
			mTextViewColor.setText(mColor);
		}
		if(mContact.equals("null")){
			mTextViewContact.setText("无");
		}else{
			mTextViewContact.setText(mContact);
		}
		if(mPhone.length() == 0||mPhone.equals("None"))
		{
			mTextViewPhone.setText("无");
		}else{
			mTextViewPhone.setText(mPhone);
		}
		if(mCompany.equals("null")){
			mTextViewCompany.setText("无");
		}else{
			mTextViewCompany.setText(mCompany);
		}
		if(mRegion.equals("null")){
			mTextViewRegion.setText("无");
		}else{
			mTextViewRegion.setText(mRegion);
		}
		if(mDescription.equals("null")){
			mTextViewDescription.setText("无");
		}else{
			mTextViewDescription.setText(mDescription);
		}
		mBtnPhone.setClickable(true);
		mBtnMessege.setClickable(true);
		// The favourite button is made clickable here only for logged-in users; logged-out users
		// use the local store that init prepared.
		if (GPJApplication.getInstance().isLogin()) {
			mBtnFav.setClickable(true);
		}
		// The thumbnail was disabled in onCreate so it cannot be tapped before any URLs exist; it
		// is enabled only when at least one image URL arrived.
		if (mProductImgsUrls.length > 0) {
			mImageViewThunmbnail.setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_detail);

		// The queue and loader must exist before the response arrives, because onDataJsonUpdate
		// passes mImageLoader to setImageUrl.
		mQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());

		ActionBar actionBar = getSherlock().getActionBar();
		actionBar.setTitle("车源详情");
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setIcon(R.drawable.fanhui);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FF00A1E9")));
		
		Bundle extras = getIntent().getExtras();
		// getExtras is used without a null check, so callers must start this activity with an "id"
		// extra. The same id must parse as an int for the local favourite paths.
		mProductId = extras.getString("id");
		String url = ((GPJApplication) getApplication())
				.getApiUrlFromMeta("car_source_detail");
		String params = "?car_id=" + mProductId;

		mNetCarDetail = new NetDataJson(this);
		// The request starts before the views are looked up below. The listener therefore relies
		// on the response arriving after onCreate returns.
		mNetCarDetail.requestData(url + params);

		mTextViewTitle = (TextView) findViewById(R.id.car_title);
		mTextViewCity = (TextView) findViewById(R.id.car_city);
		mTextViewCompany = (TextView) findViewById(R.id.car_comp);
		mTextViewRegion = (TextView) findViewById(R.id.car_region);
		mTextViewPrice = (TextView) findViewById(R.id.car_price);
		mTextViewMile = (TextView) findViewById(R.id.car_mile);
		mTextViewVolume = (TextView) findViewById(R.id.car_volume);
		mTextViewControl = (TextView) findViewById(R.id.car_control);
		mTextViewColor = (TextView) findViewById(R.id.car_color);
		mTextViewContact = (TextView) findViewById(R.id.car_contact);
		mTextViewPhone = (TextView) findViewById(R.id.car_contact_phone);
		mTextViewDescription = (TextView) findViewById(R.id.car_meta);
		
	
		mTextViewYear = (TextView) findViewById(R.id.car_year);
		mTextViewImgCount = (TextView) findViewById(R.id.car_img_count);

		mImageViewThunmbnail = (NetworkImageView) findViewById(R.id.car_thumbnail);

		mProgressBar = (ProgressBar) findViewById(R.id.progressBarCenter);

		mBtnPhone = (ImageButton) findViewById(R.id.btn_call);
		mBtnMessege = (ImageButton) findViewById(R.id.btn_messege);
		mBtnFav = (ImageButton) findViewById(R.id.btn_fav);
		
		mUserManager = new UserManager(this);

		mBtnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call. The number is whatever onDataJsonUpdate stored in mPhone.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ mPhone));
				startActivity(intent);
			}
		});

		
		/**
		 * 发送短信给车主
		 */
		mBtnMessege.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("smsto:" + mPhone));
				// The SMS body names the car by joining the parsed brand and model names.
				intent.putExtra("sms_body", "您好，我从车易评了解到您发布的"
						+ mBrandName + mModelName + "车源信息，希望能和您进一步沟通！");
				intent.putExtra("address", mPhone);
				intent.setType("vnd.android-dir/mms-sms");
				startActivity(intent);
			}
		});

		
		
		mBtnFav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Branches first on the current state and then on login. Logged-in users go
				// through the server collection calls; everyone else reads and writes the local
				// FavCar table.
				if (isFaved) {
					if (GPJApplication.getInstance().isLogin()){
						// The null argument is passed through to UserManager as given. On a server
						// error nothing changes, so isFaved and the icon keep their favourited
						// state.
						mUserManager.CancelUserCollection(mProductId, null,new UserManager.OnCancelUserCollectionResponse() {
							
							@Override
							public void onCancelSuccess() {
								isFaved = false;
								Toast.makeText(CarDetailActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
								mBtnFav.setBackgroundResource(R.drawable.icon_fav);
								
							}
							
							@Override
							public void onCancelError(String errorMessage) {
								
								
							}
						});
					}else{
						try {
							// Deletes only the first local row whose car_id matches this listing.
							// A non-numeric id is caught as NumberFormatException and leaves the
							// state unchanged.
							List<FavCar> favlist = favCarDao.queryBuilder().where().eq("car_id", Integer.parseInt(mProductId)).query();
							FavCar ff = favlist.get(0);
				   			favCarDao.delete(ff);
		   					isFaved = false;
		   					Toast.makeText(CarDetailActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
		   					mBtnFav.setBackgroundResource(R.drawable.icon_fav);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					
				}else{
					if (GPJApplication.getInstance().isLogin()) {
						// isFaved and the icon change only in the success callback. A failure
						// leaves them as they were and shows the server's message instead.
						mUserManager.AddUserCollection(mProductId,new UserManager.OnAddUserCollectionResponse() {
					
							@Override
							public void onAddSuccess(int collection_id) {
				            	Toast.makeText(CarDetailActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
								isFaved = true;
				            	mBtnFav.setBackgroundResource(R.drawable.icon_faved);
								
							}
							
							@Override
							public void onAddError(String errorMessage) {
								Toast.makeText(CarDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
								
							}
						});
						
					} else {
						// The local record copies only the fields needed to list the car offline,
						// stamped with today's date as yyyy-MM-dd, for example 2-digit month and
						// day.
						FavCar fav = new FavCar();
				    	fav.setCar_id(Integer.parseInt(mProductId));
				    	fav.setCar_mile(mMile);
				    	fav.setCar_price(mPrice);
				    	fav.setCar_thumbnail(mThumbnailUrl);
				    	fav.setCar_title(mTitle);
				    	fav.setCar_year(mYear);
				    	SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd");
				    	fav.setUpdate_on(time.format(new Date()));
				    	fav.setUrl(car_url);
				    	try {
							// ORMLite's createIfNotExists inserts the row unless one with the same
							// id already exists. The state and icon are updated only when no
							// SQLException is thrown.
							favCarDao.createIfNotExists(fav);
							isFaved = true;
							Toast.makeText(CarDetailActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
							mBtnFav.setBackgroundResource(R.drawable.icon_faved);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
				
			}
		});

		mImageViewThunmbnail.setEnabled(false);

		mImageViewThunmbnail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (mProductImgsUrls != null && mProductImgsUrls.length > 0) {
					Intent intent = new Intent(CarDetailActivity.this,
							ImageGallery.class);
					intent.putExtra("imgurls", mProductImgsUrls);
					startActivity(intent);
				}
			}
		});
		// Logged-out users get their favourite state from the local table now. Logged-in users get
		// it later from "is_collected" in the response.
		if (!GPJApplication.getInstance().isLogin())
   		{
   			init();
   		}
	
	}
	Dao<FavCar,Integer> favCarDao;
	/**
	 * 初始化是否已收藏
	 */
	private void init(){
		DBHelper helper = DBHelper.getInstance();
		try {
			favCarDao = helper.getDao(FavCar.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		try {
			List<FavCar> faclist = favCarDao.queryBuilder().where().eq("car_id", Integer.parseInt(mProductId)).query();
			isFaved = faclist.size() == 0 ? false : true;
			mBtnFav.setBackgroundResource(isFaved ? R.drawable.icon_faved : R.drawable.icon_fav);
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers so no further detail-image work runs after the
		// activity is gone.
		if (mQueue != null) {
			mQueue.stop();
		}

	}
	private UserManager mUserManager;

	/**
	 * Holds the listing's "time" field; nothing in this class reads it after parsing.
	 */
	String time;
	@Override
	public void onDataJsonUpdate(JSONObject json) {
		// A null response is ignored, which leaves the progress bar showing and the controls
		// inactive.
		if (json == null){
			return;
			}
		else {
			try {
				JSONObject jsonProduct = json.getJSONObject("car_data");

				// Only logged-in users read "is_collected", since that field describes the
				// server-side collection.
				if (GPJApplication.getInstance().isLogin()) {
					int is_collected = jsonProduct.getInt("is_collected");
					isFaved = is_collected == 0 ? false : true;
					mBtnFav.setBackgroundResource(isFaved ? R.drawable.icon_faved : R.drawable.icon_fav);
				}

				mBrandName = jsonProduct.getString("brand");
				mBrandSlug = jsonProduct.getString("brand_slug");
				mModelName = jsonProduct.getString("model");
				mModelSlug = jsonProduct.getString("model_slug");
				
				time = jsonProduct.getString("time");
				
				mTitle = jsonProduct.getString("title");
				mYear = jsonProduct.getString("year");
				mCity = jsonProduct.getString("city");
				
				mCompany = jsonProduct.getString("company_name");
				mRegion = jsonProduct.getString("region");
				mPrice = jsonProduct.getString("price");
				mMile = jsonProduct.getString("mile");
				
				mVolume = jsonProduct.getString("volume");
				mControl = jsonProduct.getString("control");
				mUrl = jsonProduct.getString("url");
				mColor = jsonProduct.getString("color");
				mContact = jsonProduct.getString("contact");
				mPhone = jsonProduct.getString("phone");
				mDescription = jsonProduct.getString("description");
				mThumbnailUrl = jsonProduct.getString("thumbnail");
                car_url = jsonProduct.getString("car_url");
				// The thumbnail request is skipped when the value is empty or the literal text
				// "null". Otherwise the URL is the fixed host, the "car_thumbnail_img" path from
				// app metadata, the file name and a query string.
				if (mThumbnailUrl != null && mThumbnailUrl.length() != 0) {
					if (!mThumbnailUrl.equals("null")) {
						String filename = mThumbnailUrl;
						String url = ((GPJApplication) getApplication())
								.getApiUrlFromMeta("car_thumbnail_img")
								+ filename;
						mImageViewThunmbnail
								.setImageUrl("http://images.example" + url
										+ "?imageView2/0/w/200/h/150", mImageLoader);
					}
				}

				JSONArray imgs = jsonProduct.getJSONArray("imgurls");
				mProductImgsUrls = new String[imgs.length()];
				// Each array element is cast to String, so a non-string entry in "imgurls" throws
				// ClassCastException, which the JSONException catch does not handle.
				for (int i = 0; i < imgs.length(); i++) {
					mProductImgsUrls[i] = (String) imgs.get(i);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Any missing key or wrong type aborts the whole update before updateView. Fields
				// parsed before the failure stay assigned, but nothing is shown.
				return;
			}
			updateView();
			
		}
		
					}
	

	
	

	@Override
	public void onDataJsonError(String errorMessage) {
		Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
		// A failed detail request shows the message and leaves the screen through the normal back
		// behaviour.
		onBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu show; its items are inflated in onPrepareOptionsMenu
		// instead.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;

		case R.id.action_share:

			umSNS sns = new umSNS(this);
	    	 // The share text and target URL use the fields parsed from the response, so sharing
	    	 // gives full content only after onDataJsonUpdate has run.
	    	 String url = car_url;
	    	 
			String title = mYear + "年上牌 " + mModelName + " 二手车源";
			String content = "#车易评二手车#"
					+ "我在@车易评 上看到一辆二手车：" + mYear + "年上牌的 " + mModelName
					+ " 。只要" + mPrice + "万元。查看该二手车详情，请猛戳这里：" + url
					+ " 车易评估值为您提供最透明的二手车价格信息！";

			// The share image URL is built the same way as the thumbnail's, but without the resize
			// query string.
			UMImage image = new UMImage(
					this,
					"http://images.example"
							+ GPJApplication.getInstance().getApiUrlFromMeta(
									"car_thumbnail_img") + mThumbnailUrl);

			sns.setShareTitle(title);
			sns.setShareContent(content);
			sns.setTargetUrl(url);
			sns.setShareImage(image);

			// 打开分享窗口
			sns.openShare(new umSNS.OnShareResponse() {

				@Override
				public void onShareSuccess() {
					Toast.makeText(CarDetailActivity.this, "分享成功",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onShareError(int errorCode) {
					Toast.makeText(CarDetailActivity.this, "分享失败",
							Toast.LENGTH_SHORT).show();
				}
			});

			break;
		}

		// Returns true for every item, including ones neither case handles.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Clearing the menu first stops the share item from being added again each time the menu
		// is prepared.
		menu.clear();
		getSupportMenuInflater().inflate(R.menu.share, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Volley mImageLoader cache requires this class to fetch images.
	 * */
	public class BitmapCache implements ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// The budget is measured in bytes: 10 * 1024 * 1024 = 10485760. For example, a bitmap
			// of 150 rows at 800 bytes per row counts as 120000, so about 87 such images fit
			// before the least recently used one is evicted.
			int maxSize = 10 * 1024 * 1024;
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			// Keyed by the request URL that Volley's ImageLoader supplies. A miss returns null,
			// which makes the loader fetch over the network and then call putBitmap.
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics session calls in onResume and onPause are made as a pair so each visible
		// period of this screen is counted.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
