/*
 * Collects a used car's model, registration year and month, mileage and city, checks them, asks
 * the server whether the same car was already submitted, then fetches cooperating dealers, shows
 * them as checkable rows in two groups and posts the checked ones. On creation the form is
 * prefilled either from an eval-sell detail request, when MainActivity.main.fromType is
 * "evalsellcar", or from values an earlier run saved in AssPerfence. The brand, model and detail
 * fields, mYear, mMonth, mile, minyear and maxyear are shared state: the prefills,
 * onActivityResult and the DatePickerDialog callbacks write them, and each request reads them.
 * Submitting runs in this order: sellFreeCar, getIfSameCar, saveData with getDealerCount,
 * initChannelView, then the submit button's sellCarEnd and sellCar, which read the sellCarPlatBean
 * fetched earlier. Actions that need a login go through LoginActivity and resume in
 * onActivityResult by request code.
 */
package com.dalritor.activity.sell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.category.CategoryActivity;
import com.dalritor.activity.main.BaseFragment;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.adapter.LooperAdapter;
import com.dalritor.adapter.MaterialAdapter;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.DataManager;
import com.dalritor.bean.EvalDetail;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.SellCarPlatBean;
import com.dalritor.bean.car.SelectShopSucceedData;
import com.dalritor.constant.Const;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.AssPerfence;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.view.DatePickerDialog;
import com.dalritor.view.RLScrollView;
import com.dalritor.view.SellSameCarDialog;
import com.dalritor.widget.LoadingDialog;
import com.dalritor.widget.autoviewpagers.ColorPointHintView;
import com.dalritor.widget.autoviewpagers.RollPagerView;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every button and text field registered in initView, switching on the view
 * id, so a new clickable view needs both a setOnClickListener(this) call and a case in that
 * switch.
 */
public class NewSellCarFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for FreeSellCarActivity; on RESULT_OK the form is refilled from the
     * AssessmentData singleton. These codes share onActivityResult's switch with REQUEST_CAR_TYPE
     * (1) and REQUEST_CITY (3), so the six values must stay distinct.
     */
    private final static int EVAL_HISTORY = 5;
    /**
     * Request code for a login started by the next-step button; a successful login reruns
     * sellFreeCar so the user does not tap again.
     */
    private final static int LOGINING_FORSEECAR = 4;
    /**
     * Request code for a login started by the submit button; a successful login reruns sellCarEnd.
     */
    private final static int LOGINING_FORSEECARSTEP = 7;
    /**
     * Request code for a login started by the history link; a successful login goes on to
     * FreeSellCarActivity with EVAL_HISTORY.
     */
    private final static int HISTROY = 8;

    /**
     * The slug fields are what every request sends, while the name fields are only shown in
     * carTypeText; each prefill source (AssPerfence, EvalDetail, the category bundle,
     * AssessmentData) sets slugs and names together so they stay in step.
     */
    private String mBrandSlug;
    private String mBrandName;
    private String mModelSlug;
    private String mModelName;
    private String mModelDetailName;
    private String mModelDetailSlug;
    private String mModelThumbnail;
    /**
     * Year and month are kept as strings; the date dialog callback may set an empty month, in
     * which case the label shows the year alone.
     */
    private String mYear;
    /**
     * Holds the raw mileage text during validation in sellFreeCar and is then overwritten with the
     * parsed Double's string, so requests and saved data see for example "8.0" for an input of
     * "8".
     */
    private String mile;
    private String mMonth;
    private View mView;
    private EditText mDistanceEdit;
    private LinearLayout rollLinearLayout;
    // 车型选择按钮
    private static final int REQUEST_CAR_TYPE = 1;
    private TextView carTypeText;
    private Button mNextStepBtn;
    // 购买时间选择按钮
    private TextView dateLicenseText;
    private DatePickerDialog dateDialog;
    private LinearLayout channelMainView;// 渠道
    private LinearLayout channelView1;
    private LinearLayout channelView2;
    /**
     * Registration year bounds as strings; the year field's click handler opens the date dialog
     * only when maxyear is non-null, and onCarTypeSelect nulls both before reading a new range.
     */
    private String maxyear;
    private String minyear;
    private TextView history;
    /**
     * The four request objects are created lazily on first use, reused for later requests, and
     * cancelled and nulled in onDestroy.
     */
    private NetDataJson netWork;
    private NetDataJson subnetWork;
    private NetDataJson mNetModelDetail;
    private NetDataJson sameNetDataJson;
    private static final int REQUEST_CITY = 3;// 城市
    private TextView cityText;
    private UserManager mUserManager;
    private LinearLayout paimaiLinearLayout;
    private LinearLayout jishouLinearLayout;
    private LoadingDialog progressDialog;// 加载条
    private Button sellcarButton;
    private LayoutInflater mLayoutInflater;
    /**
     * Holds the cooperation dealers whose dealer_type is "dealer"; every other entity goes to
     * jishous. Both lists are refilled by initChannelView from sellCarPlatBean.
     */
    private List<SellCarPlatBean.CooperationDealersEntity> paimais = new ArrayList<SellCarPlatBean.CooperationDealersEntity>();
    /**
     * Last successful get-cooperation response; its entities' isChecked flags are the selection
     * state that the row click listeners toggle and sellCarEnd reads.
     */
    private SellCarPlatBean sellCarPlatBean;
    private List<SellCarPlatBean.CooperationDealersEntity> jishous = new ArrayList<SellCarPlatBean.CooperationDealersEntity>();
    /**
     * Rebuilt on each submit from the checked entities and joined into the "dealers" parameter by
     * getDealers.
     */
    private List<SellCarPlatBean.CooperationDealersEntity> allPlats = new ArrayList<SellCarPlatBean.CooperationDealersEntity>();
    private RLScrollView mScrollView;
    private TextView mileTypeTextView;
    private GridView mGridView;
    private RollPagerView mRollPagerView;
    private LooperAdapter mLooperAdapter;

    /**
     * Set the first time a successful banner is found, so initBanner sets up the pager at most
     * once per fragment instance.
     */
    private boolean isShowBanner = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both fields are set before super.onCreate so they already hold these values when the
        // base class's onCreate runs.
        isScrollPage = true;
        action="sell";
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before getPushData because both prefill paths write into the text
        // views that initView looks up.
        mView = inflater.inflate(R.layout.activity_want_sell_car, null);
        // The layout's own banner area stays hidden; a banner, when present, is shown through the
        // pager that initBanner adds to rollLinearLayout.
        mView.findViewById(R.id.bannerLayout).setVisibility(View.GONE);
        progressDialog = new LoadingDialog(getActivity());
        initView();
        getPushData();
        return mView;
    }

    /**
     * Chooses the prefill source; a failed request or a status other than "success" falls back to
     * the locally saved values, so the form is prefilled from AssPerfence whenever saved values
     * exist.
     */
    public void getPushData() {
        if ("evalsellcar".equals(MainActivity.main.fromType)) {
            NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonError(String s) {
                    progressDialog.dismiss();
                    fromAssessData();
                }

                @Override
                public void onDataJsonUpdate(String s) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    EvalDetail evalDetail = gson.fromJson(s, EvalDetail.class);
                    if ("success".equals(evalDetail.getStatus())) {
                        getAssDataFromPush(evalDetail);
                    } else {
                        fromAssessData();
                    }
                }
            }, 1);
            netDataJson.setUrl("/mobile/record/get-eval-sell-detail/");
            // The record id comes from the hosting activity's intent extra "typevalue".
            netDataJson.addParam("id", getActivity().getIntent().getStringExtra("typevalue"));
            netDataJson.request("get");
            // The loading dialog is shown after the request is issued and is dismissed in both the
            // error and the update callback.
            progressDialog.show();
        } else {
            fromAssessData();
        }
    }


    @Override
    public void onDestroy() {
        // Each pending request is cancelled and its field nulled; a nulled field makes the
        // matching method build a new NetDataJson if it is called again.
        super.onDestroy();

        if (netWork != null) {
            netWork.cancelTask();
            netWork = null;
        }
        if (subnetWork != null) {
            subnetWork.cancelTask();
            subnetWork = null;
        }
        if (mNetModelDetail != null) {
            mNetModelDetail.cancelTask();
            mNetModelDetail = null;
        }
        if (sameNetDataJson != null) {
            sameNetDataJson.cancelTask();
            sameNetDataJson = null;
        }
    }


    /**
     * Reads the application-wide banner data and, when the sell-car list is non-empty, shows its
     * first image's aspect ratio at full screen width and feeds all entries to LooperAdapter.
     */
    public void initBanner() {
        BannerBean bannerBean = GPJApplication.getInstance().mBannerBean;
        // The isShowBanner check makes repeated calls harmless once a banner has been set up.
        if (!isShowBanner && bannerBean != null && "success".equals(bannerBean.getStatus())) {
            isShowBanner = true;
            List<BannerBean.DataEntity.EvalEntity> dataEntities = bannerBean.getData().getSellcar();
            if (dataEntities != null && dataEntities.size() > 0) {

                Glide.with(this)
                        .load(dataEntities.get(0).getImg())
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // Height keeps the image's aspect ratio at full screen width: a
                                // 750x300 image on a 1080-pixel-wide screen gives 300 * 1080 / 750
                                // = 432 pixels.
                                int width = getResources().getDisplayMetrics().widthPixels;
                                int height = resource.getIntrinsicHeight() * width
                                        / resource.getIntrinsicWidth();
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
                                        height);
                                // The pager is added to the layout only after Glide delivers the
                                // image, because its height depends on the image size; the adapter
                                // below is attached at once.
                                rollLinearLayout.addView(mRollPagerView, lp);
                            }
                        });

                // The static top image is hidden so the pager takes its place.
                mView.findViewById(R.id.image_top).setVisibility(View.GONE);
                mRollPagerView.setVisibility(View.VISIBLE);
                mLooperAdapter = new LooperAdapter(mRollPagerView, dataEntities, getActivity(), getFragmentManager(), false);
                mRollPagerView.setAdapter(mLooperAdapter);
            }
        }
    }

    private void initView() {
        rollLinearLayout = (LinearLayout) mView.findViewById(R.id.rollmain);
        // The pager is built in code, starts hidden, and only becomes visible in initBanner when
        // banner data is available.
        mRollPagerView = new RollPagerView(getActivity());
        mRollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.GRAY));
        mRollPagerView.setPlayDelay(3000);
        mRollPagerView.setVisibility(View.GONE);
        // initBanner needs rollLinearLayout and mRollPagerView, so it must stay after their setup.
        initBanner();

        mileTypeTextView = (TextView) mView.findViewById(R.id.mile_type);
        mLayoutInflater = LayoutInflater.from(getActivity());
        mScrollView = (RLScrollView) mView.findViewById(R.id.scrollview);
        // Bottom padding of 70dp, converted to pixels with DhUtil.dip2px, leaves room below the
        // last child of the scroll view.
        mScrollView.setPadding(0, 0, 0, DhUtil.dip2px(getActivity(), 70.0F));
        sellcarButton = (Button) mView.findViewById(R.id.sell_car_view);
        channelMainView = (LinearLayout) mView.findViewById(R.id.channel_main);
        channelView1 = (LinearLayout) mView.findViewById(R.id.channel_view1);
        channelView2 = (LinearLayout) mView.findViewById(R.id.channel_view2);
        paimaiLinearLayout = (LinearLayout) mView.findViewById(R.id.paimai_view);
        jishouLinearLayout = (LinearLayout) mView.findViewById(R.id.jishou_view);
        history = (TextView) mView.findViewById(R.id.history);
        mNextStepBtn = (Button) mView.findViewById(R.id.btn_next_step);
        mDistanceEdit = (EditText) mView.findViewById(R.id.editText);
        mGridView = (GridView) mView.findViewById(R.id.gridview);
        MaterialAdapter mMaterialAdapter = new MaterialAdapter(getActivity());
        mGridView.setAdapter(mMaterialAdapter);
        history.setOnClickListener(this);
        mNextStepBtn.setOnClickListener(this);
        sellcarButton.setOnClickListener(this);
        carTypeText = (TextView) mView.findViewById(R.id.txt_model);
        dateLicenseText = (TextView) mView.findViewById(R.id.txt_year);
        cityText = (TextView) mView.findViewById(R.id.txt_city);
        // The watchers are registered before cityText receives the current city, so the initial
        // text already triggers the colour update.
        initListener();
        cityText.setText(MainActivity.main.currentCity);
        carTypeText.setOnClickListener(this);
        dateLicenseText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        // The unit label reads "万公里" while the field has focus or holds text, and goes back to the
        // "行驶里程" placeholder when the field loses focus empty.
        mDistanceEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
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


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // A user who is not logged in goes through LoginActivity first; HISTROY makes
            // onActivityResult open FreeSellCarActivity afterwards.
            case R.id.history:
                if (!GPJApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, HISTROY);
                } else {
                    Intent intent = new Intent(getActivity(), FreeSellCarActivity.class);
                    startActivityForResult(intent, EVAL_HISTORY);
                }
                break;
            // The next-step button starts the validation and dealer lookup in sellFreeCar, after a
            // login when needed.
            case R.id.btn_next_step:
                if (!GPJApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGINING_FORSEECAR);
                } else {
                    sellFreeCar();
                }
                break;
            case R.id.txt_model:
                // The model picker is blocked until DataManager reports that its data loaded, and
                // only a toast is shown in that case.
                if (!DataManager.getInstance().getLoadingDataSuccess()) {
                    Toast.makeText(getActivity(), "数据未加载成功,请检查网络是否连接!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The current selection is passed along as extras, and "needModelDetailFragment"
                // is set to true; the result comes back through REQUEST_CAR_TYPE into
                // onCarTypeSelect.
                Intent it = new Intent();
                it.setClass(getActivity(), CategoryActivity.class);
                it.putExtra(Const.BRAND_NAME_KEY, mBrandName);
                it.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);
                it.putExtra(Const.MODEL_NAME_KEY, mModelName);
                it.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
                it.putExtra(Const.MODEL_DETAIL_NAME_KEY, mModelDetailName);
                it.putExtra(Const.MODEL_DETAIL_SLUG_KEY, mModelDetailSlug);
                it.putExtra("needModelDetailFragment", true);
                startActivityForResult(it, REQUEST_CAR_TYPE);
                break;
            case R.id.txt_year:
                // The date can be picked only after a model is chosen, since the year range
                // belongs to the chosen model; the placeholder text counts as unchosen.
                if (TextUtils.isEmpty(carTypeText.getText().toString())
                        || carTypeText.getText().toString().equals("请选择您的爱车型号")) {
                    Toast.makeText(getActivity(), "请选择车辆型号!", Toast.LENGTH_SHORT).show();
                    break;
                }
                // A dialog without maxyear means the range is not known yet, so a loading toast is
                // shown instead.
                if (dateDialog != null && maxyear != null) {
                    dateDialog.show();
                } else {
                    Toast.makeText(getActivity(), "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txt_city: {
                // "needProvince" is passed as false; the chosen city returns through REQUEST_CITY.
                Intent intent = new Intent(getActivity(), CityActivity.class);
                intent.putExtra("needProvince", false);
                startActivityForResult(intent, REQUEST_CITY);
                break;
            }
            case R.id.sell_car_view:
                if (!GPJApplication.getInstance().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, LOGINING_FORSEECARSTEP);
                } else {
                    // A submit click is recorded through StepMonitor before the selection is
                    // checked.
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "sell_submit", System.currentTimeMillis(), 1.0F));
                    sellCarEnd();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Collects the checked dealers and hands them to sellCar; it relies on sellCarPlatBean from an
     * earlier getDealerCount, since the channel rows and their submit step appear only after that
     * response.
     */
    private void sellCarEnd() {
        allPlats.clear();
        SelectShopSucceedData succeedData = SelectShopSucceedData.getInstance();
        succeedData.clearList();
        // SelectShopSucceedData is cleared and refilled here with the name and logo of each
        // checked dealer, in the same order as allPlats.
        int size = sellCarPlatBean.getCooperation_dealers().size();
        for (int i = 0; i < size; i++) {
            if (sellCarPlatBean.getCooperation_dealers().get(i).isChecked) {
                allPlats.add(sellCarPlatBean.getCooperation_dealers().get(i));
                succeedData.shopSucceed.add(succeedData.setShopAttribute(sellCarPlatBean
                        .getCooperation_dealers().get(i).getCompany_name(), sellCarPlatBean
                        .getCooperation_dealers().get(i).getLogo()));
            }
        }
        // With nothing checked, a "请选择渠道" toast is shown and no request is sent.
        if (allPlats.size() == 0) {
            Toast.makeText(getActivity(), "请选择渠道", Toast.LENGTH_SHORT).show();
        } else {
            sellCar();
        }
    }


    /**
     * 发布二手车信息
     */
    private void sellFreeCar() {
        // Checks run in the order model, registration date, mileage, city; the first failing check
        // shows a toast and returns, so later fields are not examined.
        if (TextUtils.isEmpty(carTypeText.getText().toString())
                || "请选择您的爱车型号".equals(carTypeText.getText().toString())) {
            Toast.makeText(getActivity(), "请选择车辆型号!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Besides an empty label, the "上牌时间" placeholder also counts as no date chosen.
        if (TextUtils.isEmpty(dateLicenseText.getText().toString())
                || "上牌时间".equals(dateLicenseText.getText().toString())) {
            Toast.makeText(getActivity(), "请选择上牌时间!", Toast.LENGTH_SHORT).show();
            return;
        }
        mile = mDistanceEdit.getText().toString();
        if (TextUtils.isEmpty(mile)) {
            Toast.makeText(getActivity(), "请输入里程!", Toast.LENGTH_SHORT).show();
            return;
        } else if (mile.length() > 5) {
            Toast.makeText(getActivity(), "请输入正确的公里数，小数和整数均不能超过2位数!", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // A value that does not parse as a number, such as "1..2", shows the 0–100 toast and
            // stops.
            Double distance = -1d;
            try {
                distance = Double.valueOf(mile);
            } catch (NumberFormatException e) {
                Toast.makeText(getActivity(), "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                return;
            }
            // The accepted range is 0 to 100 inclusive in units of 万公里, so "99.99" passes and
            // "100.01" fails.
            if (distance < 0 || distance > 100) {
                Toast.makeText(getActivity(), "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                return;
            }
            // cityText is filled at startup from MainActivity.main.currentCity, so this check only
            // stops an empty city.
            if (TextUtils.isEmpty(cityText.getText().toString())) {
                Toast.makeText(getActivity(), "请选择城市!", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // Storing the normalised Double string here means saveData, getDealerCount and
                // sellCar all send the same form, for example "8.0" for "8".
                mile = distance + "";
                getIfSameCar();
            }
        }
    }

    /**
     * Persists the current form to AssPerfence so fromAssessData can prefill it on a later start,
     * then refreshes the assessment fragment's history when that fragment is attached.
     */
    private void saveData() {
        AssPerfence per = AssPerfence.getInstance();
        per.setBrandName(mBrandName);
        per.setBrandSlug(mBrandSlug);
        per.setMile(mile);
        per.setModelDetailName(mModelDetailName);
        per.setModelDetailSlug(mModelDetailSlug);
        per.setModelName(mModelName);
        per.setModelSlug(mModelSlug);
        per.setModelThumbnail(mModelThumbnail);
        per.setMonth(mMonth);
        per.setYear(mYear);
        // The city is taken from the label text, not from a separate field.
        per.setCity(cityText.getText().toString());
        per.setMinyear(minyear);
        per.setMaxyear(maxyear);
        per.commit();
        // All three checks are needed because MainActivity.main and its assessment fragment may be
        // absent or detached while this fragment runs.
        if (MainActivity.main != null && MainActivity.main.assessmentFragment != null
                && MainActivity.main.assessmentFragment.isAdded()) {
            MainActivity.main.assessmentFragment.intAssHistory();
        }
    }

    /**
     * 提交到平台
     */
    private void sellCar() {
        // The listener is created once, but the parameters are added again on every call, just
        // before the POST.
        progressDialog.show();
        if (subnetWork == null) {
            subnetWork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String error) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject object) {
                    progressDialog.dismiss();
                    JSONArray jsa;
                    // car_id and shopName start empty, so a response missing "car_id" or
                    // "success_dealers" ends in the empty-list branch below.
                    String car_id = "";
                    String[] shopName = {};
                    try {
                        // The JSON array's entries are converted with toString, so each entry
                        // becomes one dealer name passed to SellSucceedActivity.
                        car_id = object.getString("car_id");
                        jsa = (JSONArray) object.get("success_dealers");
                        shopName = new String[jsa.length()];
                        for (int i = 0; i < jsa.length(); i++) {
                            shopName[i] = jsa.get(i).toString();
                        }
                    } catch (JSONException e) {
                    }
                    int size = shopName.length;
                    // One or more successful dealers opens SellSucceedActivity with the names and
                    // car id; none sends the user to the no-dealer screen through gotoNodears.
                    if (size > 0) {
                        Intent it = new Intent(getActivity(), SellSucceedActivity.class);
                        it.putExtra("shopName", shopName);
                        it.putExtra("car_id", car_id);
                        startActivity(it);
                    } else {
                        gotoNodears();
                    }
                }
            });
        }
        // The car fields match the ones sent to get-cooperation, so the submission refers to the
        // same car the dealer list was fetched for.
        subnetWork.addParam("brand", mBrandSlug);
        subnetWork.addParam("model", mModelSlug);
        subnetWork.addParam("model_detail", mModelDetailSlug);
        subnetWork.addParam("year", mYear);
        subnetWork.addParam("month", mMonth);
        subnetWork.addParam("mile", mile);
        subnetWork.addParam("city", cityText.getText().toString());
        // Dealers are sent as one string of company names joined by "-", built from allPlats by
        // getDealers.
        subnetWork.addParam("dealers", getDealers());
        // The contact name is the fixed value "AndroidUser"; only the phone comes from the user's
        // stored info.
        subnetWork.addParam("contact", "AndroidUser");
        subnetWork.addParam("phone", getPhone());
        subnetWork.setUrl("/mobile/sell/car/push-car-to-cooperation/");
        subnetWork.request("post");
    }

    /**
     * Loads the stored user info through UserManager and returns its phone; when the first load
     * gives an empty phone, the info is loaded a second time and that result is returned, which
     * may still be empty.
     */
    private String getPhone() {
        mUserManager = new UserManager(getActivity());
        mUserManager = mUserManager.LoadUserInfo();
        String phone;
        if (TextUtils.isEmpty(mUserManager.getPhone())) {
            mUserManager = new UserManager(getActivity());
            mUserManager = mUserManager.LoadUserInfo();
            phone = mUserManager.getPhone();
        } else {
            phone = mUserManager.getPhone();
        }
        return phone;
    }

    /**
     * Joins the company names with "-" and strips the trailing one: ["A", "B"] builds "A-B-" and
     * returns "A-B"; an empty allPlats returns "".
     */
    private String getDealers() {
        String Dealers = "";
        for (int i = 0; i < allPlats.size(); i++) {
            Dealers = Dealers + allPlats.get(i).getCompany_name() + "-";
        }
        // The substring runs only when something was appended, so an empty list never reaches
        // substring(0, -1).
        if (!TextUtils.isEmpty(Dealers)) {
            Dealers = Dealers.substring(0, Dealers.length() - 1);
        }
        return Dealers;
    }

    // 获取支持的询价数目
    private void getDealerCount() {
        // The dealer lookup is recorded through StepMonitor, and the loading dialog stays up until
        // one of the callbacks dismisses it.
        StepMonitor.getInstance().addMonitor(new Monitor("click", "sell_getCooperation", System.currentTimeMillis(), 1.0F));
        progressDialog.show();
        // The callback parses the whole response into SellCarPlatBean and replaces
        // sellCarPlatBean, which drops any check marks from an earlier lookup.
        if (netWork == null) {

            netWork = new NetDataJson(new NetDataJson.OnStringListener() {

                @Override
                public void onDataJsonError(String errorJson) {
                    progressDialog.dismiss();
                    Toast.makeText(getActivity(), errorJson, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(String stringJson) {
                    progressDialog.dismiss();
                    Gson gson = new Gson();
                    sellCarPlatBean = gson.fromJson(stringJson, SellCarPlatBean.class);
                    // Only a "success" status builds the channel rows; any other status shows the
                    // server's msg field as a toast.
                    if ("success".equals(sellCarPlatBean.getStatus())) {
                        initChannelView();
                    } else {
                        Toast.makeText(getActivity(), sellCarPlatBean.getMsg(), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            }, 1);
        }
        // The lookup uses the normalised mile from sellFreeCar or the prefill, and the date from
        // mYear and mMonth.
        netWork.addParam("brand", mBrandSlug);
        netWork.addParam("model", mModelSlug);
        netWork.addParam("model_detail", mModelDetailSlug);
        netWork.addParam("city", cityText.getText().toString());
        netWork.addParam("mile", mile);
        netWork.addParam("year", mYear);
        netWork.addParam("month", mMonth);
        netWork.setUrl("/mobile/sell/car/get-cooperation/");
        netWork.request("get");
    }

    private void initChannelView() {
        // With no response or no dealers, the channel area is hidden and the user goes straight to
        // the no-dealer screen instead of seeing an empty list.
        if (sellCarPlatBean == null
                || sellCarPlatBean.getCooperation_dealers().size() == 0) {
            channelMainView.setVisibility(View.GONE);
            gotoNodears();
            return;
        } else {
            channelMainView.setVisibility(View.VISIBLE);
        }
        // The next-step button is hidden while dealer rows are shown; clearPlats shows it again,
        // so exactly one of the two is visible after either method.
        mNextStepBtn.setVisibility(View.GONE);
        paimais.clear();
        jishous.clear();
        // Entities are split by dealer_type: "dealer" goes to paimais and every other value,
        // including null, goes to jishous.
        List<SellCarPlatBean.CooperationDealersEntity> cooperationDealersEntities = sellCarPlatBean.getCooperation_dealers();
        int size = cooperationDealersEntities.size();
        for (int i = 0; i < size; i++) {
            if ("dealer".equals(cooperationDealersEntities.get(i).getDealer_type())) {
                paimais.add(cooperationDealersEntities.get(i));
            } else {
                jishous.add(cooperationDealersEntities.get(i));
            }
        }
        // 初始化拍卖渠道
        size = paimais.size();

        // Each group's section is hidden when its list is empty; otherwise its old rows are
        // removed before new ones are inflated, so repeated lookups do not stack rows.
        if (size == 0) {
            channelView1.setVisibility(View.GONE);
        } else {
            channelView1.setVisibility(View.VISIBLE);
            paimaiLinearLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                View view = mLayoutInflater.inflate(R.layout.item_select_shop, null);
                TextView car_tv = (TextView) view.findViewById(R.id.car_tv);
                ImageView networkImageView = (ImageView) view.findViewById(R.id.logo);
                TextView priceTextView = (TextView) view.findViewById(R.id.price);
                TextView numTextView = (TextView) view.findViewById(R.id.num);
                TextView crashTextView = (TextView) view.findViewById(R.id.crash);
                final ImageView checkImageView = (ImageView) view.findViewById(R.id.check);
                car_tv.setText(paimais.get(i).getCompany_name());
                ImageLoad.LoadImage(networkImageView, paimais.get(i).getLogo(), R.drawable.trans,
                        R.drawable.trans, getActivity());
                priceTextView.setText(paimais.get(i).getAverage_price() + "万元");
                String nums = paimais.get(i).getSell_count();
                numTextView.setText("已有 " + nums + " 人选择" + " | " + "返现");
                // The icon follows the entity's isChecked flag at build time, so rows start in
                // whatever state the freshly parsed bean holds.
                if (paimais.get(i).isChecked) {
                    checkImageView.setImageResource(R.drawable.sellcar_check);
                } else {
                    checkImageView.setImageResource(R.drawable.sellcar_uncheck);
                }
                // Cashback is parsed as an int and shown as "N元" only when positive: "30" shows
                // "30元", "0" hides the label.
                int crash = Integer.parseInt(paimais.get(i).getCashback());
                if (crash > 0) {
                    crashTextView.setText(crash + "元");
                } else {
                    crashTextView.setVisibility(View.GONE);
                }
                // The tag carries the entity so the click listener toggles that entity's
                // isChecked, which sellCarEnd reads later; checkImageView is final so each
                // listener updates its own row's icon.
                view.setTag(paimais.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each tap flips the flag and swaps the icon to match, so two taps on a
                        // row leave it as it started.
                        SellCarPlatBean.CooperationDealersEntity entity = (SellCarPlatBean.CooperationDealersEntity) v.getTag();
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
        // 初始化渠道经销商
        size = jishous.size();

        // Rows for jishous are built the same way as for paimais, including the cashback rule and
        // the toggle on tap.
        if (size == 0) {
            channelView2.setVisibility(View.GONE);
        } else {
            // Old rows are removed first so repeated lookups do not stack rows.
            jishouLinearLayout.removeAllViews();
            channelView2.setVisibility(View.VISIBLE);
            for (int i = 0; i < size; i++) {
                View view = mLayoutInflater.inflate(R.layout.item_select_shop, null);
                ImageView networkImageView = (ImageView) view.findViewById(R.id.logo);
                TextView priceTextView = (TextView) view.findViewById(R.id.price);
                TextView crashTextView = (TextView) view.findViewById(R.id.crash);
                TextView numTextView = (TextView) view.findViewById(R.id.num);
                TextView car_tv = (TextView) view.findViewById(R.id.car_tv);
                final ImageView checkImageView = (ImageView) view.findViewById(R.id.check);
                ImageLoad.LoadImage(networkImageView, jishous.get(i).getLogo(), R.drawable.trans,
                        R.drawable.trans, getActivity());
                priceTextView.setText(jishous.get(i).getAverage_price() + "万元");
                String nums = jishous.get(i).getSell_count();
                numTextView.setText("已有 " + nums + " 人选择" + " | " + "返现");
                car_tv.setText(jishous.get(i).getCompany_name());
                if (jishous.get(i).isChecked) {
                    checkImageView.setImageResource(R.drawable.sellcar_check);
                } else {
                    checkImageView.setImageResource(R.drawable.sellcar_uncheck);
                }
                int crash = Integer.parseInt(jishous.get(i).getCashback());
                if (crash > 0) {
                    crashTextView.setText(crash + "元");
                } else {
                    crashTextView.setVisibility(View.GONE);
                }
                view.setTag(jishous.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SellCarPlatBean.CooperationDealersEntity entity = (SellCarPlatBean.CooperationDealersEntity) v.getTag();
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
        // The 200 ms delay gives the newly added rows a layout pass before the section's position
        // is read.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                channelMainView.getLocationOnScreen(location);
                // Scrolls to the section's on-screen y minus 100 pixels: a section at y = 1500
                // scrolls to 1400, leaving the content above it partly in view.
                mScrollView.smoothScrollTo(0, location[1] - 100);
            }
        }, 200);
    }

    /**
     * Copies the current form into the AssessmentData singleton and opens NoDearsSellActivity,
     * which is reached when no dealers are returned or none accepts the submission.
     */
    private void gotoNodears() {
        AssessmentData data = AssessmentData.getInstance();
        // The singleton is cleared first so nothing from an earlier car survives in fields that
        // are not set below.
        data.clear();
        data.setBrandName(mBrandName);
        data.setBrandSlug(mBrandSlug);
        data.setMile(mile);
        data.setModelDetailName(mModelDetailName);
        data.setModelDetailSlug(mModelDetailSlug);
        data.setModelName(mModelName);
        data.setModelSlug(mModelSlug);
        // The thumbnail is set to an empty string instead of mModelThumbnail.
        data.setModelThumbnail("");
        data.setMonth(mMonth + "");
        data.setYear(mYear + "");
        data.setCity(cityText.getText().toString());
        // Starts the activity without a result code, so this fragment does not update when it
        // returns.
        Intent intent = new Intent(getActivity(), NoDearsSellActivity.class);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled login, leaves the form as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAR_TYPE:
                    // Type 0 tells onCarTypeSelect to drop the old year range before it reads the
                    // new one from the bundle.
                    onCarTypeSelect(data.getExtras(), 0);
                    break;
                case REQUEST_CITY:
                    // A null city leaves the label and the dealer rows as they were.
                    Bundle bundle = data.getExtras();
                    String city = bundle.getString("city");
                    if (city != null) {
                        cityText.setText(city);
                        // A new city makes the shown dealers out of date, so the rows are removed
                        // and the next-step button returns.
                        clearPlats();
                    }
                    break;
                // The login started from the next-step button succeeded, so validation and the
                // dealer lookup run now.
                case LOGINING_FORSEECAR:
                    sellFreeCar();
                    break;
                // The history screen writes its choice into the AssessmentData singleton, so every
                // field is read from there.
                case EVAL_HISTORY:
                    AssessmentData mAssessData = AssessmentData.getInstance();
                    mBrandSlug = mAssessData.getBrandSlug();
                    mBrandName = mAssessData.getBrandName();
                    mModelSlug = mAssessData.getModelSlug();
                    mModelName = mAssessData.getModelName();
                    mModelDetailSlug = mAssessData.getModelDetailSlug();
                    mModelDetailName = mAssessData.getModelDetailName();
                    carTypeText.setText(mAssessData.getModelName() + " " + mAssessData.getModelDetailName());
                    dateLicenseText.setText(mAssessData.getYear() + "年" + mAssessData.getMonth()
                            + "月");
                    mYear = mAssessData.getYear();
                    mMonth = mAssessData.getMonth();
                    // AssessmentData carries no year range, so getMaxMinYear fetches it and
                    // rebuilds the date dialog when the response arrives.
                    getMaxMinYear();

                    // A mileage that fails to parse falls back to 0 and is shown as "0.0".
                    double mile = 0;
                    try {
                        mile = Double.parseDouble(mAssessData.getMile());
                    } catch (NumberFormatException e) {

                    }
                    // Rounded to one decimal, half up: "5" becomes "5.0" and "7.26" becomes "7.3";
                    // the cursor then moves to the end of the text.
                    BigDecimal bd = new BigDecimal(mile).setScale(1, BigDecimal.ROUND_HALF_UP);
                    mDistanceEdit.setText(bd.toString());
                    mDistanceEdit.setSelection(bd.toString().length());
                    cityText.setText(mAssessData.getCity());
                    clearPlats();
                    break;
                // After logging in from the history link, the history screen opens with
                // EVAL_HISTORY so its choice still reaches the form.
                case HISTROY:
                    Intent intent = new Intent(getActivity(), FreeSellCarActivity.class);
                    startActivityForResult(intent, EVAL_HISTORY);
                    break;
                // The login started from the submit button succeeded, so the checked dealers are
                // submitted now.
                case LOGINING_FORSEECARSTEP:
                    sellCarEnd();
                    break;

            }
        }
    }

    private void getAssDataFromPush(EvalDetail evalDetail) {
        // The form is filled only when the record has a brand and a non-empty year list; otherwise
        // it is left untouched.
        if (evalDetail != null) {
            mBrandSlug = evalDetail.getData().getBrand();
            if (!TextUtils.isEmpty(mBrandSlug)) {
                int size = evalDetail.getData().getYear_list().size();
                if (size > 0) {
                    // The last list entry becomes maxyear and the first minyear, so the list is
                    // taken to be ascending: [2010, 2011, 2018] gives "2010" to "2018".
                    maxyear = evalDetail.getData().getYear_list().get(size - 1) + "";
                    minyear = evalDetail.getData().getYear_list().get(0) + "";
                    mBrandName = evalDetail.getData().getBrand_zh();
                    mModelSlug = evalDetail.getData().getModel();
                    mModelName = evalDetail.getData().getModel_zh();
                    mModelDetailSlug = evalDetail.getData().getModel_detail();
                    mModelDetailName = evalDetail.getData().getModel_detail_zh();
                    carTypeText.setText(mModelName + " " + mModelDetailName);
                    dateLicenseText.setText(evalDetail.getData().getYear() + "年"
                            + evalDetail.getData().getMonth() + "月");
                    mYear = evalDetail.getData().getYear() + "";
                    mMonth = evalDetail.getData().getMonth() + "";
                    // A fresh dialog is built with months 1 to 12 and the record's year range, and
                    // its callback writes mYear, mMonth and the label.
                    dateDialog = new DatePickerDialog(getActivity());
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
                    dateDialog.setMonthPickerVisibility(View.VISIBLE);
                    dateDialog.setMinYear(Integer.parseInt(minyear));
                    dateDialog.setMaxYear(Integer.parseInt(maxyear));

                    // A whole-number mileage is shown without decimals, 6.0 as "6"; otherwise the
                    // original string is shown, "6.5" as "6.5".
                    double m = Double.parseDouble(evalDetail.getData().getMile());
                    if (m % 1 == 0) {
                        mDistanceEdit.setText((int) m + "");
                    } else {
                        mDistanceEdit.setText(evalDetail.getData().getMile());
                    }
                    // mile keeps the record's raw string, not the normalised form that sellFreeCar
                    // would produce.
                    mile = evalDetail.getData().getMile();
                    cityText.setText(evalDetail.getData().getCity());
                    clearPlats();
                    // This path goes straight to the dealer lookup, without the duplicate check or
                    // saveData that sellFreeCar's path runs first.
                    getDealerCount();
                }
            }
        }
    }

    /**
     * 显示上次估值信息
     */
    public void fromAssessData() {
        // load reads the stored values into the singleton before any getter is called.
        AssPerfence assPerfence = AssPerfence.getInstance();
        assPerfence.load();
        mBrandSlug = assPerfence.getBrandSlug();
        // An empty saved brand means nothing was saved, and the form keeps its layout defaults.
        if (!TextUtils.isEmpty(mBrandSlug)) {
            mBrandName = assPerfence.getBrandName();
            mModelSlug = assPerfence.getModelSlug();
            mModelName = assPerfence.getModelName();
            mModelDetailSlug = assPerfence.getModelDetailSlug();
            mModelDetailName = assPerfence.getModelDetailName();
            carTypeText.setText(assPerfence.getModelName() + " "
                    + assPerfence.getModelDetailName());
            dateLicenseText.setText(assPerfence.getYear() + "年" + assPerfence.getMonth() + "月");
            mYear = assPerfence.getYear();
            mMonth = assPerfence.getMonth();
            dateDialog = new DatePickerDialog(getActivity());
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
            // The saved year range is reused, so the date dialog works without another network
            // request.
            maxyear = assPerfence.getMaxyear();
            minyear = assPerfence.getMinyear();
            dateDialog.setMonthPickerVisibility(View.VISIBLE);
            // A saved brand may come without saved min and max years; Integer.parseInt runs only when
            // both are saved.
            if (!TextUtils.isEmpty(minyear) && !TextUtils.isEmpty(maxyear)) {
                dateDialog.setMinYear(Integer.parseInt(minyear));
                dateDialog.setMaxYear(Integer.parseInt(maxyear));
            }

            // A whole-number saved mileage is shown without decimals, 6.0 as "6"; otherwise the
            // saved string is shown as it is.
            double m = Double.parseDouble(assPerfence.getMile());
            if (m % 1 == 0) {
                mDistanceEdit.setText((int) m + "");
            } else {
                mDistanceEdit.setText(assPerfence.getMile());
            }
            // The field now holds text, so the unit label replaces the "行驶里程" placeholder that the
            // focus listener would otherwise leave.
            mileTypeTextView.setText("万公里");
            cityText.setText(assPerfence.getCity());
            // Prefilling resets the dealer area, so the user must go through the next-step button
            // again.
            clearPlats();

        }
    }

    public void onCarTypeSelect(Bundle bundle, int type) {
        // With type 0, minyear and maxyear are cleared before the bundle values are read.
        if (type == 0) {
            maxyear = null;
            minyear = null;
        }
        // The bundle keys here differ from the Const keys the picker was started with; the picker
        // sends its result under these names.
        mBrandSlug = bundle.getString("brandSlug");
        mBrandName = bundle.getString("brandName");
        mModelSlug = bundle.getString("modelSlug");
        mModelName = bundle.getString("modelName");
        mModelDetailName = bundle.getString("modelDetailName");
        mModelDetailSlug = bundle.getString("modelDetailSlug");
        mModelThumbnail = bundle.getString("modelThumbnail");
        // A model without a detail level shows the model name alone.
        if (mModelDetailName == null) {
            carTypeText.setText(mModelName);
        } else {
            carTypeText.setText(mModelName + " " + mModelDetailName);
        }
        // The old date no longer applies to the new model, so the label is reset to "请选择", which
        // initListener colours as a placeholder.
        dateLicenseText.setText("请选择");
        // A fresh dialog is built for the new model, and its callback writes mYear, mMonth and the
        // label.
        dateDialog = new DatePickerDialog(getActivity());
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
        // bundle.getString returns null for a missing key, so a result without a range leaves both
        // bounds null.
        maxyear = bundle.getString("maxyear");
        minyear = bundle.getString("minyear");
        dateDialog.setMonthPickerVisibility(View.VISIBLE);
        // the year range may be missing; the toast below handles that case
        if (minyear != null && maxyear != null) {
            dateDialog.setMinYear(Integer.parseInt(minyear));
            dateDialog.setMaxYear(Integer.parseInt(maxyear));
        }
        // Without maxyear no date can be picked, and the user sees "没有可选的上牌时间!" instead of the
        // dialog.
        if (maxyear == null) {
            Toast.makeText(getActivity(), "没有可选的上牌时间!", Toast.LENGTH_SHORT).show();
        } else {
            // The mileage belongs to the old car, so it is cleared before the date dialog opens.
            mDistanceEdit.setText(null);
            if (TextUtils.isEmpty(carTypeText.getText().toString())
                    || carTypeText.getText().toString().equals("请选择您的爱车型号")) {
                Toast.makeText(getActivity(), "请选择车辆型号!", Toast.LENGTH_SHORT).show();
            } else {
                if (dateDialog != null && maxyear != null) {
                    dateDialog.show();
                } else {
                    Toast.makeText(getActivity(), "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
                }
                // A new model makes the shown dealers out of date, so the rows are removed and the
                // next-step button returns.
                clearPlats();
            }
        }
    }

    private void clearPlats() {
        // Hides the dealer area and shows the next-step button again, so any changed input has to
        // go through a new dealer lookup before submitting.
        channelMainView.setVisibility(View.GONE);
        paimaiLinearLayout.removeAllViews();
        jishouLinearLayout.removeAllViews();
        // The next-step button and the channel area swap visibility here and in initChannelView.
        mNextStepBtn.setVisibility(View.VISIBLE);
    }

    private void getMaxMinYear() {
        // Looks up the year range for the current detail model and rebuilds the date dialog;
        // errors are ignored, so the old dialog and bounds stay in place.
        if (mNetModelDetail == null) {
            mNetModelDetail = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String error) {

                }

                @Override
                public void onDataJsonUpdate(JSONObject object) {
                    if (object != null) {
                        try {
                            // The loop stops at the first entry whose detail_model_slug equals
                            // mModelDetailSlug; with no match, minyear and maxyear keep their
                            // previous values.
                            JSONArray detail = object.getJSONArray("detail_model");
                            if (detail == null) {
                                return;
                            }
                            for (int i = 0; i < detail.length(); i++) {
                                JSONObject jo = detail.getJSONObject(i);
                                if (jo != null) {
                                    // mModelDetailSlug is on the left of equals, so it must be
                                    // non-null when the response arrives.
                                    if (mModelDetailSlug.equals(jo.getString("detail_model_slug"))) {
                                        minyear = jo.getString("min_reg_year");
                                        maxyear = jo.getString("max_reg_year");
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {

                        }
                        // The dialog is rebuilt after the loop whether or not a match was found,
                        // using whatever bounds minyear and maxyear now hold.
                        dateDialog = new DatePickerDialog(getActivity());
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

                        dateDialog.setMonthPickerVisibility(View.VISIBLE);
                        // Integer.parseInt turns the string bounds into the dialog's year range,
                        // for example "2010" to "2018".
                        dateDialog.setMinYear(Integer.parseInt(minyear));
                        dateDialog.setMaxYear(Integer.parseInt(maxyear));
                    }
                }
            });
        }
        // Only brand and model are sent; the matching detail model is picked out of the response
        // on this side.
        mNetModelDetail.setUrl("/mobile/api/detail-model-query/");
        mNetModelDetail.addParam("brand", mBrandSlug);
        mNetModelDetail.addParam("model", mModelSlug);
        mNetModelDetail.request("get");
    }

    private void getIfSameCar() {
        // The loading dialog is dismissed in both callbacks.
        progressDialog.show();
        // The listener is built once and reused, and parameters are added on each call before the
        // GET.
        if (sameNetDataJson == null) {
            sameNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                // A failed duplicate check does not block the user; the data is saved and the
                // dealer lookup runs as if no duplicate existed.
                @Override
                public void onDataJsonError(String error) {
                    progressDialog.dismiss();
                    saveData();
                    getDealerCount();
                }

                @Override
                public void onDataJsonUpdate(JSONObject object) {
                    progressDialog.dismiss();
                    try {
                        // getJSONObject throws when "data" is missing, and that exception ends in
                        // the empty catch below, leaving no further step running.
                        JSONObject jsonObject = object.getJSONObject("data");
                        // A non-empty data object means the same car was already submitted; an
                        // empty one continues the normal flow.
                        if (jsonObject != null && jsonObject.length() > 0) {
                            String title = jsonObject.getString("model_detail_zh");
                            // create_time is handed to Utils.getParseDay together with the
                            // "yyyy-MM-dd HH:mm:ss" pattern, and the returned text goes into the
                            // message.
                            String time = Utils.getParseDay("yyyy-MM-dd HH:mm:ss", jsonObject.getString("create_time"));
                            String msg = "您已在" + time + " ,提交一辆" + title + " 您已无需重复提交";
                            // The dialog lets the user either submit again, which continues the
                            // normal flow, or open SellCarHistoryActivity instead.
                            SellSameCarDialog sellSameCarDialog = new SellSameCarDialog(getActivity(), msg, new SellSameCarDialog.ISellSameCar() {
                                // Choosing to submit again runs the same two steps as a check with
                                // no duplicate: save the form, then fetch dealers.
                                @Override
                                public void sellSmaeCar() {
                                    saveData();
                                    getDealerCount();
                                }

                                // Opening the history leaves the form unsaved and fetches no
                                // dealers.
                                @Override
                                public void refresh() {
                                    startActivity(new Intent(getActivity(), SellCarHistoryActivity.class));
                                }
                            }, false);
                            sellSameCarDialog.show();
                        } else {
                            // No duplicate found, so the form is saved to AssPerfence before the
                            // dealer lookup starts.
                            saveData();
                            getDealerCount();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        // The check sends brand, model and detail slugs, with type "platform".
        sameNetDataJson.setUrl("/mobile/sell/car/get-check-duplicated-selling/");
        sameNetDataJson.addParam("brand", mBrandSlug);
        sameNetDataJson.addParam("model", mModelSlug);
        sameNetDataJson.addParam("model_detail", mModelDetailSlug);
        sameNetDataJson.addParam("type", "platform");
        sameNetDataJson.request("get");
    }

    private void initListener() {
        // Each watcher colours its field grey (#999999) while it is empty or shows a placeholder,
        // and dark (#333333) once it holds a real value, so setting placeholder text in code also
        // resets the colour.
        carTypeText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For the model field, the "请选择您的爱车型号" prompt counts as empty.
                if (TextUtils.isEmpty(carTypeText.getText().toString()) || "请选择您的爱车型号".equals(carTypeText.getText().toString())) {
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
                // For the date field, both "请选择", set by onCarTypeSelect, and "上牌时间" count as
                // placeholders.
                if (TextUtils.isEmpty(dateLicenseText.getText().toString()) || "请选择".equals(dateLicenseText.getText().toString()) || "上牌时间".equals(dateLicenseText.getText().toString())) {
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
                // The mileage field has no placeholder string, so only emptiness turns it grey,
                // and the unit label is recoloured together with it.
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
                // For the city field, "上牌城市" counts as a placeholder along with an empty label.
                if (TextUtils.isEmpty(cityText.getText().toString()) || "上牌城市".equals(cityText.getText().toString())) {
                    cityText.setTextColor(Color.parseColor("#999999"));
                } else {
                    cityText.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
    }
}
