/*
 * Shows the result of a used-car valuation: onCreate builds the list header from launch-intent
 * extras and a JSON string, then counts visits for users who are not logged in. The "intent" extra
 * picks between two modes. In sell mode, the button forwards the car details to the next
 * assessment step or to login. The other mode has buy and share buttons. Four condition tabs share
 * one list adapter and the price line, and tabCheck updates the description list, the price line
 * and the tab colours together. The JSON "condition" picks the starting tab, and the inner
 * BitmapCache backs the header image loader.
 */
package com.dalritor.activity.price;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.NewLoginActivity;
import com.dalritor.adapter.CheKuangBestAdapter;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.umSNS;
import com.dalritor.view.PriceLine;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailAssessmentResultActivity extends BaseActivity implements OnClickListener {

    ListView listV;
    PriceLine priceLine;
    TextView timeT, mileT, carNameT;
    Button sellB;
    View headV;
    /**
     * Filled by initData and handed to the adapter by tabCheck: tab index 0 selects onelist, 1
     * twolist, 2 threelist and 3 fourlist.
     */
    List<String> fourlist, threelist, twolist, onelist;
    CheKuangBestAdapter adapter;
    LinearLayout tabV;
    /**
     * Kept as a field because initPriceLine, the sell listener and the share listener all read it
     * after initView has parsed it.
     */
    JSONObject jo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_assessment_result_activity);
        // initView looks up views in the layout set just above, so it must come after
        // setContentView.
        initView();
        // 计算评估次数 非登录用户
        // 每进入一次自增1
        if (!GPJApplication.getInstance().isLogin()) {
            // The count lives in the private "use" preferences under "times", and the sell button
            // reads it back; starting from 0, the fifth visit stores 5, which the sell button
            // treats as a login checkpoint.
            SharedPreferences sp_use = getSharedPreferences("use", MODE_PRIVATE);
            int times = sp_use.getInt("times", 0);
            times++;
            SharedPreferences.Editor editor_use = sp_use.edit();
            editor_use.putInt("times", times);
            // commit writes synchronously, so the new count is stored before the screen is used.
            editor_use.commit();
        }
    }

    /**
     * Builds the four fixed description lists; it must run before the first tabCheck, which hands
     * one of them to the adapter.
     */
    private void initData() {
        // 各档车况的描述，onelist 最差，fourlist 最好
        fourlist = new ArrayList<String>();
        fourlist.add("没有出过任何事故");
        fourlist.add("有完整的4S店保养记录");
        fourlist.add("全车仅少量剐蹭痕迹需要补漆");
        fourlist.add("车辆内饰轻微磨损或少量污渍");
        fourlist.add("发动机，变速箱没有任何问题");
        fourlist.add("电子设备全部正常");
        threelist = new ArrayList<String>();
        threelist.add("仅发生过少量小碰擦事故，只伤及车辆表面");
        threelist.add("有完整或部分4S店保养记录");
        threelist.add("全车需补漆不超过4处，局部钣金不超过3处");
        threelist.add("车辆内饰磨损或污渍不超过4处，使用故障不超过1处");
        threelist.add("动机变速箱能正常工作，没有维修过");
        threelist.add("电子设备最多不超过1处故障");
        twolist = new ArrayList<String>();
        twolist.add("发生过一些轻微撞击事故，更换或修复过零部件，但不伤及车辆骨架");
        twolist.add("有部分4S店保养记录或无保养记录");
        twolist.add("全车有多处剐蹭痕迹需要喷漆或做钣金修复");
        twolist.add("车辆内饰有多处明显的磨损和污渍，需要进行整理清洗");
        twolist.add("发动机，变速箱未大修过，允许做过轻微维修");
        twolist.add("部分电子设备存在故障");
        onelist = new ArrayList<String>();
        onelist.add("发生过严重撞击事故伤及车辆骨架，或是泡过水、被烧过");
        onelist.add("有部分4S店保养记录或无保养记录");
        onelist.add("全车有大量剐蹭痕迹需要喷漆或做钣金修复");
        onelist.add("车辆内饰磨损严重或有大量污渍，需要进行翻新整理");
        onelist.add("发动机，变速箱大修过或需要更换");
        onelist.add("大量电子设备存在故障");
    }

    /**
     * Wires the header, image, text fields and mode-specific buttons from the launch intent, then
     * fills the lists, the tab listeners and the starting tab, in that order.
     */
    private void initView() {
        CityData mCityData = ((GPJApplication) getApplication()).getCityData();
        setRightTitle(mCityData.mCurrentCity);
        listV = (ListView) findViewById(R.id.listview);
        // The header holds the price line, image, text fields and tabs, so those are looked up on
        // headV rather than on the activity; it is inflated without a parent and attached by
        // addHeaderView.
        headV = LayoutInflater.from(this).inflate(R.layout.head_chekuang_result, null);
        listV.addHeaderView(headV);
        adapter = new CheKuangBestAdapter(getApplicationContext());
        listV.setAdapter(adapter);
        priceLine = (PriceLine) headV.findViewById(R.id.priceline);
        NetworkImageView iv = (NetworkImageView) headV.findViewById(R.id.pic);

        final Intent it = getIntent();
        // The model name is followed directly by the detail name, with no separator.
        setTitle(it.getStringExtra("modelName") + it.getStringExtra("modelDetailName"));
        // create imageloader
        String logo_img_url = "http://images.example"
                + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img") + it.getStringExtra("logo_img");
        // Each activity instance makes its own request queue and a fresh BitmapCache, so cached
        // images are not shared between screens.
        ImageLoader loader = new ImageLoader(Volley.newRequestQueue(this), new BitmapCache());
        // The image URL joins a fixed host, a path looked up under "brand_model_logo_img" and the
        // "logo_img" extra.
        iv.setImageUrl(logo_img_url, loader);

        // Only the exact value "sell" selects the sell branch below; any other value gets the buy
        // and share buttons.
        String intent = it.getStringExtra("intent");// sell buy

        String jos = it.getStringExtra("jsonData");
        try {
            jo = new JSONObject(jos);
            // The price line receives the whole JSON object, so its price texts are set before any
            // tab is selected.
            priceLine.setPriceText(jo);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        timeT = (TextView) headV.findViewById(R.id.time);
        mileT = (TextView) headV.findViewById(R.id.mile);
        carNameT = (TextView) headV.findViewById(R.id.carName);

        timeT.setText("上牌时间 : " + it.getStringExtra("year") + "年" + it.getStringExtra("month") + "月");
        // Mileage is given in units of ten thousand km, so a "mile" extra of 3.5 shows as 3.5万公里,
        // which is 35,000 km.
        mileT.setText("行驶里程 : " + it.getStringExtra("mile") + "万公里");
        carNameT.setText(it.getStringExtra("modelName") + it.getStringExtra("modelDetailName"));

        View buyLayout = findViewById(R.id.buy_layout);

        if (intent.equals("sell")) {
            // Sell mode shows the price line's description and the see layout, and its button
            // continues to the next assessment step.
            priceLine.setDesVisVible();
            View see_layoutV = findViewById(R.id.see_layout);
            see_layoutV.setVisibility(View.VISIBLE);
            sellB = (Button) findViewById(R.id.sell);
            sellB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Extras are renamed for the next screen: brandSlug becomes brand, modelSlug
                    // becomes model and modelDetailSlug becomes model_detail, and the detail name
                    // is sent as carName.
                    Intent intent = new Intent();
                    System.out.println("it.getStringExtr" + it.getStringExtra("brandSlug"));
                    intent.putExtra("brand", it.getStringExtra("brandSlug"));
                    intent.putExtra("model", it.getStringExtra("modelSlug"));
                    intent.putExtra("model_detail", it.getStringExtra("modelDetailSlug"));
                    intent.putExtra("year", it.getStringExtra("year"));
                    intent.putExtra("month", it.getStringExtra("month"));
                    intent.putExtra("mile", it.getStringExtra("mile"));
                    try {
                        // If the JSON lacks "condition", that extra is left out and the screen
                        // still opens.
                        intent.putExtra("condition", jo.getString("condition"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    intent.putExtra("carName", it.getStringExtra("modelDetailName"));
                    intent.setClass(DetailAssessmentResultActivity.this, DetailAssessmentFirstActivity.class);
                    SharedPreferences sp_use = getSharedPreferences("use", MODE_PRIVATE);
                    int times = sp_use.getInt("times", 0);
                    // doLogin standard is time res % 5 ==0 and !logined
                    if (!GPJApplication.getInstance().isLogin()) {
                        // With the count kept by onCreate, a count of 5 or 10 redirects to login,
                        // while 7 goes straight on; the extras already added stay on the intent,
                        // and type 1 is added for the login screen.
                        if ((times) % 5 == 0) {
                            intent.putExtra("type", 1);
                            intent.setClass(DetailAssessmentResultActivity.this, NewLoginActivity.class);

                        }
                    }
                    startActivity(intent);
                }
            });
        } else {
            // Buy mode sets the price line's buy text and shows the buy layout, and the buy and
            // share buttons are wired here.
            priceLine.setBuyText();
            buyLayout.setVisibility(View.VISIBLE);
            Button buyB = (Button) findViewById(R.id.buy);
            buyB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Passes the brand and model slugs and names plus the year, and sends age and
                    // price as empty strings.
                    Intent intent = new Intent();

                    intent.putExtra("brandSlug", it.getStringExtra("brandSlug"));
                    intent.putExtra("modelSlug", it.getStringExtra("modelSlug"));

                    intent.putExtra("brandName", it.getStringExtra("brandName"));
                    intent.putExtra("modelName", it.getStringExtra("modelName"));

                    intent.putExtra("year", it.getStringExtra("year"));
                    intent.putExtra("age", "");

                    intent.putExtra("price", "");
                    intent.setClass(DetailAssessmentResultActivity.this, CarBuyDetailActivity.class);
                    startActivity(intent);
                }
            });
            Button sharB = (Button) findViewById(R.id.share);

            sharB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // The shared price is whatever the price line reports at the moment of
                    // tapping.
                    String price = priceLine.getCurrentPrice();
                    /*
                    * umengshare start
                     */
                    umSNS sns = new umSNS(DetailAssessmentResultActivity.this);

                    // url stays null when the report URL is missing, and that null is passed to
                    // setTargetUrl.
                    String url = null;
                    try {
                        url = jo.getString("eval_report_url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String title = it.getStringExtra("year") + "年上牌 " + it.getStringExtra("modelName") + " 二手车源";

                    // The content embeds the year, the model name and the current price, with 元
                    // appended.
                    String content = "我刚刚通过优车评评估了一辆" + it.getStringExtra("year") + "年的 " + it.getStringExtra("modelName") + ",只要" + price
                            + "元。";

                    // The share image uses the car_thumbnail_img path rather than the logo path
                    // used by the header, with the same logo_img extra.
                    UMImage image = new UMImage(DetailAssessmentResultActivity.this,
                            "http://images.example"
                                    + GPJApplication.getInstance().getApiUrlFromMeta("car_thumbnail_img") + it.getStringExtra("logo_img"));

                    sns.setShareTitle(title);
                    sns.setShareContent(content);
                    sns.setTargetUrl(url);
                    sns.setShareImage(image);
                    // Only the outcome is reported, as a short toast; the error code is not used.
                    sns.openShare(new umSNS.OnShareResponse() {
                        @Override
                        public void onShareSuccess() {
                            Toast.makeText(DetailAssessmentResultActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onShareError(int errorCode) {
                            Toast.makeText(DetailAssessmentResultActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            });
        }
        // Order matters: initData fills the lists and initTab sets tabV and its listeners, and
        // initPriceLine then calls tabCheck, which needs both the lists and tabV.
        initData();
        initTab();
        initPriceLine();
    }

    // select the tab matching the car's condition
    private void initPriceLine() {
        try {
            // Any value other than bad, fair or good falls through to tab 3, the best grade, so
            // "excellent" lands there; if "condition" is absent, getString throws and no tab is
            // selected until the user taps one.
            String condition = jo.getString("condition");
            if (condition.equals("bad")) {
                tabCheck(0);
            } else if (condition.equals("fair")) {
                tabCheck(1);
            } else if (condition.equals("good")) {
                tabCheck(2);
            } else {
                tabCheck(3);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initTab() {
        tabV = (LinearLayout) headV.findViewById(R.id.tab);
        // Each child of the tab layout becomes a tab whose index is its position; the final copy
        // lets each listener keep its own index.
        for (int i = 0; i < tabV.getChildCount(); i++) {
            final int tab = i;
            View childV = tabV.getChildAt(i);
            childV.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabCheck(tab);
                }
            });
        }

    }

    /**
     * Selects tab index 0 (worst) to 3 (best): it swaps the adapter data, moves the price line to
     * the same index and restyles every tab. An index outside 0–3 leaves the adapter unchanged but
     * is still passed to the price line.
     */
    private void tabCheck(int index) {
        switch (index) {
            case 0:
                adapter.setData(onelist);
                break;
            case 1:
                adapter.setData(twolist);
                break;
            case 2:
                adapter.setData(threelist);
                break;
            case 3:
                adapter.setData(fourlist);
                break;

            default:
                break;
        }

        priceLine.setLineChange(index);
        priceLine.setTextChange(index);
        priceLine.setPriceTextChange(index);

        for (int z = 0; z < tabV.getChildCount(); z++) {
            View childV = tabV.getChildAt(z);
            TextView text = (TextView) childV.findViewById(R.id.text);

            View lineV = childV.findViewById(R.id.line);

            // Only the selected tab shows its underline and a grade colour, from red for 0 to
            // green for 3; all other tabs hide the line and turn dark grey.
            if (index == z) {
                lineV.setVisibility(View.VISIBLE);
                switch (index) {
                    case 0:
                        text.setTextColor(getResources().getColor(R.color.text_red_result));
                        break;
                    case 1:
                        text.setTextColor(getResources().getColor(R.color.text_orange_result));
                        break;
                    case 2:
                        text.setTextColor(getResources().getColor(R.color.text_yellow_result));
                        break;
                    case 3:
                        text.setTextColor(getResources().getColor(R.color.text_green_result));
                        break;
                    default:
                        break;
                }

            } else {
                lineV.setVisibility(View.GONE);
                text.setTextColor(getResources().getColor(R.color.text_grey_dark));
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }

    }

    /**
     * A Volley image cache held in memory and bounded by bytes rather than by entry count.
     */
    public class BitmapCache implements ImageLoader.ImageCache {

        private LruCache<String, Bitmap> mCache;

        public BitmapCache() {
            // 10 * 1024 * 1024 is 10,485,760 bytes. Because sizeOf counts bytes, a 200 x 200
            // ARGB_8888 bitmap (800 row bytes x 200 rows = 160,000 bytes) uses about 1.5% of it.
            // Roughly 65 such bitmaps fit before the least recently used one is evicted.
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
            // Returns null on a miss, which makes the loader fetch the image from the network.
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
}
