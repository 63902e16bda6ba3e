/*
 * Shows the buy-price assessment result for one used-car configuration, plus matching listings and
 * recent deal records. onCreate builds a list header holding every price section, reads the query
 * from the shared AssessmentData (optionally overwritten from a slash-separated intent value),
 * starts the price request and, in parallel, the deal-record request. When the price request
 * finishes, with or without success, the activity callbacks start the fuzzy car search whose
 * results fill the list under the header. The assessment data, car list and deal-record bean are
 * shared by these callbacks, and onDestroy cancels all three requests.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.adapter.CarSourceListAdapter;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.PriceBean;
import com.dalritor.bean.SellRecordBean;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.data.CarListFilterData;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.TimeUtils;
import com.dalritor.utility.Utils;
import com.dalritor.view.CircleView;
import com.dalritor.view.GetPhoneDialog;
import com.dalritor.view.PriceChangeView;
import com.dalritor.view.PriceRegionView;
import com.dalritor.view.VipBuyCarDialog;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUseCarAssResultActivity extends BaseActivity implements PopupWindow.OnDismissListener,
        View.OnClickListener, AdapterView.OnItemClickListener, NetDataJson.OnNetDataJsonListener {
    /**
     * Request code handled in onActivityResult: a RESULT_OK result under this code opens the VIP
     * buy screen.
     */
    private static final int LOGINING_FORSEECAR = 4;
    private PopupWindow mPopupWindow;
    private PopupWindow vipPopupWindow;
    private View popupView;
    private View vip_popupView;
    private View nocar_headView;
    TextView recommed_moreT;
    private Button vipButton;
    private TextView vipTextView;
    /**
     * Closes the hint popups after a delay. Message 1 closes the help popup and message 2 closes
     * the VIP help popup; onClick posts each with a five-second delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1)
                mPopupWindow.dismiss();
            else if (msg.what == 2)
                vipPopupWindow.dismiss();
        }

    };

    private LinearLayout sell_record_ll, more_ll;
    private LinearLayout include_sell_record_ll;
    private LinearLayout recommed_ll;
    private NetDataJson mSellRecordNetDataJson;
    /**
     * Starts as an empty bean so addRecordView can run before any response, since getData() is
     * null there; it is replaced by the Gson result.
     */
    private SellRecordBean mSellRecordBean = new SellRecordBean();
    /**
     * True while the deal-record rows are collapsed to three. The more_ll click flips it before
     * rebuilding the rows.
     */
    private boolean isLoadState = true;
    private ImageView load_state_img;
    private TextView load_state_tv;
    /**
     * imageUrl, tilte and price are filled from the price response and forwarded to
     * NewCarPriceActivity; they stay null until that response is parsed.
     */
    private String imageUrl;
    private String tilte;
    private String price;
    private TextView price_rangeTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so these base-class fields already hold their values while the
        // base onCreate runs.
        this.isSendData = true;
        this.isScrollPage = true;
        this.action = "eval_buy";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.used_car_ass_layout);

        setTitle("买车查价详情");

        // Order matters: initView must come first because initData adds headV and sets listeners
        // on views found there; initData must precede initSellRecord because it assigns
        // assessmentData, which initSellRecord reads.
        initView();

        initData();

        initSellRecord();

    }

    protected void onDestroy() {
        action = "eval_buy";
        super.onDestroy();

        // Cancels each of the three requests this screen may start and clears the references.
        if (mNetCarSource != null) {
            mNetCarSource.cancelTask();
            mNetCarSource = null;
        }

        if (carListnetWork != null) {
            carListnetWork.cancelTask();
            carListnetWork = null;
        }

        if (mSellRecordNetDataJson != null) {
            mSellRecordNetDataJson.cancelTask();
            mSellRecordNetDataJson = null;
        }

        // Drops pending popup-dismiss messages so the handler does not touch the popups after the
        // activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        vipButton = (Button) findViewById(R.id.vip_button);
        vipTextView = (TextView) findViewById(R.id.vip);
        popupView = LayoutInflater.from(NewUseCarAssResultActivity.this).inflate(R.layout.buy_car_popup, null);
        mPopupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A fully transparent colour (alpha is zero), set as background so touches outside can
        // dismiss the popup.
        ColorDrawable cd = new ColorDrawable(0x000000);
        mPopupWindow.setBackgroundDrawable(cd);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);

        // Measuring with unspecified specs makes getMeasuredHeight available in onClick, where it
        // is needed to place the popup above its anchor before it has been shown.
        popupView.measure(0, 0);
        nocar_headView = LayoutInflater.from(NewUseCarAssResultActivity.this).inflate(R.layout.no_car_header, null);
        nocar_headView.setOnClickListener(this);
        vip_popupView = LayoutInflater.from(NewUseCarAssResultActivity.this).inflate(R.layout.buy_car_popup1, null);
        vipPopupWindow = new PopupWindow(vip_popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        vipPopupWindow.setBackgroundDrawable(cd);
        vipPopupWindow.setOutsideTouchable(true);
        vip_popupView.measure(0, 0);
        vipPopupWindow.setOnDismissListener(this);

        mListView = (ListView) findViewById(R.id.list_view);

        // The header carries every price section and the deal records; the listings are the list
        // rows under it.
        headV = LayoutInflater.from(NewUseCarAssResultActivity.this).inflate(R.layout.new_head_car_ass, null);

        recommed_moreT = (TextView) headV.findViewById(R.id.recommed_more);
        recommed_moreT.setOnClickListener(this);

        lineView = (PriceRegionView) headV.findViewById(R.id.lineView);
        popupTextView = (TextView) headV.findViewById(R.id.popup);
        carNameTextView = (TextView) headV.findViewById(R.id.carName);
        carTimeTextView = (TextView) headV.findViewById(R.id.carTime);
        carPriceTextView = (TextView) headV.findViewById(R.id.carPrice);
        gbTextView = (TextView) headV.findViewById(R.id.gb);
        price_rangeTextView = (TextView) headV.findViewById(R.id.price_range);
        mImageView = (ImageView) headV.findViewById(R.id.car_img);

        cpo_priceT = (TextView) headV.findViewById(R.id.cpo_price);
        dealer_priceT = (TextView) headV.findViewById(R.id.dealer_price);
        private_party_priceT = (TextView) headV.findViewById(R.id.private_party_price);

        mPriceChangeView = (PriceChangeView) headV.findViewById(R.id.change_view);
        priceChangeMain = headV.findViewById(R.id.price_changeMain);
        // The trend and chart sections stay hidden until initPriceView finds data for them.
        priceChangeMain.setVisibility(View.GONE);
        num_tv = (TextView) headV.findViewById(R.id.num_tv);

        recommed_ll = (LinearLayout) headV.findViewById(R.id.recommed_ll);
        circleMain = headV.findViewById(R.id.circleMain);
        mCircleView = (CircleView) headV.findViewById(R.id.circleView);
        circleMain.setVisibility(View.GONE);

        price_rangeTextView.setOnClickListener(this);
        vipButton.setOnClickListener(this);
        vipTextView.setOnClickListener(this);

        include_sell_record_ll = (LinearLayout) headV.findViewById(R.id.include_sell_record_ll);
        more_ll = (LinearLayout) headV.findViewById(R.id.more_ll);
        sell_record_ll = (LinearLayout) headV.findViewById(R.id.sell_record_ll);
        load_state_tv = (TextView) headV.findViewById(R.id.load_state_tv);
        load_state_img = (ImageView) headV.findViewById(R.id.load_state_img);

        // Each tap toggles between three rows and all rows, then rebuilds the record views.
        more_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLoadState = !isLoadState;
                addRecordView();
            }
        });

    }

    private void initData() {
        mCarSourceList = new ArrayList<>();
        mAdapter = new CarSourceListAdapter(this);

        // The header is added before the adapter is set, then the car adapter starts empty.
        mListView.addHeaderView(headV);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        assessmentData = AssessmentData.getInstance();

        popupTextView.setOnClickListener(this);
        // A push entry carries type "reckonbuy" and a typevalue that overwrites the shared
        // assessment data before any request is built.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            String fromType = bundle.getString("type", "");
            if ("reckonbuy".equals(fromType)) {
                String vaule = bundle.getString("typevalue", "");
                setAssessmentPushData(vaule);
            }
        }

        // The recommended-cars label is hidden until the fuzzy search returns at least one car.
        recommed_ll.setVisibility(View.GONE);

        getData();
    }

    /**
     * Expects brand/model/model_detail/year-month/mileage, and the first part is used as both
     * brand slug and name. For example, "a/b/c/2015-06/3" gives year "2015", month "06" and mile
     * "3". A value with too few parts throws inside the try and is swallowed, leaving the fields
     * set so far.
     */
    public void setAssessmentPushData(String value) {
        try {
            String[] datas = value.split("/");
            assessmentData.setBrandSlug(datas[0]);
            assessmentData.setBrandName(datas[0]);
            assessmentData.setModelSlug(datas[1]);
            assessmentData.setModelName("");
            assessmentData.setModelDetailName(getIntent().getStringExtra("description"));
            assessmentData.setModelDetailSlug(datas[2]);
            assessmentData.setMile(datas[4]);
            assessmentData.setCity(getIntent().getStringExtra("city"));
            assessmentData.setStatus("");
            assessmentData.setCar_id("");
            String[] times = datas[3].split("-");
            assessmentData.setYear(times[0]);
            assessmentData.setMonth(times[1]);
        } catch (Exception e) {
        }

    }

    /**
     * Reuses one NetDataJson whose listener is this activity. Both onDataJsonUpdate and
     * onDataJsonError hide the progress dialog and then call requestCar.
     */
    public void getData() {
        if (mNetCarSource == null)
            mNetCarSource = new NetDataJson(this);
        String url = ("/mobile/eval/buy-price/");
        mNetCarSource.setUrl(url);
        mNetCarSource.addParam("brand", assessmentData.getBrandSlug());
        mNetCarSource.addParam("model", assessmentData.getModelSlug());
        mNetCarSource.addParam("model_detail", assessmentData.getModelDetailSlug());
        mNetCarSource.addParam("year", assessmentData.getYear());
        mNetCarSource.addParam("month", assessmentData.getMonth());
        mNetCarSource.addParam("city", assessmentData.getCity());
        mNetCarSource.addParam("mileage", assessmentData.getMile());
        mNetCarSource.request("get");

        showProgressDialog();
    }

    private NetDataJson carListnetWork;

    /**
     * The listener is created only on the first call. City and year are always sent; brand, model
     * and model detail are added only when Utils.isStringNull reports them non-empty.
     */
    private void requestCar() {
        if (carListnetWork == null)
            carListnetWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonError(String errorMessage) {
                    Toast.makeText(NewUseCarAssResultActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    try {
                        JSONArray jsonArray = json.getJSONArray("car_list");
                        // With no cars, the adapter is set again unchanged and the recommended
                        // label stays hidden.
                        if (jsonArray.length() == 0) {
                            mListView.setAdapter(mAdapter);
                            recommed_ll.setVisibility(View.GONE);
                        } else {

                            getDataFromJsonArray(jsonArray);

                        }

                    } catch (JSONException e) {
                        Toast.makeText(NewUseCarAssResultActivity.this, "解析数据异常,请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                }

            });

        carListnetWork.setUrl("/mobile/buy/get-search-car-fuzzy/");

        carListnetWork.addParam("city", assessmentData.getCity());

        carListnetWork.addParam("year", assessmentData.getYear());
        if (!Utils.isStringNull(assessmentData.getBrandSlug()))
            carListnetWork.addParam("brand", assessmentData.getBrandSlug());
        if (!Utils.isStringNull(assessmentData.getModelSlug()))
            carListnetWork.addParam("model", assessmentData.getModelSlug());
        if (!Utils.isStringNull(assessmentData.getModelDetailSlug()))
            carListnetWork.addParam("model_detail", assessmentData.getModelDetailSlug());
        carListnetWork.request("get");
    }

    /**
     * Parses each array element into a CarSource and appends it to mCarSourceList, which is
     * created only in initData. Any missing key throws JSONException to the caller's catch, which
     * shows a toast. Cars parsed before the failure stay in the list, but the adapter is not given
     * the list.
     */
    private void getDataFromJsonArray(JSONArray jsonArray) throws JSONException {
        for (int i = 0; i < jsonArray.length(); i++) {
            CarSource carSrc = new CarSource();
            JSONObject object = jsonArray.getJSONObject(i);
            carSrc.newCity = object.getString("city");
            carSrc.mTitle = object.getString("title");
            carSrc.car_tag = object.getString("car_tag");
            carSrc.mYear = object.getString("year");
            // A mileage of "None" is stored as an empty string.
            carSrc.mMile = object.getString("mile").equals("None") ? "" : object.getString("mile");
            carSrc.mPrice = Double.valueOf(object.getString("price"));
            carSrc.mId = object.getInt("id");
            carSrc.pub_timestamp = object.getString("pub_timestamp");
            carSrc.mThumbnail = object.getString("thumbnail");
            carSrc.mTime = object.getString("time");
            carSrc.hasmodel = object.getString("has_model_detail");
            carSrc.mSourceType = object.getString("source_type");
            carSrc.mGpjIndex = object.getDouble("gpj_index");
            carSrc.mQsTags = object.getString("qs_tags");
            carSrc.mSource = object.getString("domain");
            // The list image URL reuses the thumbnail.
            carSrc.mUrl = carSrc.mThumbnail;
            carSrc.isactive = object.getBoolean("seller_active");
            carSrc.dealer_category = object.getString("dealer_category");
            carSrc.is_certify = object.getBoolean("is_certify");
            carSrc.pubTime = object.getString("pub_time");

            carSrc.brand_zh = object.getString("brand_slug_zh");
            carSrc.model_zh = object.getString("model_slug_zh");

            carSrc.origin_price = object.getString("origin_price");
            carSrc.lowest_price = object.getString("lowest_price");
            carSrc.last_price = object.getString("last_price");

            carSrc.cs_clean = object.getBoolean("cs_clean");

            carSrc.model_detail_zh = object.getString("model_detail_slug_zh");

            mCarSourceList.add(carSrc);
        }

        // The adapter receives the whole accumulated list, and the recommended label is shown.
        if (mCarSourceList.size() != 0) {
            mAdapter.setData(mCarSourceList);
            recommed_ll.setVisibility(View.VISIBLE);
        } else {
            mListView.setAdapter(mAdapter);
            recommed_ll.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Places the help popup above its label: the offset is -(label height + popup height +
        // 10). With a 40 px label and a 120 px popup, the offset is -170 from the label's bottom,
        // so the popup ends 10 px above the label.
        if (v == popupTextView) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "eval_buy_help", System.currentTimeMillis(), this.roll_pages));
            mPopupWindow.showAsDropDown(popupTextView, 0, -popupTextView.getHeight() - popupView.getMeasuredHeight()
                    - 10);
            // Auto-dismisses through message 1 after 5000 ms; onDismiss clears the message if the
            // user closes the popup earlier.
            mHandler.sendEmptyMessageDelayed(1, 5 * 1000);
        } else if (v == vipButton) {
            ShowVipDialog();
        } else if (v == vipTextView) {
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "eval_buy_vipBuy_help", System.currentTimeMillis(), this.roll_pages));
            vipPopupWindow.showAsDropDown(vipButton, 0, -vipButton.getHeight() - vip_popupView.getMeasuredHeight()
                    - 10);
            mHandler.sendEmptyMessageDelayed(2, 5 * 1000);
        } else if (v == price_rangeTextView) {
            Intent intent = new Intent(this, NewCarPriceActivity.class);
            intent.putExtra("title", tilte);
            intent.putExtra("image", imageUrl);
            intent.putExtra("price", price);
            intent.putExtra("city", assessmentData.getCity());
            intent.putExtra("model_detail", assessmentData.getModelDetailSlug());
            intent.putExtra("price_range", price_rangeTextView.getText().toString());

            startActivity(intent);
        }

        // Second dispatch by view id, run after the comparisons above for every click.
        switch (v.getId()) {
            case R.id.dialog_close:
                finish();
                break;
            case R.id.dialog_btn:
                SharedPreferences p = getSharedPreferences("GetPhone", MODE_PRIVATE);
                // The phone dialog appears only for a user who is not logged in and while the
                // "isShowGetPhoneDialog" preference is not false (default true).
                if (!GPJApplication.getInstance().isLogin() && p.getBoolean("isShowGetPhoneDialog", true)) {
                    showGetPhoneDialog();// 弹出获取手机号窗口
                }
                break;
            case R.id.recommed_more:
                // Closes this screen, then clears and refills the shared car-list filter with
                // city, brand and model, and switches MainActivity through its static main field.
                finish();
                CarListFilterData.getInstance().clear();
                CarListFilterData data = CarListFilterData.getInstance();
                data.setCity(assessmentData.getCity());
                data.setModelName(assessmentData.getModelName());
                data.setModelSlug(assessmentData.getModelSlug());
                data.setBrandName(assessmentData.getBrandName());
                data.setBrandSlug(assessmentData.getBrandSlug());
                data.setIsCleanData(true);

                MainActivity.main.gotocheshi();
                PointRecordManage.getInstance().addPoint(mySelf, "BuyReckonEnterMarket");
                break;
            default:
                break;
        }

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are handled; any other request code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case NewUseCarAssResultActivity.LOGINING_FORSEECAR:
                    ShowVipDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Starts BuyCarVipActivity with the brand, model and mileage. avg_buy is passed as the price
     * and is null until initPriceView has parsed eval_price.
     */
    private void ShowVipDialog() {

        Intent intent = new Intent(this, BuyCarVipActivity.class);
        intent.putExtra("brandSlug", assessmentData.getBrandSlug());
        intent.putExtra("brandName", assessmentData.getBrandName());
        intent.putExtra("modelSlug", assessmentData.getModelSlug());
        intent.putExtra("modelName", assessmentData.getModelName());
        intent.putExtra("mile", assessmentData.getMile());
        intent.putExtra("price", avg_buy);
        startActivity(intent);
    }

    /**
     * Builds a VipBuycarBean from the given price, age and mileage plus the city. brand_models is
     * "brandSlug,modelSlug", the phone comes from the stored user info and the type is "specific".
     * The bean is then passed to VipRecomendCarActivity.
     */
    public void gotoVip(String price, String age, String mile) {
        VipBuycarBean mVipBuycarBean = new VipBuycarBean();
        mVipBuycarBean.setPrice(price);
        mVipBuycarBean.setAge(age);
        mVipBuycarBean.setMile(mile);
        mVipBuycarBean.setCity(assessmentData.getCity());
        mVipBuycarBean.setBrand_models(assessmentData.getBrandSlug() + "," + assessmentData.getModelSlug());
        UserManager mUserManager = new UserManager(this);
        mVipBuycarBean.setPhone(mUserManager.LoadUserInfo().getPhone());
        mVipBuycarBean.setType("specific");

        Intent intent = new Intent(this, VipRecomendCarActivity.class);
        intent.putExtra("mVipBuycarBean", mVipBuycarBean);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions below the header count belong to the header view, which has no car behind it.
        if (position >= mListView.getHeaderViewsCount()) {
            Intent i = new Intent();
            // The car comes from the row view's tag under R.id.tag_second rather than from the
            // adapter position.
            CarSource carSource = ((CarSource) view.getTag(R.id.tag_second));
            i.setClass(this, CarBuyDetailActivity.class);
            i.putExtra("typevalue", String.valueOf(carSource.mId));
            i.putExtra("type", "formEsimate");
            i.putExtra("from", "buycarreckon");
            StepMonitor.getInstance().addMonitor(
                    new Monitor("click", "eval_buyRecommendList", System.currentTimeMillis(), 1.0F));
            startActivity(i);
        }

    }

    /**
     * Even when the price request fails, the car search still runs so listings can appear. The
     * header is removed because it would only hold empty price sections.
     */
    @Override
    public void onDataJsonError(String errorMessage) {
        hidenProgressDialog();
        requestCar();
        Toast.makeText(NewUseCarAssResultActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
        mListView.removeHeaderView(headV);
    }

    @Override
    public void onDataJsonUpdate(JSONObject json) {
        // requestCar runs before parsing, so listings load even if initPriceView fails and removes
        // the header.
        requestCar();
        initPriceView(json);
        hidenProgressDialog();

    }

    /**
     * Fills the header from the price response. Any missing key jumps to the catch, which shows a
     * toast and removes the header, keeping whatever was already set.
     */
    private void initPriceView(JSONObject jo) {
        try {
            tilte = jo.getString("title");
            carNameTextView.setText(tilte);

            price = jo.getString("price_bn");
            num_tv.setText("" + jo.getInt("same_model_detail_analysed"));
            findViewById(R.id.newcar).setVisibility(View.VISIBLE);

            carTimeTextView.setText(jo.getString("year") + "年" + jo.getString("month") + "月上牌" + "/"
                    + jo.getString("mileage") + "万公里");

            carPriceTextView.setText(price + "万");
            JSONArray rangePrice = jo.getJSONArray("4s_price_range");

            // With at least two bounds, the main price is struck through and the range shown.
            // Equal raw values print once; otherwise, for example, "20" and "25" give "20万-25万".
            // With fewer than two bounds, the range label is hidden.
            if (rangePrice.length() >= 2) {
                carPriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                carPriceTextView.getPaint().setAntiAlias(true); // 去锯齿
                if (rangePrice.get(0).equals(rangePrice.get(1))) {
                    price_rangeTextView.setText(rangePrice.getString(0) + "万");
                } else {
                    price_rangeTextView.setText(rangePrice.getString(0) + "万-" + rangePrice.getString(1) + "万");
                }
            } else {
                price_rangeTextView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(jo.getString("emission_standard"))) {
                gbTextView.setText("排放标准: " + jo.getString("emission_standard"));
            }

            imageUrl = jo.getString("thumbnail");
            ImageLoad.LoadImage(mImageView, imageUrl, R.drawable.car_loading, R.drawable.car_no, NewUseCarAssResultActivity.this);

            // The three buy prices and avg_buy come from eval_price; price_statistics only decides
            // whether the region chart is drawn.
            JSONObject jsonObject = jo.getJSONObject("eval_price");

            avg_buy = jsonObject.getString("avg_buy");

            JSONObject jsonPrice = jo.getJSONObject("price_statistics");
            private_party_priceT.setText("¥" + jsonObject.getString("private_party") + "万");
            dealer_priceT.setText("¥" + jsonObject.getString("buy_dealer") + "万");
            cpo_priceT.setText("¥" + jsonObject.getString("buy_cpo") + "万");

            // An empty price_statistics object hides the chart section. Otherwise the chart gets
            // the average plus min_price, low_limit, high_limit and max_price, in that order.
            if (jsonPrice.length() == 0) {
                // 不显示合理价格区间
                circleMain.setVisibility(View.GONE);
            } else {
                lineView.setAnmiViewGone();
                lineView.setPriceGreenDes("合理价格区间");
                circleMain.setVisibility(View.VISIBLE);

                lineView.setData(jsonObject.getString("avg_buy"), jsonPrice.getString("min_price"),
                        jsonPrice.getString("low_limit"), jsonPrice.getString("high_limit"),
                        jsonPrice.getString("max_price"));
            }
            // getPriceChangeList returns null when there is no trend or parsing failed. The trend
            // section is shown only for a non-empty list.
            List<PriceBean> priceBeans = getPriceChangeList(jo);
            if (priceBeans == null || priceBeans.size() <= 0) {
            } else {

                priceChangeMain.setVisibility(View.VISIBLE);
                mPriceChangeView.setData(priceBeans);
            }
            findViewById(R.id.my_content_view).setVisibility(View.VISIBLE);
            findViewById(R.id.my_content_view1).setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            Toast.makeText(NewUseCarAssResultActivity.this, "解析数据出错, 请稍后再试", Toast.LENGTH_SHORT).show();
            mListView.removeHeaderView(headV);
        }

    }

    /**
     * History entries are [“YYYY-MM”, price] pairs. At most four are read, from index maxLength-1
     * down to 0, so the first four appear in reverse order. Then at most two future entries
     * follow, with year only and month 0. For example, "2016-05" becomes year 16, month 5. An
     * empty price_trend or a JSONException yields null.
     */
    private List<PriceBean> getPriceChangeList(JSONObject jo) {
        List<PriceBean> priceBeans = new ArrayList<PriceBean>();
        try {
            JSONObject jsonObject = jo.getJSONObject("price_trend");
            if (jsonObject.length() == 0)
                return null;
            JSONArray history = jsonObject.getJSONArray("history");
            int size = history.length();
            // maxLength ends as the smaller of size and 4; for example, six history points give 4
            // and three give 3.
            int maxLength = size;
            if (size <= 4)
                maxLength = size;
            else
                maxLength = 4;
            for (int i = maxLength - 1; i >= 0; i--) {

                if (i == 4)
                    break;
                double price = Double.valueOf(history.getJSONArray(i).getString(1));
                String[] times = history.getJSONArray(i).getString(0).split("-");
                int year = Integer.parseInt(times[0].substring(2));
                int mouth = Integer.parseInt(times[1]);
                PriceBean priceBean = new PriceBean(price, year, mouth, false, true);
                priceBeans.add(priceBean);
            }
            JSONArray future = jsonObject.getJSONArray("future");
            size = future.length();
            for (int i = 0; i < size; i++) {

                if (i == 2)
                    break;
                double price = Double.valueOf(future.getJSONArray(i).getString(1));
                int year = Integer.parseInt(future.getJSONArray(i).getString(0).substring(2));
                PriceBean priceBean = new PriceBean(price, year, 0, true, true);
                priceBeans.add(priceBean);
            }
        } catch (JSONException e) {
            priceBeans = null;
        }
        return priceBeans;
    }

    private NetDataJson mNetCarSource;
    private VipBuyCarDialog vipBuyCarDialog;
    private AssessmentData assessmentData;
    private TextView carNameTextView, carTimeTextView, popupTextView, carPriceTextView, gbTextView;
    private PriceRegionView lineView;
    private ImageView mImageView;
    private PriceChangeView mPriceChangeView;
    private View headV;
    private TextView dealer_priceT;
    private TextView private_party_priceT;
    private TextView cpo_priceT;
    private TextView num_tv;
    private String avg_buy;
    private ListView mListView;
    private List<CarSource> mCarSourceList;
    private CarSourceListAdapter mAdapter;
    private View priceChangeMain;
    private View circleMain;
    private CircleView mCircleView;
    private GetPhoneDialog getPhoneDialog;

    /**
     * Shared by both popups: clears every pending message, including a dismiss queued for the
     * other popup.
     */
    @Override
    public void onDismiss() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests recent deal prices for the same city and car with intent "buy", using the
     * string-listener form of NetDataJson. The body is parsed with Gson; status "success" builds
     * the rows, and anything else shows the server message.
     */
    private void initSellRecord() {
        mSellRecordNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(NewUseCarAssResultActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onDataJsonUpdate(String json) {
                Gson gson = new Gson();
                mSellRecordBean = gson.fromJson(json, SellRecordBean.class);
                if ("success".equals(mSellRecordBean.getStatus())) {
                    addRecordView();
                } else {
                    Toast.makeText(NewUseCarAssResultActivity.this, mSellRecordBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, 1);
        mSellRecordNetDataJson.setUrl("/mobile/eval/deal-prices/");
        mSellRecordNetDataJson.addParam("city", assessmentData.getCity());
        mSellRecordNetDataJson.addParam("brand", assessmentData.getBrandSlug());
        mSellRecordNetDataJson.addParam("model", assessmentData.getModelSlug());
        mSellRecordNetDataJson.addParam("model_detail", assessmentData.getModelDetailSlug());
        mSellRecordNetDataJson.addParam("intent", "buy");
        mSellRecordNetDataJson.request("get");
    }

    /**
     * Rebuilds the rows from scratch each time. For example, five records collapsed show three
     * rows and "more", and expanded show all five. Three or fewer always show in full with more_ll
     * hidden. With zero records, the record section is not made visible.
     */
    private void addRecordView() {
        sell_record_ll.removeAllViews();
        if (mSellRecordBean.getData() != null) {
            int size = mSellRecordBean.getData().size();
            if (size <= 3) {
                more_ll.setVisibility(View.GONE);
            } else {
                more_ll.setVisibility(View.VISIBLE);
                if (isLoadState) {
                    size = 3;
                    load_state_tv.setText("查看更多 ");
                    load_state_img.setSelected(false);
                } else {
                    load_state_tv.setText("收起  ");
                    load_state_img.setSelected(true);
                }
            }

            if (size > 0) {
                include_sell_record_ll.setVisibility(View.VISIBLE);
                for (int i = 0; i < size; i++) {
                    View view = LayoutInflater.from(NewUseCarAssResultActivity.this).inflate(R.layout.sell_record_item,
                            null);
                    TextView model_txt = (TextView) view.findViewById(R.id.model_txt);
                    TextView carName = (TextView) view.findViewById(R.id.carName);
                    TextView price = (TextView) view.findViewById(R.id.price);
                    TextView detail = (TextView) view.findViewById(R.id.detail);
                    TextView time = (TextView) view.findViewById(R.id.time);
                    SellRecordBean.DataBean data = mSellRecordBean.getData().get(i);
                    // Rows whose model detail matches the assessed car show the same-model badge.
                    if (data.getModel_detail_slug().equals(assessmentData.getModelDetailSlug())) {
                        // 相同车型标志显示
                        model_txt.setVisibility(View.VISIBLE);
                    } else {
                        model_txt.setVisibility(View.GONE);
                    }
                    carName.setText(data.getModel_zh() + " " + data.getModel_detail_zh());
                    price.setText(data.getPrice());
                    detail.setText(data.getMile() + "万公里 | " + data.getYear() + "年上牌 | " + data.getCity());
                    time.setText("成交于" + TimeUtils.timeFormat(data.getDeal_time()));
                    sell_record_ll.addView(view);
                }
            }

        }

    }

    /**
     * The dialog is created once and reused, and any pick result closes this screen. An analytics
     * event is sent each time the dialog is shown.
     */
    private void showGetPhoneDialog() {
        if (getPhoneDialog == null) {
            getPhoneDialog = new GetPhoneDialog(this);
            getPhoneDialog.setOnPickResultListener(new GetPhoneDialog.OnPickResultListener() {

                @Override
                public void onResult(int result) {
                    finish();
                }
            });
        }
        getPhoneDialog.show(0);
        MobclickAgent.onEvent(this, "ReckonMobileAlertShow");
    }
}
