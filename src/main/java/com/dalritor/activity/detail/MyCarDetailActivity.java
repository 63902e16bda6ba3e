/*
 * Loads one dealer car listing by its car_id extra, shows its fields, and lets the user rate the
 * evaluated price as fair or unfair. onCreate binds the views, builds a Volley ImageLoader over an
 * in-memory bitmap cache, and starts GetDealerCarDetail. Its success callback hands the JSON to
 * updateView, which fills the views and stores the values the rating calls reuse later. The good
 * button sends PriceGood at once. The bad button first asks for the user's own price in a dialog
 * and sends PriceBad with mileage converted to km. Tapping the phone opens the dialer, and tapping
 * the thumbnail opens ImageGallery with every image URL.
 */
package com.dalritor.activity.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCarDetailActivity extends BaseActivity {
    private String mProductId;
    private String mThumbnailUrl;
    private TextView mTextViewTime;
    private TextView mTextViewListPrice;
    private TextView mTextViewTitle;
    private TextView mTextViewCity;
    private TextView mTextViewCompany;
    private TextView mTextViewRegion;
    private TextView mTextViewEvalPrice;
    private TextView mTextViewMile;
    private TextView mTextViewVolume;
    private TextView mTextViewControl;
    private TextView mTextViewContact;
    private TextView mTextViewPhone;
    private TextView mTextViewDescription;
    private TextView mTextViewYear;
    private TextView mTextViewImgCount;
    private TextView mTextViewColor;
    private NetworkImageView mImageViewThunmbnail;
    private ProgressBar mProgressBar;
    /**
     * Raw phone text from the detail response, set in updateView and read by the dial handler.
     */
    private String mPhone;
    /**
     * Image URLs from the response's imgurls array. The field is null until updateView runs, and
     * it gates the thumbnail click.
     */
    private String[] mProductImgsUrls;

    private ImageLoader mImageLoader;
    /**
     * These fields are filled only in updateView from car_data and then passed to PriceGood or
     * PriceBad. Until the detail response arrives they stay null.
     */
    private String mMile = null;
    private String mCity = null;
    private String mEvalPrice = null;
    private String mYear = null;
    private String mVolume = null;
    private String mBrandSlug = null;
    private String mModelSlug = null;
    private String mConditon = null;
    /**
     * Price typed into the bad-rating dialog, kept as text and sent exactly as typed.
     */
    private String mUserPrice = null;
    private String mColor = null;

    private ImageView mGood = null;
    private ImageView mBad = null;

    private ImageView mColorPic = null;
    private RelativeLayout mColorLayout = null;
    private Button mBackImg = null;

    private UserManager mUserManager = null;

    /**
     * Image cache handed to Volley's ImageLoader, which calls getBitmap before a network fetch and
     * putBitmap after, keyed by its cache-key string. The LruCache evicts the least recently used
     * bitmaps once the total size passes the limit.
     */
    public class BitmapCache implements ImageLoader.ImageCache {
        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The limit is in bytes because sizeOf below counts bytes: 10 * 1024 * 1024 =
            // 10,485,760.
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Bytes per row times rows gives the bitmap's memory size. For example, a 100
                    // x 100 ARGB_8888 bitmap has 400-byte rows, so it counts as 40,000.
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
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

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mycar_detail);

        mBackImg = (Button) findViewById(R.id.backImg);
        mUserManager = new UserManager(this);
        RequestQueue mQueue = Volley.newRequestQueue(this);
        // A new BitmapCache is made in each onCreate, so cached thumbnails last only as long as
        // this activity instance.
        mImageLoader = new ImageLoader(mQueue, new BitmapCache());
        
        mBackImg.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                MyCarDetailActivity.this.onBackPressed();
            }
         });

        // car_id is the only extra read; it keys the detail request below.
        mProductId = getIntent().getExtras().getString("car_id");

        mTextViewTime = (TextView) findViewById(R.id.car_time);
        mTextViewListPrice = (TextView) findViewById(R.id.car_list_price);
        mTextViewTitle = (TextView) findViewById(R.id.car_title);
        mTextViewCity = (TextView) findViewById(R.id.car_city);
        mTextViewCompany = (TextView) findViewById(R.id.car_comp);
        mTextViewRegion = (TextView) findViewById(R.id.car_region);
        mTextViewEvalPrice = (TextView) findViewById(R.id.car_gpj);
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

        mColorPic = (ImageView) findViewById(R.id.color_pic);
        mColorLayout = (RelativeLayout) findViewById(R.id.colorLayout);

        mGood = (ImageView) findViewById(R.id.good);
        mBad = (ImageView) findViewById(R.id.bad);

        // The response arrives through a callback, so the views stay empty and the centre progress
        // bar shows until updateView runs. An error closes the screen after a toast.
        mUserManager.GetDealerCarDetail(mProductId, new UserManager.OnGetDealerCarDetailResponse(){
            @Override
            public void onGetDetailSuccess(JSONObject json) {
                updateView(json);
            }

            @Override
            public void onGetDetailError(String errorMessage) {
                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        mTextViewPhone.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
                // The text "null" is rejected as well as empty text, so a phone field that came
                // back as that text does not open the dialer.
                if (mPhone != null && !mPhone.equals("")
                        && !mPhone.equals("null")) {
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    Intent intent = new Intent("android.intent.action.DIAL",Uri.parse("tel:" + mPhone));
                    startActivity(intent);
                }
            }

        });

        mGood.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
                // Both rating buttons are disabled before the request so that one rating is sent.
                // Success leaves them disabled and lights the good icon, while an error re-enables
                // both for another try.
                mGood.setEnabled(false);
                mBad.setEnabled(false);
                mUserManager.PriceGood(mBrandSlug, mModelSlug, null, mVolume, mYear, mEvalPrice, mCity, "buy", "android"
                        , new UserManager.OnPriceGoodResponse(){
                            @Override
                            public void onGoodSuccess() {
                                mGood.setImageResource(R.drawable.good_light);
                                Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onGoodError(String errorMessage) {
                                mGood.setEnabled(true);
                                mBad.setEnabled(true);
                                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                            }
                        });
            }

        });

        mBad.setOnClickListener(new View.OnClickListener(){

            public void onClick(View arg0) {
                LayoutInflater factory = LayoutInflater.from(MyCarDetailActivity.this);
                // Inflated with a null parent because the dialog hosts it. The final reference
                // lets the submit handler find the userPrice field in this same view.
                final View view = factory.inflate(R.layout.alert_edittext, null);
                new AlertDialog.Builder(MyCarDetailActivity.this)
                .setTitle("请输入您认为公平的价格(万元)")
                .setView(view)
                .setPositiveButton("提交", new DialogInterface.OnClickListener(){

                    public void onClick(DialogInterface arg0, int arg1) {
                        // Buttons are disabled at submit time, not when the dialog opens, so
                        // cancelling leaves both rating buttons usable.
                        mGood.setEnabled(false);
                        mBad.setEnabled(false);
                        EditText user_priceEditText = (EditText) view.findViewById(R.id.userPrice);

                        // The typed text is checked for emptiness, so PriceBad is sent only when a
                        // price was entered.
                        if(user_priceEditText.getText() != null && !user_priceEditText.getText().toString().equals("")){
                            mUserPrice = user_priceEditText.getText().toString();
                            if(mUserPrice == null){
                                Toast.makeText(MyCarDetailActivity.this, "价格不能为空",
                                        Toast.LENGTH_SHORT).show();
                            }
                            else{
                                // mileage is shown in units of 10,000 km; the request wants whole km
                                String mileKm = null;
                                if (mMile != null) {
                                    try {
                                        mileKm = String.valueOf((int) (Float.valueOf(mMile.trim()) * 10000.0F));
                                    } catch (NumberFormatException e) {
                                        // A mileage that is not a number leaves mileKm null.
                                    }
                                }
                                // Example: a shown mileage of 3.5 becomes (int)(3.5 * 10000) =
                                // 35000 km. If mMile was never set or does not parse, both buttons
                                // are re-enabled and a toast asks the user to try later instead of
                                // sending the request.
                                if (mileKm == null) {
                                    mGood.setEnabled(true);
                                    mBad.setEnabled(true);
                                    Toast.makeText(MyCarDetailActivity.this, "车辆信息不完整，请稍后再试",
                                            Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // PriceBad takes more than PriceGood: the converted mileage, the
                                // condition and the user's price, besides the evaluated price.
                                mUserManager.PriceBad(mBrandSlug, mModelSlug, null, mVolume, mYear,
                                        mileKm,
                                        mConditon, mCity, "buy", mEvalPrice, mUserPrice, "android"
                                        , new UserManager.OnPriceBadResponse(){
                                            @Override
                                            public void onBadSuccess() {
                                                // Success keeps both buttons disabled and lights the
                                                // bad icon; the error branch below re-enables them.
                                                mBad.setImageResource(R.drawable.bad_light);
                                                Toast.makeText(getApplicationContext(), "评价成功", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onBadError(String errorMessage) {
                                                mGood.setEnabled(true);
                                                mBad.setEnabled(true);
                                                Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        }}})
                        .setNegativeButton("取消", new DialogInterface.OnClickListener(){

                            // Cancel does nothing beyond closing the dialog.
                            public void onClick(DialogInterface arg0, int arg1) {

                            }}).show();
            }
        });

        mImageViewThunmbnail.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v) {

                // The gallery gets the full URL array as the imgurls extra. With no images, the
                // tap is ignored.
                if(mProductImgsUrls != null && mProductImgsUrls.length > 0){
                    Intent intent = new Intent();
                    intent.putExtra("imgurls", mProductImgsUrls);
                    intent.setClass(MyCarDetailActivity.this, ImageGallery.class);
                    startActivity(intent);

                }

            }

        });

    }

    /**
     * Fills every view from json.car_data inside one try block and keeps, in fields, the values
     * the rating and gallery handlers need. Reads run in order, so a missing key throws
     * JSONException and leaves all later views and fields as they were. For example, without
     * brand_slug the slugs, the condition and the colour swatch are never set.
     */
    private void updateView(JSONObject json) {

        // A successful response with no body is treated like an error: a toast, then the screen
        // closes.
        if (json == null) {
            Toast.makeText(getApplicationContext(), "没有相关数据", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Hidden before parsing, so the spinner goes away even when a key below is missing.
        mProgressBar.setVisibility(View.INVISIBLE);

        try {
            JSONObject car_data = json.getJSONObject("car_data");

            mTextViewTitle.setText(car_data.getString("title"));

            mEvalPrice = car_data.getString("eval_price");
            mTextViewEvalPrice.setText("￥" + mEvalPrice + "万元");

            mTextViewTime.setText(car_data.getString("time"));

            mYear = car_data.getString("year");
            mTextViewYear.setText(mYear + "年");

            mTextViewControl.setText(car_data.getString("control"));

            mMile = car_data.getString("mile");
            // mMile keeps the raw text shown here, in units of 10,000 km; the bad-rating handler
            // converts it to km.
            mTextViewMile.setText(mMile + "万公里");

            mVolume = car_data.getString("volume");
            mTextViewVolume.setText(mVolume);

            mCity = car_data.getString("city");
            mTextViewCity.setText(mCity);

            mColor = car_data.getString("color");
            mTextViewColor.setText(mColor);
            mTextViewCompany.setText(car_data.getString("domain"));
            mTextViewRegion.setText(car_data.getString("region"));

            mTextViewContact.setText(car_data.getString("contact"));

            mPhone = car_data.getString("phone");
            mTextViewPhone.setText(mPhone);

            mTextViewDescription.setText(car_data.getString("description"));

            mTextViewListPrice.setText(car_data.getString("price") + "万元");

            // The thumbnail address joins a fixed host, then the path configured under
            // car_thumbnail_img, then the car's thumbnail value, with no separators added.
            mThumbnailUrl  = "http://images.example"+
                    GPJApplication.getInstance().getApiUrlFromMeta("car_thumbnail_img") +
                    car_data.getString("thumbnail");
            // NetworkImageView fetches through mImageLoader, so a repeat of the same URL is served
            // from BitmapCache.
            mImageViewThunmbnail.setImageUrl(mThumbnailUrl,
                    mImageLoader);

            JSONArray imageurls = car_data.getJSONArray("imgurls");

            mProductImgsUrls = new String[imageurls.length()];

            for (int i =0; i < imageurls.length();i++){
                mProductImgsUrls[i] = imageurls.getString(i);
            }

            // Shows a first-of-N position: with 5 URLs the text starts "1/5", and with none it
            // starts "1/0".
            mTextViewImgCount.setText("1/"+String.valueOf(mProductImgsUrls.length)
                    +"，点击查看大图");

            // Enabled only when there is at least one image; the click handler checks the array as
            // well.
            if(mProductImgsUrls.length > 0){
                mImageViewThunmbnail.setEnabled(true);
            }
            mBrandSlug = car_data.getString("brand_slug");
            mModelSlug = car_data.getString("model_slug");
            mConditon = car_data.getString("condition");

            // The colour text is searched for colour characters in a fixed order, and the first
            // match sets the swatch. A text containing both the red and the white character gets
            // red, because red is checked first. Text matching none hides the whole colour row.
            if (mColor != null) {
                if (mColor.contains("红")) {
                    mColorPic.setBackgroundColor(Color.RED);
                } else if (mColor.contains("黄")) {
                    mColorPic.setBackgroundColor(Color.YELLOW);
                } else if (mColor.contains("蓝")) {
                    mColorPic.setBackgroundColor(Color.BLUE);
                } else if (mColor.contains("绿")) {
                    mColorPic.setBackgroundColor(Color.GREEN);
                } else if (mColor.contains("白")) {
                    mColorPic.setBackgroundColor(Color.WHITE);
                } else if (mColor.contains("黑")) {
                    mColorPic.setBackgroundColor(Color.BLACK);
                } else if (mColor.contains("紫")) {
                    // Purple and orange have no Color constant, so they are given as opaque ARGB
                    // values.
                    mColorPic.setBackgroundColor(Color.argb(255, 139, 0, 255));
                } else if (mColor.contains("橙") || mColor.contains("橘") || mColor.contains("桔")) {
                    mColorPic.setBackgroundColor(Color.argb(255, 255, 97, 0));
                } else if (mColor.contains("灰")) {
                    mColorPic.setBackgroundColor(Color.GRAY);
                } else{
                    mColorLayout.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onPause() {

        super.onPause();
        // Umeng session tracking, paired with onResume below as in the dealer list screen.
        MobclickAgent.onPause(this);
    }

    public void onResume() {

        super.onResume();
        MobclickAgent.onResume(this);
    }
}
