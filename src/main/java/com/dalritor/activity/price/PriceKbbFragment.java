/*
 * A Fragment that shows a used-car valuation. onCreateView reads a set of pricing parameters from
 * mJsonObject, fills the labels and sizes a price chart to the screen width, then logs a history
 * entry. The two seek bars then drive the rest: each change updates mUserMile or mUserCondition,
 * calculatePrice turns them into mListPrice, and updateView redraws the labels and moves the price
 * marker along the chart. The public fields (mIntent, mModelYear, mModelMonth, mModelDetailName
 * and the others) are read or parsed in onCreateView, so the caller must assign them before the
 * view is created. mIntent selects one of two button actions, each of which starts a different
 * activity.
 */
package com.dalritor.activity.price;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.activity.detail.CarBuyActivity;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.umSNS;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceKbbFragment extends Fragment {

    public String mIntent;
    public String mBrandSlug;
    public String mBrandName;
    public String mModelSlug;
    public String mModelName;
    public String mModelThumbnail;
    public String mModelDetailSlug;
    public String mModelDetailName;
    public String mModelYear;
    public String mModelMonth;
    public String mModelMile;
    public JSONObject mJsonObject;
    private SeekBar mSeekbarMile;
    private SeekBar mSeekbarCondition;
    private TextView mTxtModelDetailName;
    private TextView mTxtModelDate;   //上牌
    private TextView mTxtModelMile;   //行驶
    private TextView mTxtModelPrice;  //购置价
    private TextView mTxtModelPriceNew;// 目前售价
    private TextView mTxtModelPriceNew2; // 售新价
    private TextView mTxtModelPriceSheng;// 省下
    private TextView mTxtModelBaozhi; // 保值

    private TextView mTxtCtrlMile;    // 您车的里程数
    private TextView mTxtCtrlMileLow;
    private TextView mTxtCtrlMileMid;
    private TextView mTxtCtrlMileHigh;
    private TextView mTxtCondition;   // 您车的车况

    private TextView mTxtPriceLow;
    private TextView mTxtPriceAvg;
    private TextView mTxtPriceHigh;

    private TextView mTxtPrePrice;
    private RelativeLayout mLayoutChart;
    private RelativeLayout mLayoutPre;

    public String eval_report_url;

    private umSNS sns;

    public Handler mHandler;

    /**
     * Callback Interface
     */
    private OnFragmentInteractionListener mListener;
    private NetDataJson mNetKbb;
    private RequestQueue mRequestQueue;
    private Button mSellBuyButtrn;

    /**
     * Starts true and is cleared only in the mileage listener, so only the first mileage callback
     * of this fragment instance skips the price recompute.
     */
    private boolean bFirst = true;

    /**
     * Placeholder until onCreateView picks a value from the screen width; every chart size and
     * offset is a base pixel count multiplied by this.
     */
    private double mDisplayScale = 1.5;

    /**
     * Maps the bar position onto 0..tradein_limit kilometres. For example, progress 50 of max 100
     * with tradein_limit 200000 gives mUserMile 100000.
     */
    private final SeekBar.OnSeekBarChangeListener mMileSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            double pro = seekBar.getProgress();
            double num = seekBar.getMax();
            double result = pro / num;

            // The first callback, which can come from the setProgress call in onCreateView, only
            // refreshes the labels, so mUserMile keeps the value taken from mModelMile.
            if (bFirst) {
                bFirst = false;
            } else {
                mUserMile = (int) (tradein_limit * result);
                calculatePrice();
            }
            updateView();
        }
    };

    /**
     * On release, the condition bar snaps to one of three positions. For example, with max 100, a
     * release at 40 falls between 33 and 66, so it becomes "good" and moves to 50. The setProgress
     * calls here re-enter onProgressChanged, which does nothing, so the snapping does not loop.
     */
    private final SeekBar.OnSeekBarChangeListener mConditionSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            double pro = seekBar.getProgress();
            double num = seekBar.getMax();
            double result = pro / num * 100;

            if (result < 33) {
                mUserCondition = "fair";
                mSeekbarCondition.setProgress(0);
            } else if (result > 66) {
                mUserCondition = "excellent";
                mSeekbarCondition.setProgress((int) num);
            } else {
                mUserCondition = "good";
                mSeekbarCondition.setProgress((int) (num / 2));
            }

            calculatePrice();
            updateView();
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };


    /**
     * Age of the car in whole years, counted from its registration year and month to now and
     * rounded up, using 365-day years. For example, 2.08 years elapsed returns 3. A registration
     * in the current month gives a tiny positive span, because carCal is created just before
     * curCal, so it also rounds up to 1. A non-numeric mModelYear or mModelMonth throws
     * NumberFormatException.
     */
    private int getCarOld() {
        Calendar carCal = Calendar.getInstance();
        carCal.set(Calendar.YEAR, Integer.parseInt(mModelYear));
        carCal.set(Calendar.MONTH, Integer.parseInt(mModelMonth) - 1);

        Calendar curCal = Calendar.getInstance();

        long away_time = curCal.getTimeInMillis() - carCal.getTimeInMillis();
        double d_away_year = away_time / 1000.0 / 3600.0 / 24.0 / 365.0;

        if (d_away_year > (int) d_away_year) {
            d_away_year = (int) d_away_year + 1;
        }

        return (int) d_away_year;
    }

    /**
     * Renders every price label and the marker position from the current fields, so it must run
     * after the JSON values are loaded. price_bn is formatted directly with the 万元 suffix, while
     * mListPrice and the market prices are divided by 10000 first.
     */
    public void updateView() {
        // df prints whole yuan amounts using the locale's grouping, and wanDf prints two decimals
        // for amounts in units of 10000.
        DecimalFormat df = new DecimalFormat();
        df.setCurrency(Currency.getInstance(Locale.getDefault()));
        DecimalFormat wanDf = new DecimalFormat("0.00");

        // For example, price_bn 10 shows 10 + 10/11.7 ≈ 10.85. With mListPrice 80000, the saving
        // on the next line is 10.85 − 8.00 = 2.85.
        mTxtModelPriceNew.setText("￥" + wanDf.format(price_bn + price_bn / 11.7) + "万元");
        mTxtModelPriceSheng.setText("￥" + wanDf.format(price_bn + price_bn / 11.7 - mListPrice / 10000.0f) + "万元");
        mTxtModelPriceNew2.setText("￥" + wanDf.format(price_bn) + "万元");

        mTxtModelBaozhi.setText(getCarOld() + "年保值率:" + baozhi + "%");
        // showPrice always mirrors the latest mListPrice, so the marker below follows the computed
        // price.
        showPrice = mListPrice;

        mTxtModelPrice.setText("￥" + df.format(showPrice));
        mTxtPrePrice.setText("￥" + df.format(showPrice));

        mTxtCtrlMile.setText("您车的里程数：" + String.valueOf(mUserMile) + "公里");
        mTxtModelMile.setText(String.valueOf(mUserMile) + "公里");

        if (mUserCondition.equals("fair")) {
            mTxtCondition.setText("您车的车况：一般");
        } else if (mUserCondition.equals("excellent")) {
            mTxtCondition.setText("您车的车况：优秀");
        } else {
            mTxtCondition.setText("您车的车况：较好");
        }

        mTxtPriceLow.setText("￥" + wanDf.format(market_low_price / 10000.0f) + "万元");
        mTxtPriceAvg.setText("￥" + df.format(market_price));
        mTxtPriceHigh.setText("￥" + wanDf.format(market_high_price / 10000.0f) + "万元");

        // 绘制价格显示
        double scale_left = 0;
        double scale_right = 0;

        // The strict comparisons keep a scale at 0 when two market prices are equal, avoiding
        // division by zero. The marker then sits at 0 or at the midpoint.
        if (market_price > market_low_price) scale_left = 160 * mDisplayScale / (market_price - market_low_price);
        if (market_high_price > market_price) scale_right = 160 * mDisplayScale / (market_high_price - market_price);

        int maxoffset = (int) (320 * mDisplayScale);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayoutPre.getLayoutParams();

        int offset;

        // A price below the low mark pins to the left edge. A price above average can run past the
        // track, so it is clamped to 320 × scale. For example, 120000 in the setup above gives 240
        // + 40000 × 0.012 = 720, clamped to 480.
        if (showPrice < market_low_price) offset = 0;
        else if (showPrice < market_price) offset = (int) (0 + (showPrice - market_low_price) * scale_left);
        else {
            offset = (int) (160 * mDisplayScale + (showPrice - market_price) * scale_right);
            if (offset > maxoffset) offset = maxoffset;
        }

        // The top margin equals mDisplayScale, matching the initial placement in onCreateView, so
        // only the horizontal position moves.
        params.setMargins(offset, (int) mDisplayScale, 0, 0);
        mLayoutPre.setLayoutParams(params);
    }


    /**
     * 公平价格算法： kbb_price = base_price*(base_mile_rate+float_mile_rate*mileageweight)(*fair_condition_weight)(*excellent_condition_weight)
     * mileageweight = 0.5*(1.0+(mile-avg_mile)/(avg_mile-tradein_limit))  最小值为0。
     * 折让价格: kbb_price/(1+profit_rate)*province_diff
     */
    public void calculatePrice() {
        // Worked example: avg_mile 60000, tradein_limit 200000, mileage 100000 gives 0.5 × (1 +
        // 40000/−140000) ≈ 0.357. With base_price 100000, base_mile_rate 0.8 and float_mile_rate
        // 0.2, the price is 100000 × (0.8 + 0.0714) = 87142.
        double mileageweight, mileage = mUserMile;

        // When tradein_limit exceeds avg_mile, the denominator is negative, so more kilometres
        // lower the weight. Mileage 0 gives about 0.714 in the example, and mileage equal to
        // tradein_limit gives exactly 0.
        mileageweight = 0.5 * (1.0 + ((mileage - avg_mile) / (avg_mile - tradein_limit)));

        if (mileageweight < 0) {
            mileageweight = 0;
        }


        mListPrice = (int) ((double) base_price * (base_mile_rate + float_mile_rate * mileageweight));

        if (mUserCondition.equals("fair")) {
            // The compound assignment multiplies an int by a double and casts back to int,
            // truncating. For example, 87142 × 0.9 = 78427.8 becomes 78427.
            mListPrice *= fair_condition_weight;
        } else if (mUserCondition.equals("excellent")) {
            mListPrice *= excellent_condition_weight;
        }

        // The division is done in double before the final cast. For example, profit_rate 0.1 and
        // province_diff 1.02 turn 78427 into 78427 / 1.1 × 1.02 ≈ 72723.
        mListPrice = (int) ((mListPrice / (profit_rate + 1.0)) * province_diff);
    }


    /**
     * The pricing parameters below are filled from mJsonObject in onCreateView and read by
     * calculatePrice and updateView. Without the JSON they keep their default zero or null values.
     */
    private int model_units;

    private int base_price;
    private int list_price;
    private int trade_in_price;
    private int sale_limit;
    private int tradein_limit;
    private double price_bn;
    private double base_mile_rate;
    private double float_mile_rate;
    private double province_diff;
    private double profit_rate;

    private String condition;
    private String mUserCondition;
    private int avg_mile;
    private double fair_condition_weight;
    private double excellent_condition_weight;

    private int option_price;
    private String baozhi;

    private int private_party_price;

    /**
     * Starts as the JSON trade_in_price, by way of list_price, and is replaced by each
     * calculatePrice result. This is the amount updateView shows.
     */
    private int mListPrice;
    private int mPrivatePartyPrice;
    private int mTradeInPrice;
    public int showPrice;

    /**
     * Kilometres, between 0 and tradein_limit when set from the seek bar.
     */
    private int mUserMile;

    private int market_price;
    private int market_low_price;
    private int market_high_price;

    // onCreate=================================================================
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // onCreateView=================================================================
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_price_kbb, container, false);
        NetworkImageView imgView = (NetworkImageView) view.findViewById(R.id.model_detail_img);

        mTxtModelDetailName = (TextView) view.findViewById(R.id.modelDetailTextView);
        mTxtModelDate = (TextView) view.findViewById(R.id.dateTextView);
        mTxtModelMile = (TextView) view.findViewById(R.id.mileTextView);
        mTxtModelPrice = (TextView) view.findViewById(R.id.priceTextView);
        mTxtModelPriceNew = (TextView) view.findViewById(R.id.newTextView);
        mTxtModelPriceSheng = (TextView) view.findViewById(R.id.shengTextView);

        mTxtCtrlMile = (TextView) view.findViewById(R.id.control_mile);
        mTxtCtrlMileLow = (TextView) view.findViewById(R.id.control_mile_low);
        mTxtCtrlMileMid = (TextView) view.findViewById(R.id.control_mile_mid);
        mTxtCtrlMileHigh = (TextView) view.findViewById(R.id.control_mile_high);
        mTxtCondition = (TextView) view.findViewById(R.id.control_condition);

        mTxtPriceLow = (TextView) view.findViewById(R.id.price_low);
        mTxtPriceAvg = (TextView) view.findViewById(R.id.price_mid);
        mTxtPriceHigh = (TextView) view.findViewById(R.id.price_high);

        mTxtPrePrice = (TextView) view.findViewById(R.id.pre_price);
        mTxtModelPriceNew2 = (TextView) view.findViewById(R.id.newTextView2);
        mTxtModelBaozhi = (TextView) view.findViewById(R.id.baozhiTextView);

        mSeekbarMile = (SeekBar) view.findViewById(R.id.seekBar_mile);
        mSeekbarCondition = (SeekBar) view.findViewById(R.id.seekBar_condition);
        mLayoutChart = (RelativeLayout) view.findViewById(R.id.div_chart);
        mLayoutPre = (RelativeLayout) view.findViewById(R.id.div_pre_price);

        mSeekbarMile.setOnSeekBarChangeListener(mMileSeekbarChangeListener);
        mSeekbarCondition.setOnSeekBarChangeListener(mConditionSeekbarChangeListener);
        mSellBuyButtrn = (Button) view.findViewById(R.id.sellbuyBtn);

        mTxtModelDetailName.setText(mModelDetailName + "  " + ((GPJApplication) getActivity().getApplication()).getCityData().mCurrentCity);
        mTxtModelDate.setText(mModelYear + "年" + mModelMonth + "月");
        mTxtModelMile.setText(mModelMile + "公里");


        // Default condition before the JSON can override it. updateView and calculatePrice call
        // equals on it, so it must be non-null before either runs.
        mUserCondition = "good";


        //volley设置模型图片
        String logo_img_url = "http://images.example" + ((GPJApplication) getActivity().getApplication()).getApiUrlFromMeta("brand_model_logo_img") + mModelThumbnail;
        // The request queue is shared for the fragment's lifetime, but a new BitmapCache is built
        // on every call. Cached images therefore live only as long as this loader.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        imgView.setImageUrl(
                logo_img_url,
                new ImageLoader(
                        mRequestQueue,
                        new BitmapCache()
                )
        );


        // "sell" hides the new-price group and sends the car description, including the current
        // slider condition, to DetailAssessmentFirstActivity. Any other value hides the
        // retention-rate group and opens CarBuyActivity with brand and model only. A null mIntent
        // throws here.
        if (mIntent.equals("sell")) {
            view.findViewById(R.id.newPriceGroup).setVisibility(View.GONE);
            mSellBuyButtrn.setBackgroundResource(R.drawable.mcb2);
            mSellBuyButtrn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();

                    intent.putExtra("brand", mBrandSlug);
                    intent.putExtra("model", mModelSlug);
                    intent.putExtra("model_detail", mModelDetailSlug);

                    intent.putExtra("year", mModelYear);
                    intent.putExtra("month", mModelMonth);
                    intent.putExtra("mile", mModelMile);
                    // Read at click time, so the intent carries whatever the condition slider last
                    // selected.
                    intent.putExtra("condition", mUserCondition);
                    intent.putExtra("carName", mModelDetailName);

                    intent.setClass(getActivity(), DetailAssessmentFirstActivity.class);

                    startActivity(intent);
                }
            });

        } else {
            view.findViewById(R.id.baozhiGroup).setVisibility(View.GONE);
            mSellBuyButtrn.setBackgroundResource(R.drawable.mcb);
            mSellBuyButtrn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("brandSlug", mBrandSlug);
                    intent.putExtra("modelSlug", mModelSlug);
                    intent.putExtra("brandName", mBrandName);
                    intent.putExtra("modelName", mModelName);
                    // age and price are sent as empty strings, so the buy screen receives no age
                    // or price.
                    intent.putExtra("age", "");
                    intent.putExtra("price", "");


                    intent.setClass(getActivity(), CarBuyActivity.class);
                    startActivity(intent);
                }
            });

        }


        // Width buckets: up to 480 px gives 1.0, up to 720 gives 1.5, up to 960 gives 2.0, and
        // wider gives 2.3. For example, a 1080 px screen uses 2.3, making the chart 966 × 648 px.
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;

        if (screenWidth <= 480) {
            mDisplayScale = 1.0;
        } else if (screenWidth <= 720) {
            mDisplayScale = 1.5;
        } else if (screenWidth <= 960) {
            mDisplayScale = 2.0;
        } else {
            mDisplayScale = 2.3;
        }

        ViewGroup.LayoutParams paramsChart = mLayoutChart.getLayoutParams();
        paramsChart.width = (int) (420 * mDisplayScale);
        paramsChart.height = (int) (282 * mDisplayScale);
        mLayoutChart.setLayoutParams(paramsChart);

        RelativeLayout.LayoutParams paramsPre = (RelativeLayout.LayoutParams) mLayoutPre.getLayoutParams();
        paramsPre.width = (int) (100 * mDisplayScale);
        paramsPre.height = (int) (199 * mDisplayScale);
        // The marker starts at 160 × scale, the midpoint of the 320 × scale track, which is where
        // an average price is drawn.
        paramsPre.setMargins((int) (160 * mDisplayScale), (int) mDisplayScale, 0, 0);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTxtPriceLow.getLayoutParams();
        params.setMargins((int) (180 * mDisplayScale), (int) (254 * mDisplayScale), 0, 0);
        mTxtPriceLow.setLayoutParams(params);

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mTxtPriceHigh.getLayoutParams();
        params1.setMargins(0, (int) (254 * mDisplayScale), 0, 0);
        mTxtPriceHigh.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) mTxtPriceAvg.getLayoutParams();
        params2.setMargins((int) (250 * mDisplayScale), (int) (222 * mDisplayScale), 0, 0);
        mTxtPriceAvg.setLayoutParams(params2);


        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) ((TextView) view.findViewById(R.id.zhi)).getLayoutParams();
        params3.setMargins(0, (int) (254 * mDisplayScale), 0, 0);
        ((TextView) view.findViewById(R.id.zhi)).setLayoutParams(params3);


        // Without JSON, nothing is loaded, the labels keep their layout text, and no history entry
        // is written.
        if (mJsonObject != null) {
            // fetch value
            try {

                mPrivatePartyPrice = mJsonObject.getInt("private_party_price");
                trade_in_price = mJsonObject.getInt("trade_in_price");
                private_party_price = mJsonObject.getInt("private_party_price");
                model_units = mJsonObject.getInt("model_units");
                base_price = mJsonObject.getInt("base_price");
                market_price = mJsonObject.getInt("market_price");
                market_low_price = mJsonObject.getInt("market_low_price");
                market_high_price = mJsonObject.getInt("market_high_price");

                avg_mile = mJsonObject.getInt("avg_mile");
                tradein_limit = mJsonObject.getInt("tradein_limit");

                price_bn = mJsonObject.getDouble("price_bn");
                base_mile_rate = mJsonObject.getDouble("base_mile_rate");
                float_mile_rate = mJsonObject.getDouble("float_mile_rate");
                province_diff = mJsonObject.getDouble("province_diff");
                profit_rate = mJsonObject.getDouble("profit_rate");
                // list_price is taken from the trade_in_price key, so the first rendered price
                // equals the trade-in price.
                list_price = mJsonObject.getInt("trade_in_price");
                condition = mJsonObject.getString("condition");
                fair_condition_weight = mJsonObject.getDouble("fair_condition_weight");
                excellent_condition_weight = mJsonObject.getDouble("excellent_condition_weight");
                baozhi = mJsonObject.getString("auto_value_rate");
                eval_report_url = mJsonObject.getString("eval_report_url");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            mListPrice = list_price;
            mPrivatePartyPrice = private_party_price;
            mTradeInPrice = trade_in_price;
            // Labels for the middle and right end of the mileage bar, matching the listener's
            // 0..tradein_limit mapping.
            mTxtCtrlMileMid.setText(String.valueOf(tradein_limit / 2));
            mTxtCtrlMileHigh.setText(String.valueOf(tradein_limit));

            // An empty mileage falls back to avg_mile and is written back into mModelMile, so the
            // history entry and the sell intent carry it too. A non-numeric value throws
            // NumberFormatException.
            if ((mModelMile == null) || (mModelMile.length() == 0)) {
                mModelMile = String.valueOf(avg_mile);
                mUserMile = avg_mile;

            } else {
                mUserMile = Integer.valueOf(mModelMile);
            }

            // Mileage as a percentage of tradein_limit. For example, 60000 of 200000 gives 30, and
            // values beyond the limit exceed 100.
            double pro = (double) mUserMile / (double) tradein_limit * 100;
            mSeekbarMile.setProgress((int) pro);

            // "good" leaves the condition bar at its layout position, so the snapping in the
            // condition listener does not run here.
            if (condition.equals("fair")) {
                mSeekbarCondition.setProgress(0);
                mUserCondition = "fair";
            } else if (condition.equals("excellent")) {
                mSeekbarCondition.setProgress(mSeekbarCondition.getMax());
                mUserCondition = "excellent";
            } else {
                mUserCondition = "good";
            }

            // The first render shows list_price as loaded; calculatePrice runs only after a slider
            // change.
            updateView();
            // Records this valuation in the application's history each time the view is built with
            // data.
            onSaveLog();

        }


        return view;
    }


    // onDestroy=================================================================
    @Override
    public void onDestroy() {
        // Stops the shared queue's dispatchers when the fragment is destroyed and drops the
        // reference, so no further image requests run on it.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
        super.onDestroy();
    }


    /**
     * The host activity must implement OnFragmentInteractionListener; otherwise attaching fails
     * with a ClassCastException naming the activity. The interface has no methods, so the cast
     * acts only as a type check.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public interface OnFragmentInteractionListener {

    }


    //缓存起来
    public class BitmapCache implements ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // The limit is in bytes (10 MiB) because sizeOf reports each bitmap's byte count. For
            // example, a 200 × 200 bitmap with 800-byte rows counts 160000 bytes, so about 65 such
            // images fit.
            int maxSize = 10 * 1024 * 1024;
            mCache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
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

    /**
     * Builds a history record from the car description and adds it through the application. The
     * logged price is the JSON private_party_price, not the slider result. The time uses a 12-hour
     * clock with an AM/PM marker. If a put fails, the partly filled object is still added.
     */
    public void onSaveLog() {
        JSONObject data = new JSONObject();
        Date date = new Date();
        String time = DateFormat.format("yyyy-MM-dd h:mmaa", date).toString();

        try {
            data.put("brandSlug", mBrandSlug);
            data.put("brandName", mBrandName);
            data.put("modelSlug", mModelSlug);
            data.put("modelName", mModelName);
            data.put("modelThumbnail", mModelThumbnail);
            data.put("modelDetailName", mModelDetailName);
            data.put("modelDetailSlug", mModelDetailSlug);

            data.put("year", mModelYear);
            data.put("month", mModelMonth);
            data.put("mile", mModelMile);
            data.put("price", mPrivatePartyPrice);
            data.put("time", time);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((GPJApplication) getActivity().getApplication()).addHistoryItem(data);
    }


}
