/*
 * Runs the quick car-selling form: it collects model, registration year and month, mileage and
 * city, prefilled from the AssessmentData singleton, and walks the user through a chain of server
 * requests. step1 validates the form and starts a duplicate-listing check; that check leads to
 * getDealerCount, whose response is rendered by initChannelView as tappable dealer rows split into
 * two groups. Tapping a row flips the isChecked flag on its entity inside sellCarPlatBean, and the
 * submit button reads those flags to build the dealer list that sellCar posts. The success
 * response opens SellSucceedActivity, while an empty dealer list or an empty success list goes to
 * NoDearsSellActivity. Each request helper is created on first use, reused, and cancelled in
 * onDestroy.
 */
package com.dalritor.activity.sell;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalritor.R;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.BaseActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.adapter.LooperAdapter;
import com.dalritor.adapter.MaterialAdapter;
import com.dalritor.api.Piont;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.DataManager;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.SellCarPlatBean;
import com.dalritor.bean.car.SelectShopSucceedData;
import com.dalritor.constant.Const;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.view.DatePickerDialog;
import com.dalritor.view.RLScrollView;
import com.dalritor.view.SellSameCarDialog;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.widget.autoviewpagers.ColorPointHintView;
import com.dalritor.widget.autoviewpagers.RollPagerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantSellCarActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for FreeSellCarActivity. A RESULT_OK for it reloads the whole form from
     * AssessmentData.
     */
    private static final int EVAL_HISTORY = 5;

    /**
     * onActivityResult matches car-type results through the literal case 1, so this constant and
     * that case must keep the same value.
     */
    private static final int REQUEST_CAR_TYPE = 1;

    /**
     * Request code for CityActivity. Its result sets the city and clears the dealer rows.
     */
    private static final int REQUEST_CITY = 3;

    /**
     * A RESULT_OK arriving with this request code finishes the activity.
     */
    private static final int Ass = 1001;

    /**
     * Request code for LoginActivity when history is opened while logged out. A successful login
     * goes straight on to FreeSellCarActivity.
     */
    private static final int HISTROY = 8;

    /**
     * Shown while the duplicate check, dealer list and submit requests are running, and dismissed
     * in each of their callbacks.
     */
    private LoadingDialog progressDialog;

    // View related parameters.
    private TextView carTypeText;

    /**
     * Shows either the chosen registration date or a placeholder. step1 and the text watcher treat
     * the placeholder texts as "not chosen".
     */
    private TextView dateLicenseText;

    /**
     * City text; it is sent verbatim as the city parameter of the dealer-list and submit requests.
     */
    private TextView cityText;

    /**
     * Unit label beside the mileage box. It switches between the unit text and the mileage
     * placeholder, depending on focus and on whether the box is empty.
     */
    private TextView mileTypeTextView;

    /**
     * Year-month picker, rebuilt by getMaxMinYear and onCarTypeSelect. It stays null until one of
     * them runs, which the registration-date click checks before calling show.
     */
    private DatePickerDialog dateDialog;

    /**
     * Mileage input. step1 accepts at most five characters that parse to a number from 0 to 100
     * inclusive.
     */
    private EditText mDistanceEdit;

    private Button sellcarButton;

    private ImageView mImageView;

    private TextView mTextView;

    private LayoutInflater mLayoutInflater;

    private GridView mGridView;

    private TextView history;

    private NetDataJson netWork;

    private NetDataJson sameNetDataJson;

    private LinearLayout channelMainView;

    private LinearLayout channelView1;

    private LinearLayout channelView2;

    /**
     * Hidden until clearPlats shows it after an input changes. Tapping it re-runs step1 to fetch
     * dealers for the new values.
     */
    private Button mNextStepBtn;

    private RLScrollView mScrollView;

    /**
     * Holds the rows for entries whose dealer_type is "dealer". channelView1 wraps it and is
     * hidden when there are none.
     */
    private LinearLayout paimaiLinearLayout;

    /**
     * Holds the rows for every other dealer_type. channelView2 wraps it.
     */
    private LinearLayout jishouLinearLayout;

    /**
     * Slugs are what the requests send; the matching name fields are only displayed and passed to
     * CategoryActivity.
     */
    private String mBrandSlug;

    private String mModelSlug;

    private String mModelDetailSlug;

    private String mBrandName;

    private String mModelName;

    private String mModelDetailName;

    /**
     * Registration year and month. The date picker callback writes them, and they are sent with
     * the dealer-list and submit requests.
     */
    private String mYear;

    private String mMonth;

    /**
     * Registration-year bounds kept as strings. A null maxyear keeps the year picker from opening.
     */
    private String minyear;

    private String maxyear;

    /**
     * Mileage normalised by step1 through Double, so an input of "8" is stored as "8.0" before it
     * is sent or saved.
     */
    private String mile;

    /**
     * Last parsed dealer-list response. Its entities carry the isChecked flags that the rows
     * toggle and the submit click reads.
     */
    private SellCarPlatBean sellCarPlatBean;

    private List<SellCarPlatBean.CooperationDealersEntity> paimais = new ArrayList<>();

    private List<SellCarPlatBean.CooperationDealersEntity> jishous = new ArrayList<>();

    /**
     * Checked entities from both groups, rebuilt on every submit click; getDealers joins their
     * names.
     */
    private List<SellCarPlatBean.CooperationDealersEntity> allPlats = new ArrayList<>();

    private AssessmentData mAssessData;

    private UserManager mUserManager;

    private NetDataJson subnetWork;

    private NetDataJson mNetModelDetail;

    private RollPagerView mRollPagerView;

    private LooperAdapter mLooperAdapter;

    private LinearLayout rollLinearLayout;

    /**
     * Set on the first successful banner build, so initBanner adds the pager at most once.
     */
    private boolean isShowBanner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These base-class fields are assigned before super.onCreate, so they already hold their
        // values when the base onCreate runs.
        isSendData = true;
        isScrollPage = true;
        action = "sell";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_want_sell_car);
        PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarView);
        // Needed for refresh to receive events; onDestroy unregisters to match.
        EventBus.getDefault().register(this);
        setTitle("快速卖车");
        mUserManager = new UserManager(this);
        // The instance returned by LoadUserInfo replaces the bare one. getPhone repeats this
        // reload if the cached phone is empty.
        mUserManager = mUserManager.LoadUserInfo();
        progressDialog = new LoadingDialog(this);
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(Object o) {
        // Reacts only to posted objects whose toString is "notification". Because of isShowBanner,
        // a repeat event does nothing once a banner has been built.
        if ("notification".equals(o.toString())) {
            initBanner();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels and drops each request helper that was created, then unregisters from EventBus.
        super.onDestroy();
        if (this.netWork != null) {
            this.netWork.cancelTask();
            this.netWork = null;
        }

        if (this.sameNetDataJson != null) {
            this.sameNetDataJson.cancelTask();
            this.sameNetDataJson = null;
        }

        if (this.subnetWork != null) {
            this.subnetWork.cancelTask();
            this.subnetWork = null;
        }

        if (this.mNetModelDetail != null) {
            this.mNetModelDetail.cancelTask();
            this.mNetModelDetail = null;
        }

        EventBus.getDefault().unregister(this);

    }

    /**
     * Builds the banner from the app-wide BannerBean, but only when its status is "success".
     * isShowBanner is set before the entry list is checked, so an empty list also blocks later
     * attempts.
     */
    public void initBanner() {
        BannerBean bannerBean = GPJApplication.getInstance().mBannerBean;
        if (!isShowBanner && bannerBean != null && "success".equals(bannerBean.getStatus())) {
            isShowBanner = true;

            List<BannerBean.DataEntity.EvalEntity> dataEntities = bannerBean.getData()
                    .getSellcar();

            if (dataEntities != null && dataEntities.size() > 0) {
                // The pager is added to the layout only after the first image loads, so its height
                // follows that image's aspect ratio.
                Glide.with(this).load(dataEntities.get(0).getImg()).into(
                        new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                int width = getResources().getDisplayMetrics().widthPixels;
                                // Scales height to the screen width, multiplying before dividing
                                // to keep integer precision. For example, a 750×300 image on a
                                // 1080-pixel-wide screen gives 300*1080/750 = 432.
                                int height = resource.getIntrinsicHeight() * width / resource.getIntrinsicWidth();
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                                rollLinearLayout.addView(mRollPagerView, lp);
                            }
                        });
                // Replaces the static top image with the pager; the adapter is attached now, while
                // the pager joins the layout when the image callback fires.
                findViewById(R.id.image_top).setVisibility(View.GONE);
                mRollPagerView.setVisibility(View.VISIBLE);
                mLooperAdapter = new LooperAdapter(mRollPagerView, dataEntities, this, getSupportFragmentManager(), false);
                mRollPagerView.setAdapter(mLooperAdapter);
            }
        }
    }


    /**
     * Binds the views, restores the last form values from AssessmentData, starts the year-range
     * request, and finally runs step1. With complete prefilled values, step1 goes straight on to
     * the duplicate check.
     */
    private void initView() {
        rollLinearLayout = (LinearLayout) findViewById(R.id.rollmain);
        // The pager is created in code and stays hidden and detached until initBanner succeeds. It
        // auto-advances every 3000 ms.
        mRollPagerView = new RollPagerView(this);
        mRollPagerView.setHintView(new ColorPointHintView(this, Color.WHITE, Color.GRAY));
        mRollPagerView.setPlayDelay(3000);
        mRollPagerView.setVisibility(View.GONE);
        mileTypeTextView = (TextView) findViewById(R.id.mile_type);

        // Must run after mRollPagerView and rollLinearLayout are set, because initBanner uses
        // both.
        initBanner();
        history = (TextView) findViewById(R.id.history);
        // Right top button view

        mImageView = (ImageView) findViewById(R.id.right_img);
        mImageView.setImageResource(R.drawable.kefu_phone);

        mTextView = (TextView) findViewById(R.id.right_title);
        mTextView.setText("客服");
        mTextView.setVisibility(View.VISIBLE);
        mImageView.setVisibility(View.VISIBLE);
        mImageView.setOnClickListener(this);
        mTextView.setOnClickListener(this);
        history.setOnClickListener(this);

        mLayoutInflater = LayoutInflater.from(this);

        mScrollView = (RLScrollView) findViewById(R.id.scrollview);
        sellcarButton = (Button) findViewById(R.id.sell_car_view);

        channelMainView = (LinearLayout) findViewById(R.id.channel_main);
        channelView1 = (LinearLayout) findViewById(R.id.channel_view1);
        channelView2 = (LinearLayout) findViewById(R.id.channel_view2);
        paimaiLinearLayout = (LinearLayout) findViewById(R.id.paimai_view);
        jishouLinearLayout = (LinearLayout) findViewById(R.id.jishou_view);

        mNextStepBtn = (Button) findViewById(R.id.btn_next_step);
        mDistanceEdit = (EditText) findViewById(R.id.editText);
        mGridView = (GridView) findViewById(R.id.gridview);

        mGridView.setAdapter(new MaterialAdapter(this));

        // set the button onclick listener
        sellcarButton.setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        // Hidden at start, because step1 runs automatically at the end of initView.
        mNextStepBtn.setVisibility(View.GONE);

        carTypeText = (TextView) findViewById(R.id.txt_model);
        dateLicenseText = (TextView) findViewById(R.id.txt_year);
        cityText = (TextView) findViewById(R.id.txt_city);
        carTypeText.setOnClickListener(this);
        dateLicenseText.setOnClickListener(this);
        cityText.setOnClickListener(this);

        // The watchers are attached before the setText calls below, so the prefilled texts already
        // get the value or placeholder colour.
        initListener();

        mAssessData = AssessmentData.getInstance();
        mBrandSlug = mAssessData.getBrandSlug();
        mModelSlug = mAssessData.getModelSlug();
        mModelDetailSlug = mAssessData.getModelDetailSlug();

        mBrandName = mAssessData.getBrandName();
        mModelName = mAssessData.getModelName();
        mModelDetailName = mAssessData.getModelDetailName();

        carTypeText.setText(mAssessData.getModelName() + " " + mAssessData.getModelDetailName());
        dateLicenseText.setText(mAssessData.getYear() + "年" + mAssessData.getMonth() + "月");
        mYear = mAssessData.getYear();
        mMonth = mAssessData.getMonth();

        // Whole numbers are shown without decimals: a stored "8.0" gives m = 8.0 and shows "8",
        // while "8.5" is shown as stored. An empty stored mileage leaves m at 0 and shows "0".
        double m = 0;
        if (!TextUtils.isEmpty(mAssessData.getMile())) {
            m = Double.parseDouble(mAssessData.getMile());
        }

        if (m % 1 == 0) {
            mDistanceEdit.setText("" + (int) m);
        } else {
            mDistanceEdit.setText(mAssessData.getMile());
        }

        mileTypeTextView.setText("万公里");
        cityText.setText(mAssessData.getCity());

        // Gaining focus records a point and shows the unit text. Losing focus with an empty box
        // shows the mileage placeholder instead.
        mDistanceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarSelectMile);
                    mileTypeTextView.setText("万公里");
                } else {
                    if (!TextUtils.isEmpty(mDistanceEdit.getText().toString())) {
                        mileTypeTextView.setText("万公里");
                    } else {
                        mileTypeTextView.setText("行驶里程");
                    }
                }
            }
        });

        // Fetches the registration-year range for the restored model; the response builds
        // dateDialog.
        getMaxMinYear();

        step1();

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.right_title:
            case R.id.right_img:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarService);
                // Starts a direct call to the fixed service number rather than opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            case R.id.history:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarReckonHistory);

                // A logged-out user goes through LoginActivity first. onActivityResult then opens
                // FreeSellCarActivity under EVAL_HISTORY.
                if (!GPJApplication.getInstance().isLogin()) {
                    intent = new Intent(this, LoginActivity.class);
                    startActivityForResult(intent, HISTROY);
                    break;
                } else {
                    intent = new Intent(this, FreeSellCarActivity.class);
                    startActivityForResult(intent, EVAL_HISTORY);
                    break;
                }

            case R.id.btn_next_step:
                step1();
                break;
            case R.id.txt_model:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarSelectBrand);
                // Opens the model picker only after DataManager reports its data loaded. The
                // current selection is passed along, and the result arrives through
                // onCarTypeSelect with type 0.
                if (!DataManager.getInstance().getLoadingDataSuccess()) {
                    Toast.makeText(this, "数据未加载成功,请检查网络是否连接!", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent it = new Intent();
                    it.setClass(this, CategoryActivity.class);
                    it.putExtra(Const.BRAND_NAME_KEY, mBrandName);
                    it.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);
                    it.putExtra(Const.MODEL_NAME_KEY, mModelName);
                    it.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
                    it.putExtra(Const.MODEL_DETAIL_NAME_KEY, mModelDetailName);
                    it.putExtra(Const.MODEL_DETAIL_SLUG_KEY, mModelDetailSlug);
                    it.putExtra("needModelDetailFragment", true);
                    startActivityForResult(it, REQUEST_CAR_TYPE);
                }
                break;
            case R.id.txt_year:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarSelectTime);
                // The date picker opens only once a model is chosen and both dateDialog and
                // maxyear are set.
                if (TextUtils.isEmpty(carTypeText.getText().toString())
                        || carTypeText.getText().toString().equals("请选择您的爱车型号")) {
                    Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
                } else {
                    if (dateDialog != null && maxyear != null) {
                        dateDialog.show();
                    } else {
                        Toast.makeText(this, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.txt_city:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarSelectCity);
                intent = new Intent(this, CityActivity.class);
                intent.putExtra("needProvince", false);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            case R.id.sell_car_view:
                PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarCommit);
                StepMonitor.getInstance().addMonitor(new Monitor("click", "sell_submit", System.currentTimeMillis(), 1.0F));

                // Both lists are rebuilt from scratch, so rows unchecked since the last submit
                // drop out.
                allPlats.clear();

                SelectShopSucceedData succeedData = SelectShopSucceedData.getInstance();
                succeedData.clearList();

                // Walks the full dealer list rather than the two group lists; both groups hold the
                // same entity objects, so the flags match.
                int size = sellCarPlatBean.getCooperation_dealers().size();
                for (int i = 0; i < size; i++) {
                    if (sellCarPlatBean.getCooperation_dealers().get(i).isChecked) {
                        allPlats.add(sellCarPlatBean.getCooperation_dealers().get(i));
                        succeedData.shopSucceed.add(succeedData.setShopAttribute(sellCarPlatBean.getCooperation_dealers().get(i).getCompany_name(), sellCarPlatBean.getCooperation_dealers().get(i).getLogo()));
                    }
                }
                // With nothing checked the request is not sent.
                if (allPlats.size() == 0) {
                    Toast.makeText(this, "请选择渠道", Toast.LENGTH_SHORT).show();
                } else {
                    sellCar();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the fields in order and stops at the first failure with one toast. Only a fully
     * valid form reaches getIfSameCar.
     */
    private void step1() {
        if (TextUtils.isEmpty(carTypeText.getText().toString()) || "请选择您的爱车型号".equals(carTypeText.getText().toString())) {
            Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(dateLicenseText.getText().toString())
                || "上牌时间".equals(dateLicenseText.getText().toString())) {
            Toast.makeText(this, "请选择上牌时间!", Toast.LENGTH_SHORT).show();
        } else {
            mile = mDistanceEdit.getText().toString();
            if (TextUtils.isEmpty(mile)) {
                Toast.makeText(this, "请输入里程!", Toast.LENGTH_SHORT).show();
            } else if (mile.length() > 5) {
                Toast.makeText(this, "请输入正确的公里数，小数和整数均不能超过2位数!", Toast.LENGTH_SHORT).show();
            } else {
                Double distance = Double.valueOf(-1);
                // Input that is not a number, such as "abc", ends here with a toast and nothing
                // further.
                try {
                    distance = Double.valueOf(mile);
                } catch (NumberFormatException e) {
                    Toast.makeText(this, "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (distance < 0 || distance > 100) {
                    Toast.makeText(this, "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(cityText.getText().toString())) {
                    Toast.makeText(this, "请选择城市!", Toast.LENGTH_SHORT).show();
                } else {
                    // Stores the parsed value back as text, so "8" becomes "8.0".
                    mile = distance + "";
                    getIfSameCar();
                }
            }
        }
    }

    private void sellCar() {
        // Shows the dialog only if it is not already up, since this can follow other requests.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // The listener is built only on the first submit; later submits reuse the helper and just
        // add their parameters again.
        if (subnetWork == null) {
            subnetWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    progressDialog.dismiss();
                    String car_id = "";
                    String shopName[] = new String[0];
                    // If car_id or success_dealers is missing, the exception leaves shopName at
                    // length zero, so the flow falls through to gotoNodears.
                    try {
                        car_id = json.getString("car_id");
                        JSONArray jsa = (JSONArray) json.get("success_dealers");
                        shopName = new String[jsa.length()];
                        for (int i = 0; i < jsa.length(); i++) {
                            shopName[i] = jsa.get(i).toString();
                        }
                    } catch (JSONException e) {

                    }

                    int size = shopName.length;

                    // At least one accepting dealer opens the success screen with their names and
                    // the car id. Otherwise the user is sent to the no-dealer flow.
                    if (size > 0) {
                        Intent it = new Intent(WantSellCarActivity.this, SellSucceedActivity.class);
                        it.putExtra("shopName", shopName);
                        it.putExtra("car_id", car_id);
                        startActivity(it);
                    } else {
                        gotoNodears();
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Send network request
        subnetWork.addParam("brand", mBrandSlug);
        subnetWork.addParam("model", mModelSlug);
        subnetWork.addParam("model_detail", mModelDetailSlug);
        subnetWork.addParam("year", mYear);
        subnetWork.addParam("month", mMonth);
        subnetWork.addParam("mile", mile);
        subnetWork.addParam("city", cityText.getText().toString());
        // Checked dealer names joined by getDealers, for example "A-B".
        subnetWork.addParam("dealers", getDealers());
        subnetWork.addParam("contact", "AndroidUser");
        // Phone comes from getPhone, which may reload user info.
        subnetWork.addParam("phone", getPhone());

        subnetWork.setUrl("/mobile/sell/car/push-car-to-cooperation/");
        subnetWork.request("post");

    }

    private String getPhone() {
        String phone = "";
        // An empty cached phone triggers a fresh LoadUserInfo, so a phone stored after onCreate is
        // picked up; the result may still be empty.
        if (TextUtils.isEmpty(mUserManager.getPhone())) {
            mUserManager = new UserManager(this);
            mUserManager = mUserManager.LoadUserInfo();
            phone = mUserManager.getPhone();
        } else {
            phone = mUserManager.getPhone();
        }
        return phone;
    }

    private String getDealers() {
        String Dealers = "";
        // Appends a dash after every name, then trims the last one: ["A","B"] becomes "A-B-" and
        // then "A-B". An empty allPlats returns "".
        for (int i = 0; i < allPlats.size(); i++) {
            Dealers += allPlats.get(i).getCompany_name() + "-";
        }
        if (!TextUtils.isEmpty(Dealers)) {
            Dealers = Dealers.substring(0, Dealers.length() - 1);
        }

        return Dealers;
    }

    private void getDealerCount() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Built once with a string listener, so the raw JSON goes through Gson into
        // SellCarPlatBean. A non-success status shows the server message and leaves the rows as
        // they were.
        if (netWork == null) {
            netWork = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonUpdate(String json) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    sellCarPlatBean = gson.fromJson(json, SellCarPlatBean.class);
                    if ("success".equals(sellCarPlatBean.getStatus())) {
                        initChannelView();
                    } else {
                        Toast.makeText(getApplicationContext(), sellCarPlatBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), errorMessage, Toast.LENGTH_SHORT).show();
                }
            }, 1);
        }
        netWork.addParam("brand", mBrandSlug);
        netWork.addParam("model", mModelSlug);
        netWork.addParam("model_detail", mModelDetailSlug);
        netWork.addParam("city", cityText.getText().toString());
        netWork.addParam("mile", mile);
        netWork.addParam("month", mMonth);
        // Falls back to the AssessmentData year when no year has been picked in this screen.
        netWork.addParam("year", TextUtils.isEmpty(mYear) ? mAssessData.getYear() : mYear);
        netWork.setUrl("/mobile/sell/car/get-cooperation/");
        netWork.request("get");
    }

    private void initChannelView() {
        // A missing or empty dealer list hides the channel area and moves on to
        // NoDearsSellActivity.
        if (sellCarPlatBean == null || sellCarPlatBean.getCooperation_dealers().size() == 0) {
            channelMainView.setVisibility(View.GONE);
            gotoNodears();
        } else {
            channelMainView.setVisibility(View.VISIBLE);
            mNextStepBtn.setVisibility(View.GONE);

            // The groups are rebuilt on each response. An entry goes to the first group only when
            // dealer_type is exactly "dealer"; everything else, including null, goes to the
            // second.
            paimais.clear();
            jishous.clear();

            List<SellCarPlatBean.CooperationDealersEntity> cooperationDealersEntities = sellCarPlatBean
                    .getCooperation_dealers();

            int size = cooperationDealersEntities.size();
            for (int i = 0; i < size; i++) {
                if ("dealer".equals(cooperationDealersEntities.get(i).getDealer_type())) {
                    paimais.add(cooperationDealersEntities.get(i));
                } else {
                    jishous.add(cooperationDealersEntities.get(i));
                }
            }

            size = paimais.size();
            if (size == 0) {
                channelView1.setVisibility(View.GONE);
            } else {
                channelView1.setVisibility(View.VISIBLE);
                // Old rows are removed before inflating new ones, so repeated responses do not
                // stack rows.
                paimaiLinearLayout.removeAllViews();
                View view;
                ImageView networkImageView;
                TextView priceTextView;
                TextView numTextView;
                TextView crashTextView;
                TextView car_tv;
                for (int i = 0; i < size; i++) {

                    view = mLayoutInflater.inflate(R.layout.item_select_shop, null);
                    networkImageView = (ImageView) view.findViewById(R.id.logo);
                    priceTextView = (TextView) view.findViewById(R.id.price);
                    numTextView = (TextView) view.findViewById(R.id.num);
                    crashTextView = (TextView) view.findViewById(R.id.crash);
                    car_tv = (TextView) view.findViewById(R.id.car_tv);
                    final ImageView checkImageView = (ImageView) view.findViewById(R.id.check);
                    ImageLoad.LoadImage(networkImageView, paimais.get(i).getLogo(), R.drawable.trans, R.drawable.trans, this);
                    priceTextView.setText(paimais.get(i).getAverage_price() + "万元");
                    String nums = paimais.get(i).getSell_count();
                    numTextView.setText("已有 " + nums + " 人选择 | " + "返现");
                    // The icon starts from the entity's current flag rather than always unchecked.
                    if (paimais.get(i).isChecked) {
                        checkImageView.setImageResource(R.drawable.sellcar_check);
                    } else {
                        checkImageView.setImageResource(R.drawable.sellcar_uncheck);
                    }
                    car_tv.setText(paimais.get(i).getCompany_name());

                    // Cashback arrives as a string and is parsed to an int; a value of 0 or below
                    // hides the label.
                    int crash = Integer.parseInt(paimais.get(i).getCashback());
                    if (crash > 0) {
                        crashTextView.setText("返现" + crash + "元");
                    } else {
                        crashTextView.setVisibility(View.GONE);
                    }
                    // The row's tag holds its entity, so the click handler flips the flag on the
                    // same object the submit click later reads.
                    view.setTag(paimais.get(i));

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SellCarPlatBean.CooperationDealersEntity entity = (SellCarPlatBean.CooperationDealersEntity) v
                                    .getTag();
                            entity.isChecked = !entity.isChecked;
                            if (entity.isChecked) {
                                checkImageView.setImageResource(R.drawable.sellcar_check);
                            } else {
                                checkImageView.setImageResource(R.drawable.sellcar_uncheck);
                            }
                        }

                    });
                    paimaiLinearLayout.addView(view);
                }
            }

            size = jishous.size();
            if (size == 0) {
                channelView2.setVisibility(View.GONE);
            } else {
                jishouLinearLayout.removeAllViews();
                channelView2.setVisibility(View.VISIBLE);

                View view;
                ImageView networkImageView;
                TextView priceTextView;
                TextView numTextView;
                TextView crashTextView;
                TextView car_tv;

                for (int i = 0; i < size; i++) {

                    view = mLayoutInflater.inflate(R.layout.item_select_shop, null);
                    networkImageView = (ImageView) view.findViewById(R.id.logo);
                    priceTextView = (TextView) view.findViewById(R.id.price);
                    numTextView = (TextView) view.findViewById(R.id.num);
                    crashTextView = (TextView) view.findViewById(R.id.crash);
                    final ImageView checkImageView = (ImageView) view.findViewById(R.id.check);
                    car_tv = (TextView) view.findViewById(R.id.car_tv);
                    ImageLoad.LoadImage(networkImageView, jishous.get(i).getLogo(), R.drawable.trans, R.drawable.trans, this);
                    priceTextView.setText(jishous.get(i).getAverage_price() + "万元");
                    String nums = jishous.get(i).getSell_count();
                    numTextView.setText("已有 " + nums + " 人选择 | " + "返现");
                    int crash = Integer.parseInt(jishous.get(i).getCashback());
                    if (crash > 0) {
                        crashTextView.setText("返现" + crash + "元");
                    } else {
                        crashTextView.setVisibility(View.GONE);
                    }

                    if (jishous.get(i).isChecked) {
                        checkImageView.setImageResource(R.drawable.sellcar_check);
                    } else {
                        checkImageView.setImageResource(R.drawable.sellcar_uncheck);
                    }
                    car_tv.setText(jishous.get(i).getCompany_name());
                    view.setTag(jishous.get(i));

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unlike the first group, toggling a row in this group also records a
                            // point.
                            PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarChoosePlatform);
                            SellCarPlatBean.CooperationDealersEntity entity = (SellCarPlatBean.CooperationDealersEntity) v
                                    .getTag();
                            entity.isChecked = !entity.isChecked;
                            if (entity.isChecked) {
                                checkImageView.setImageResource(R.drawable.sellcar_check);
                            } else {
                                checkImageView.setImageResource(R.drawable.sellcar_uncheck);
                            }
                        }
                    });

                    jishouLinearLayout.addView(view);
                }
            }
            // Scroll to chose the sell car channel
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    int[] location = new int[2];
                    channelMainView.getLocationOnScreen(location);
                    mScrollView.smoothScrollTo(0, location[1] - 100);
                }
            }, 200);
        }
    }

    /**
     * Clears AssessmentData and refills it with the current form values before opening
     * NoDearsSellActivity, so that screen and a later visit here start from this car.
     */
    private void gotoNodears() {
        AssessmentData data = AssessmentData.getInstance();
        data.clear();
        data.setBrandName(mBrandName);
        data.setBrandSlug(mBrandSlug);
        data.setMile(mile);
        data.setModelDetailName(mModelDetailName);
        data.setModelDetailSlug(mModelDetailSlug);
        data.setModelName(mModelName);
        data.setModelSlug(mModelSlug);
        data.setModelThumbnail("");
        data.setMonth("" + mMonth);
        data.setYear("" + mYear);
        data.setCity(cityText.getText().toString());
        Intent intent = new Intent(this, NoDearsSellActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act; a cancelled picker leaves the form unchanged.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                case 1:
                    Bundle b = data.getExtras();
                    onCarTypeSelect(b, 0);
                    break;
                case REQUEST_CITY:
                    // A non-null city replaces the text and clears the dealer rows, since the
                    // dealer list depends on the city.
                    String city = data.getExtras().getString("city");
                    if (city != null) {
                        cityText.setText(city);
                        clearPlats();
                    }
                    break;
                case EVAL_HISTORY:
                    // Reloads every form field from the AssessmentData that the history screen
                    // left behind, then refreshes the year range and clears the dealer rows.
                    AssessmentData mAssessData = AssessmentData.getInstance();
                    mBrandSlug = mAssessData.getBrandSlug();
                    mBrandName = mAssessData.getBrandName();
                    mModelSlug = mAssessData.getModelSlug();
                    mModelName = mAssessData.getModelName();
                    mModelDetailSlug = mAssessData.getModelDetailSlug();
                    mModelDetailName = mAssessData.getModelDetailName();

                    carTypeText.setText(mAssessData.getModelName() + " "
                            + mAssessData.getModelDetailName());
                    dateLicenseText.setText(mAssessData.getYear() + "年" + mAssessData.getMonth()
                            + "月");
                    mYear = mAssessData.getYear();
                    mMonth = mAssessData.getMonth();

                    // Reload the registration year range of the model
                    getMaxMinYear();

                    double m = Double.parseDouble(mAssessData.getMile());
                    if (m % 1 == 0) {
                        mDistanceEdit.setText("" + (int) m);
                    } else {
                        mDistanceEdit.setText(mAssessData.getMile());
                    }

                    cityText.setText(mAssessData.getCity());
                    clearPlats();
                    break;
                // Login succeeded, so continue to the history screen that was asked for.
                case HISTROY:
                    intent = new Intent(this, FreeSellCarActivity.class);
                    startActivityForResult(intent, EVAL_HISTORY);
                    break;
                case Ass:
                    finish();
                    break;

            }
        }
    }

    /**
     * Asks the server for the detail models of the current brand and model. It takes the entry
     * whose detail_model_slug equals mModelDetailSlug and builds a new dateDialog from its
     * registration-year bounds. The error callback does nothing, so any earlier dialog stays in
     * place.
     */
    private void getMaxMinYear() {
        if (mNetModelDetail == null) {
            mNetModelDetail = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    if (json != null) {
                        try {
                            JSONArray detail = json.getJSONArray("detail_model");
                            if (detail == null) {
                                return;
                            }
                            for (int i = 0; i < detail.length(); i++) {
                                JSONObject jo = detail.getJSONObject(i);
                                if (jo != null
                                        && mModelDetailSlug.equals(jo
                                        .getString("detail_model_slug"))) {
                                    // The bounds are assigned only on a slug match; with no match,
                                    // minyear and maxyear keep whatever they held before.
                                    minyear = jo.getString("min_reg_year");
                                    maxyear = jo.getString("max_reg_year");
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            // do nothing.
                        }
                        dateDialog = new DatePickerDialog(WantSellCarActivity.this);
                        dateDialog.setMinMonth(1);
                        dateDialog.setMaxMonth(12);
                        dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
                            @Override
                            public void onSelectResult(String year, String month, String day) {
                                // The picked year and month feed the requests. An empty month
                                // shows only the year in the label.
                                mYear = year;
                                mMonth = month;
                                if (TextUtils.isEmpty(month)) {
                                    dateLicenseText.setText(year + "年");
                                } else {
                                    dateLicenseText.setText(year + "年" + month + "月");
                                }
                            }
                        });
                        dateDialog.setMonthPickerVisibility(0);
                        // Uses the matched bounds when both are present; otherwise a fixed
                        // fallback year range is applied to the dialog only.
                        if (!TextUtils.isEmpty(minyear) && !TextUtils.isEmpty(maxyear)) {
                            dateDialog.setMinYear(Integer.parseInt(minyear));
                            dateDialog.setMaxYear(Integer.parseInt(maxyear));
                        } else {
                            dateDialog.setMinYear(2015);
                            dateDialog.setMaxYear(2017);
                        }
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {

                }
            });
        }

        mNetModelDetail.setUrl("/mobile/api/detail-model-query/");

        mNetModelDetail.addParam("brand", mBrandSlug);
        mNetModelDetail.addParam("model", mModelSlug);
        mNetModelDetail.request("get");
    }

    /**
     * Called when a car type has been selected.
     */
    public void onCarTypeSelect(Bundle bundle, int type) {
        // Type 0 clears the old bounds first, so a bundle without them leaves maxyear null.
        if (type == 0) {
            maxyear = null;
            minyear = null;
        }
        mBrandSlug = bundle.getString("brandSlug");
        mBrandName = bundle.getString("brandName");
        mModelSlug = bundle.getString("modelSlug");
        mModelName = bundle.getString("modelName");
        mModelDetailName = bundle.getString("modelDetailName");
        mModelDetailSlug = bundle.getString("modelDetailSlug");
        if (mModelDetailName == null) {
            carTypeText.setText(mModelName);
        } else {
            carTypeText.setText(mModelName + " " + mModelDetailName);
        }
        // Resets the date label to its placeholder, because the old date may not fit the new
        // model.
        dateLicenseText.setText("请选择");
        dateDialog = new DatePickerDialog(this);
        dateDialog.setMinMonth(1);
        dateDialog.setMaxMonth(12);
        dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
            @Override
            public void onSelectResult(String year, String month, String day) {
                mYear = year;
                mMonth = month;
                if (TextUtils.isEmpty(month)) {
                    dateLicenseText.setText(year + "年");
                } else {
                    dateLicenseText.setText(year + "年" + month + "月");
                }
            }
        });
        // The bounds come from the picker's result bundle under the keys "maxyear" and "minyear".
        maxyear = bundle.getString("maxyear");
        minyear = bundle.getString("minyear");
        dateDialog.setMonthPickerVisibility(0);
        if (!TextUtils.isEmpty(minyear) && !TextUtils.isEmpty(maxyear)) {
            dateDialog.setMinYear(Integer.parseInt(minyear));
            dateDialog.setMaxYear(Integer.parseInt(maxyear));
        }

        // Without a maximum year the user only gets a toast. Otherwise the mileage is cleared, the
        // date picker opens at once, and the dealer rows are cleared.
        if (maxyear == null) {
            Toast.makeText(this, "没有可选的上牌时间!", Toast.LENGTH_SHORT).show();
        } else {
            mDistanceEdit.setText(null);
            if (TextUtils.isEmpty(carTypeText.getText().toString())
                    || carTypeText.getText().toString().equals("请选择您的爱车型号")) {
                Toast.makeText(this, "请选择车辆型号!", Toast.LENGTH_SHORT).show();
            } else {
                if (dateDialog != null && maxyear != null) {
                    dateDialog.show();
                } else {
                    Toast.makeText(this, "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
                }
                clearPlats();
            }
        }
    }

    /**
     * Hides and empties both dealer groups and shows the next-step button. A changed input
     * therefore needs a fresh step1 before submitting.
     */
    private void clearPlats() {
        channelMainView.setVisibility(View.GONE);
        paimaiLinearLayout.removeAllViews();
        jishouLinearLayout.removeAllViews();
        mNextStepBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Asks whether this brand, model and detail was already submitted for the "platform" type.
     * Every path except an unparsable response ends in getDealerCount.
     */
    private void getIfSameCar() {
        progressDialog.show();
        if (sameNetDataJson == null) {
            sameNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    progressDialog.dismiss();
                    try {
                        JSONObject jsonObject = json.getJSONObject("data");
                        // A non-empty data object means a duplicate. The dialog shows its model
                        // name and formatted creation time, and lets the user either continue to
                        // the dealer list or open MainActivity with type "sellCar".
                        if (jsonObject != null && jsonObject.length() > 0) {
                            PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarDuplicateAlert);
                            String title = jsonObject.getString("model_detail_zh");
                            String time = Utils.getParseDay("yyyy-MM-dd HH:mm:ss", jsonObject.getString("create_time"));
                            String msg = "您已在" + time + " " + ",提交一辆" + title + " 您已无需重复提交";
                            SellSameCarDialog sellSameCarDialog = new SellSameCarDialog(WantSellCarActivity.this, msg, new SellSameCarDialog.ISellSameCar() {
                                @Override
                                public void sellSmaeCar() {
                                    PointRecordManage.getInstance().addPoint(mySelf, Piont.SellCarDuplicateAlertConfirm);
                                    getDealerCount();
                                }

                                @Override
                                public void refresh() {
                                    Intent intent = new Intent(WantSellCarActivity.this, MainActivity.class);
                                    intent.putExtra("type", "sellCar");
                                    WantSellCarActivity.this.startActivity(intent);
                                }
                            }, false);
                            sellSameCarDialog.setCanceledOnTouchOutside(false);
                            sellSameCarDialog.show();
                        } else {
                            getDealerCount();
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    progressDialog.dismiss();
                    getDealerCount();
                }
            });
        }
        sameNetDataJson.setUrl("/mobile/sell/car/get-check-duplicated-selling/");

        sameNetDataJson.addParam("brand", mBrandSlug);
        sameNetDataJson.addParam("model", mModelSlug);
        sameNetDataJson.addParam("model_detail", mModelDetailSlug);
        sameNetDataJson.addParam("type", "platform");
        sameNetDataJson.request("get");
    }

    /**
     * Adds watchers that colour each field with a placeholder colour when it is empty or shows its
     * placeholder text, and with a value colour otherwise.
     */
    private void initListener() {
        carTypeText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(carTypeText.getText().toString())
                        || "请选择您的爱车型号"
                        .equals(carTypeText.getText().toString())) {
                    carTypeText.setTextColor(Color.parseColor("#999999"));
                } else {
                    carTypeText.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        dateLicenseText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The date field has two placeholder texts: the one onCarTypeSelect sets and the
                // one step1 checks.
                if (TextUtils.isEmpty(dateLicenseText.getText().toString())
                        || "请选择".equals(dateLicenseText.getText().toString())
                        || "上牌时间"
                        .equals(dateLicenseText.getText().toString())) {
                    dateLicenseText.setTextColor(Color.parseColor("#999999"));
                } else {
                    dateLicenseText.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        mDistanceEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both the box and its unit label switch colour together.
                if (TextUtils.isEmpty(mDistanceEdit.getText().toString())) {
                    mDistanceEdit.setTextColor(Color.parseColor("#999999"));
                    mileTypeTextView.setTextColor(Color.parseColor("#999999"));
                } else {
                    mDistanceEdit.setTextColor(Color.parseColor("#333333"));
                    mileTypeTextView.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        cityText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(cityText.getText().toString())
                        || "上牌城市"
                        .equals(cityText.getText().toString())) {
                    cityText.setTextColor(Color.parseColor("#999999"));
                } else {
                    cityText.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
    }

}
