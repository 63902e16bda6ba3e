/*
 * Shows one used car's detail page inside CarBuyDetailActivity: once the view exists and the page
 * is visible, lazyLoad runs initView and then a single car-detail request. loadDataSuccess copies
 * the reply into fields, updateView fills the screen from them, and initLinister wires the collect
 * and price-alert buttons. Those parsed fields are shared state that every later click path reads,
 * so they must be loaded before the handlers can work. Actions that need an account send the user
 * to LoginActivity with a request code, and onActivityResult resumes the same action on RESULT_OK.
 * Appointments, bargaining, chat, favourites, price alerts and loans each use their own
 * NetDataJson request, and the AMap view follows the fragment's lifecycle.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.loans.LoanIndexActivity;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.adapter.car.DisountCarDetailAdapter;
import com.dalritor.api.Piont;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.VIPEb;
import com.dalritor.bean.VipAppiontCarBean;
import com.dalritor.data.LoanData;
import com.dalritor.data.LoanOrderData;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.msg.ChatActivity;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.AbStrUtil;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.GPSUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.TimeUtils;
import com.dalritor.utility.UserLocation;
import com.dalritor.utility.Utils;
import com.dalritor.view.ContactPopup;
import com.dalritor.view.LoanDialog;
import com.dalritor.view.PriceRegionView;
import com.dalritor.view.RLScrollView;
import com.dalritor.view.VIPBuyDialog;
import com.dalritor.widget.CutPricePopup;
import com.dalritor.widget.OrderSeeCarPopup;
import com.dalritor.widget.VipOrderSeeCarPopup;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own views, as the AMap info-window adapter for its single
 * location marker, and as the ContactPopup result listener whose phone, order, online and
 * onVipContact callbacks start the matching contact path.
 */
public class SecondDetailFragment extends BaseScrollFragment implements View.OnClickListener, AMap.InfoWindowAdapter, ContactPopup.ContactReslutClickListener {
    /**
     * Request codes handed to startActivityForResult, mostly before a LoginActivity detour;
     * onActivityResult switches on them to resume the action that asked for login, for example
     * CHECK leads back to gotoCheck.
     */
    private static final int LOGINING = 914;
    private static final int CHECK = 40;
    private static final int ORDER = 35;
    private static final int CUTPRICE = 36;
    private static final int GOCHAT = 37;
    private static final int MENU = 38;
    private static final int COLLECT = 24;
    private static final int PUSH = 25;
    private static final int PAY = 49;
    /**
     * Not request codes: these values go into chat_type and choose whether a fetched seller chat
     * id opens ChatActivity (CHAT_TYPE) or is used to send a viewing message (MEET_TYPE) or a
     * bargaining message (CUT_TYPE).
     */
    private static final int MEET_TYPE = 101;
    private static final int CUT_TYPE = 102;
    private static final int CHAT_TYPE = 103;
    private static final int REQUEST_PAYDETAIL = 104;
    private static final int GUYIYU = 4884;
    private static final int REQUEST_LOAN = 48;
    final int DAIKUAN = 10086;
    final int CHECK_CAR = 1001;
    /**
     * Guard for lazyLoad so view setup and the detail request run only once; it is cleared after
     * the first run and again when the request fails, so becoming visible again does not retry a
     * failed load.
     */
    private boolean isFirst = true;
    /*图片视图的初始化*/
    private ViewPager viewPager;
    private RelativeLayout flyPagerGuidLayout;
    private TextView imageselectTextView;
    private TextView imageAllTextView;
    private LayoutInflater mLayoutInflater;
    private LinearLayout by_layout;
    private LinearLayout by_layout_image;
    private TextView car_id_text;
    private TextView num_tv;
    private TextView loan_txt;
    private TextView type;
    private TextView source_txt;
    private Button guyigu_view;
    private LinearLayout seenewcarButton;
    private RLScrollView scroll_view;
    private NetDataJson orderNetDataJson;
    private NetDataJson mNetCarDetail;
    private NetDataJson mChatNetDataJson;
    private NetDataJson cutPriceNetDataJson;
    private NetDataJson deleteNetDataJson;
    private NetDataJson collectNetDataJson;
    private NetDataJson deleteRemindJson;
    private NetDataJson remindJson;
    private NetDataJson checkNetDataJson;
    private NetDataJson getLoannetDataJson;
    private NetDataJson getOrderNetDataJson;
    private TextView discount_rank;
    private TextView gerenTextView;
    private View shangjia;
    private ImageView contact_menuImageView;
    private boolean is_certify;
    private ImageView is_certifyImageView;
    /*车辆和车源信息*/
    // 车的标题
    private TextView mTextViewTitle;
    // 城市
    private TextView mTextViewCity;
    // 商家名称
    private TextView mTextViewCompany;
    // 商家地址
    private TextView mTextViewRegion;
    // 二手车价格
    private TextView mTextViewPrice;
    // 上牌时间
    private TextView mTextViewYear;
    //里程
    private TextView mTextViewMile;
    //排量
    private TextView mTextViewVolume;
    //变速箱
    private TextView mTextViewControl;
    //颜色
    private TextView mTextViewColor;
    // 描述
    private TextView mTextViewDescription;

    private TextView paifangTextView;
    private TextView paifangQTextView;
    private LinearLayout qs_tags_ll;
    private View resou_view;
    /**
     * Keeps the image counter in step with the pager; pages are zero-based, so selecting page 0
     * shows 1 next to the "/N" total that initImg writes.
     */
    ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int index) {
            imageselectTextView.setText(index + 1 + "");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
    private LinearLayout contact_ll;
    private TextView day_txt;
    private TextView cut_price;
    private TextView price_title;
    private TextView price_rank_tv;
    private TextView car_status_tv;
    private TextView status_txt;
    private TextView status_id;
    private TextView car_statusTextView;
    private ImageView collectImageView;
    private TextView collect_txt;
    private ImageView attentionImageView;
    private TextView attention_txt;
    private TextView tv_car_source_type;
    private LinearLayout collectLl;
    private LinearLayout attentionLl;
    /**
     * Last action the user started: 1 inspection, 2 loan from the bottom bar, 3 contact, 4 loan
     * entry. onEventMainThread only acts when it is 3, and onDestroy resets it to 0.
     */
    int VipActionType;
    boolean vip_supported;
    private View view;
    /**
     * Host activity, cast in initView; it provides the progress dialog, the from, fromType and
     * filter values read here, and loadSuccess. Any use before initView meets null.
     */
    private CarBuyDetailActivity carBuyDetailActivity;
    private String car_id;
    private String domainString;
    private String pub_timeString;
    /**
     * Set from setUserVisibleHint; together with isPrepared and isFirst it decides whether
     * lazyLoad may run.
     */
    protected boolean isVisible;
    TextView asse_txtT;
    /**
     * Becomes true in onCreateView once the layout and MapView exist, so a visibility hint that
     * arrives earlier does not touch missing views.
     */
    private boolean isPrepared;
    private LinearLayout pay_cash_ll;
    private NetDataJson vipOrderNetDataJson;
    /**
     * The plain popup is created once and reused; the VIP popup is replaced each time a VIP
     * appointment reply opens it.
     */
    private OrderSeeCarPopup mOrderSeeCarPopup;
    private VipOrderSeeCarPopup mVipOrderSeeCarPopup;
    /**
     * highlight_config entries, each with a name and a thumbnail, turned into chips by updateView.
     */
    private JSONArray hlJSONArray;
    private LinearLayout hl;

    View ass_layoutV;
    UserManager mUserManager;
    private TextView bottom_see_car_txt;
    private TextView bottom_cut_price_txt;
    private LinearLayout bottom_cut_price_ll;
    private TextView location_desT;
    private LinearLayout hl_linear;
    private TextView pubtimeTextView;
    private LinearLayout rankLinearLayout;
    private TextView noTextView;
    private TextView weiTextView;
    private TextView numTextView;
    private ImageView discount_car_image;
    private TextView discount_titleTextView;
    private TextView discount_priceTextView;
    private LinearLayout discountLinearLayout;
    private RelativeLayout reval_yiRelativeLayout;
    private LinearLayout eval_layout;
    private TextView priceRankTextView;
    private TextView mandatory_insurance;
    private TextView examine_insurance;
    private TextView gpj_rank_txt;
    private TextView mPricetxt;
    private ContactPopup contactPopup;

    /**
     * Full car_data object from the detail response; updateView reads more keys from it and the
     * new-car button passes the whole object on as a string.
     */
    private JSONObject jsonProduct;
    private JSONObject price_statisticsJSONObject;
    private JSONArray s4_price_range;
    /**
     * Gallery URLs from image_urls; initImg swaps an empty array for one blank entry so the pager
     * still has a page.
     */
    private String[] mProductImgsUrls;
    private String[] maintenance_images;
    /**
     * Car URL handed to the host through loadSuccess; it stays empty until the detail response
     * arrives.
     */
    private String car_url = "";
    /**
     * seller_active flag; when true updateView swaps the contact icon.
     */
    private boolean isActive = false;
    /**
     * Seller's chat id; when empty, chat and message paths ask the server for it through
     * getSellerChatId, which then stores the returned id here.
     */
    private String seller_chat_id;
    public String buy_eval_price = "";
    private String seller_user_id = "";
    /**
     * Favourite state from is_liked; collect reads it to choose between the add and the remove
     * endpoint, and its success callbacks flip it.
     */
    private boolean isLike = false;
    /**
     * Price-alert state from is_reminding, changed by remind, setReminding, deleteReminding and
     * the alert request callbacks.
     */
    public boolean is_reminding;
    private String car_status;
    private String mCity;
    private String mOrderStatus;
    private String model_detail_slug_zh;
    public String brand_slug_zh;
    private String model_slug_zh;
    private String source_type;
    private String mBrandName;
    private String mBrandSlug;
    private String sourceType;
    private String mModelName;
    private String mModelSlug;
    /**
     * Emission standard and the cities the car can move to; empty strings make updateView show a
     * dash or leave the note as the layout has it.
     */
    private String pfString = "";
    private String pfCityString = "";
    private String dealer_category;
    public String time;
    private String mTitle;
    private String mGpjindex;
    private String mYear;
    private String year_string;
    private String dealer_id;
    public boolean validation_supported;
    public boolean is_appointed;
    public boolean isCheck;
    public String mPrice;
    public String mMile;
    public String mCompany;
    public String mRegion;
    public String mVolume;
    private String mControl;
    private String has_model;
    private String mColor;
    private String qs_tags_string;
    private String mContact;
    private String mPhone;
    private String mDescription;
    private String car_year;
    private String car_mouth;
    private String model_detail_slug;
    private String mThumbnailUrl;
    private String pub_timestamp;
    private String origin_price;
    private String lowest_price;
    private String last_price;
    private int same_model_detail_analysed;
    private String popularity;
    /**
     * Chat type and contact kept as fields so the getSellerChatId response can read them after the
     * request returns.
     */
    private int chat_type;
    private String char_Contact = "";
    /**
     * True only when both the user's selected city and the car's city are 成都; showOrderPopup then
     * takes the VIP appointment path.
     */
    private boolean isVipRegion = false;
    public String eval_price;
    private String newCarPrice;
    /**
     * Set when 4s_price_range has at least two entries; the new-car price row only opens
     * NewCarPriceActivity while it is true.
     */
    public boolean is4sRange = false;
    /**
     * Text of that range: one value with 万 when both ends match, otherwise low and high joined by
     * a dash.
     */
    private String price_range;
    private String price_rank;

    /**
     * Must be called before the fragment loads: getData sends this id, most later requests and
     * intents carry it, and generateCarSource parses it as an int.
     */
    public void setCarId(String id) {
        this.car_id = id;
    }

    /**
     * Passes destroy on to the MapView, drops the EventBus subscription made in onCreateView, and
     * cancels each NetDataJson field that is still set before nulling it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        EventBus.getDefault().unregister(this);
        VipActionType = 0;
        if (orderNetDataJson != null) {
            orderNetDataJson.cancelTask();
            orderNetDataJson = null;
        }
        if (cutPriceNetDataJson != null) {
            cutPriceNetDataJson.cancelTask();
            cutPriceNetDataJson = null;

        }
        if (mNetCarDetail != null) {
            mNetCarDetail.cancelTask();
            mNetCarDetail = null;

        }
        if (vipOrderNetDataJson != null) {
            vipOrderNetDataJson.cancelTask();
            vipOrderNetDataJson = null;
        }
        if (deleteNetDataJson != null) {
            deleteNetDataJson.cancelTask();
            deleteNetDataJson = null;
        }
        if (mChatNetDataJson != null) {
            mChatNetDataJson.cancelTask();
            mChatNetDataJson = null;

        }
        if (collectNetDataJson != null) {
            collectNetDataJson.cancelTask();
            collectNetDataJson = null;

        }
        if (remindJson != null) {
            remindJson.cancelTask();
            remindJson = null;

        }
        if (deleteRemindJson != null) {
            deleteRemindJson.cancelTask();
            deleteRemindJson = null;
        }
        if (checkNetDataJson != null) {
            checkNetDataJson.cancelTask();
            checkNetDataJson = null;
        }
        if (getLoannetDataJson != null) {
            getLoannetDataJson.cancelTask();
            getLoannetDataJson = null;
        }
        if (getOrderNetDataJson != null) {
            getOrderNetDataJson.cancelTask();
            getOrderNetDataJson = null;
        }
    }

    /**
     * MapView needs the fragment's resume and pause forwarded to it; onDestroy does the same for
     * destroy.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Registers with EventBus here, paired with the unregister in onDestroy. MapView.onCreate gets
     * the saved state before initView calls getMap. Setting isPrepared and calling lazyLoad covers
     * a page that was already visible before its view existed.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        // Fields inherited from BaseScrollFragment, set before the layout is built.
        action = "detail";
        isScrollPage = true;
        view = inflater.inflate(R.layout.include_cardetail_layout, container, false);
        mMapView = (MapView) view.findViewById(R.id.mapView);
        mMapView.onCreate(savedInstanceState);
        isPrepared = true;
        mUserManager = new UserManager(getActivity());
        lazyLoad();
        return view;
    }

    /**
     * The pager may call this before onCreateView; lazyLoad then waits for isPrepared, and losing
     * visibility only clears the flag.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * Runs setup only when all three flags hold. If the page becomes visible before its view
     * exists, isPrepared is false and nothing happens; onCreateView then retries and finds all
     * three true, and isFirst turning false makes later visibility changes skip it.
     */
    protected void lazyLoad() {
        if (isPrepared && isVisible && isFirst) {
            initView();
            getData();
            isFirst = false;
        }
    }


    /**
     * Fetches the car detail with GET, sending the car id, the host's from value as refer and the
     * user's latitude and longitude. initView must have run first because the host shows and hides
     * the progress dialog. A successful reply goes to loadDataSuccess, whose chain hides the
     * dialog at its end.
     */
    private void getData() {
        carBuyDetailActivity.showProgressDialog();
        mNetCarDetail = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                // Marks the load as done even though it failed, so returning to this page does not
                // request again.
                isFirst = false;
                carBuyDetailActivity.hidenProgressDialog();
                Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                loadDataSuccess(json);
            }
        });
        mNetCarDetail.setUrl("/mobile/buy/car-detail/");
        mNetCarDetail.addParam("car_id", car_id);
        mNetCarDetail.addParam("refer", carBuyDetailActivity.from);
        mNetCarDetail.addParam("lat", UserLocation.getInstance().getLatitude());
        mNetCarDetail.addParam("lng", UserLocation.getInstance().getLongitude());
        mNetCarDetail.request("get");
    }


    /**
     * Opens the price adjustment history right after a successful load, but only when the host was
     * opened with fromType pricechange.
     */
    private void gotoPriceChangePage() {
        if ("pricechange".equals(carBuyDetailActivity.fromType)) {
            Intent intent = new Intent(carBuyDetailActivity, PriceAdjustmentRecordActivity.class);
            intent.putExtra("car_id", car_id);
            startActivity(intent);
        }
    }

    /**
     * Casts the host to CarBuyDetailActivity, so this fragment can only sit in that activity; it
     * also binds the map and every view and hooks the fixed click listeners, while the collect and
     * alert buttons wait for initLinister.
     */
    private void initView() {
        carBuyDetailActivity = (CarBuyDetailActivity) getActivity();
        aMap = mMapView.getMap();
        aMap.setInfoWindowAdapter(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // A tap on the map opens DealerMapActivity with the coordinates setMapLocation stored;
        // when the detail had no coordinates the map is hidden, so it cannot be tapped with the
        // default zeros.
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Records the tap in PointRecordManage and StepMonitor before leaving the page.
                PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceMapClick);
                StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_map", System.currentTimeMillis(), 1));
                Intent intent = new Intent(getActivity(), DealerMapActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivity(intent);

            }
        });
        mLayoutInflater = LayoutInflater.from(getActivity());
        ass_layoutV = view.findViewById(R.id.ass_layout);
        ass_layoutV.setOnClickListener(this);
        asse_txtT = (TextView) view.findViewById(R.id.asse_txt);
        paifangTextView = (TextView) view.findViewById(R.id.paifang);
        paifangQTextView = (TextView) view.findViewById(R.id.paifang_q);
        resou_view = view.findViewById(R.id.resou_view);
        discount_rank = (TextView) view.findViewById(R.id.discount_rank);
        gerenTextView = (TextView) view.findViewById(R.id.geren);
        shangjia = view.findViewById(R.id.shangjia);
        contact_menuImageView = (ImageView) view.findViewById(R.id.contact_menu);
        is_certifyImageView = (ImageView) view.findViewById(R.id.is_certify);
        loan_txt = (TextView) view.findViewById(R.id.loan_txt);
        circleView = (PriceRegionView) view.findViewById(R.id.circleView);
        hl = (LinearLayout) view.findViewById(R.id.hl);
        mLoanLl = (LinearLayout) view.findViewById(R.id.loan_ll);
        mLoan_l2 = view.findViewById(R.id.loan_l2);
        mLoanLl.setOnClickListener(this);
        mLoan_l2.setOnClickListener(this);
        bottom_see_car_txt = (TextView) view.findViewById(R.id.bottom_see_car_txt);
        bottom_cut_price_txt = (TextView) view.findViewById(R.id.bottom_cut_price_txt);
        bottom_cut_price_ll = (LinearLayout) view.findViewById(R.id.bottom_cut_price_ll);
        location_desT = (TextView) view.findViewById(R.id.location_des);
        hl_linear = (LinearLayout) view.findViewById(R.id.hl_linear);
        pubtimeTextView = (TextView) view.findViewById(R.id.pubtimeid);
        car_statusTextView = (TextView) view.findViewById(R.id.car_status);
        rankLinearLayout = (LinearLayout) view.findViewById(R.id.rank_linear);
        noTextView = (TextView) view.findViewById(R.id.no_id);
        weiTextView = (TextView) view.findViewById(R.id.no_wei);
        car_id_text = (TextView) view.findViewById(R.id.car_id_text);
        discount_car_image = (ImageView) view.findViewById(R.id.discount_car_image);
        discount_titleTextView = (TextView) view.findViewById(R.id.discount_car_title);
        discount_priceTextView = (TextView) view.findViewById(R.id.disocunt_price);
        discountLinearLayout = (LinearLayout) view.findViewById(R.id.discount_layout);
        flyPagerGuidLayout = (RelativeLayout) view.findViewById(R.id.flyPagerGuidLayout);
        imageselectTextView = (TextView) view.findViewById(R.id.iamge_select);
        imageAllTextView = (TextView) view.findViewById(R.id.iamge_all);
        status_txt = (TextView) view.findViewById(R.id.status_txt);
        reval_yiRelativeLayout = (RelativeLayout) view.findViewById(R.id.eval_yi);
        eval_layout = (LinearLayout) view.findViewById(R.id.eval_layout);
        viewPager = (ViewPager) view.findViewById(R.id.guidePages);
        guyigu_view = (Button) view.findViewById(R.id.guyigu_view);
        seenewcarButton = (LinearLayout) view.findViewById(R.id.see_new_car_id);
        by_layout = (LinearLayout) view.findViewById(R.id.by_layout);
        by_layout_image = (LinearLayout) view.findViewById(R.id.by_layout_image);
        mTextViewTitle = (TextView) view.findViewById(R.id.car_title);
        mTextViewCity = (TextView) view.findViewById(R.id.car_city);
        mTextViewCompany = (TextView) view.findViewById(R.id.car_comp);
        mTextViewRegion = (TextView) view.findViewById(R.id.car_region);
        mTextViewPrice = (TextView) view.findViewById(R.id.car_price);
        mTextViewMile = (TextView) view.findViewById(R.id.car_mile);
        mTextViewVolume = (TextView) view.findViewById(R.id.car_volume);
        mTextViewControl = (TextView) view.findViewById(R.id.car_control);
        mTextViewColor = (TextView) view.findViewById(R.id.car_color);
        mTextViewDescription = (TextView) view.findViewById(R.id.car_meta);
        mTextViewYear = (TextView) view.findViewById(R.id.car_year);
        priceRankTextView = (TextView) view.findViewById(R.id.price_rank);
        mandatory_insurance = (TextView) view.findViewById(R.id.mandatory_insurance);
        examine_insurance = (TextView) view.findViewById(R.id.examine_insurance);
        gpj_rank_txt = (TextView) view.findViewById(R.id.gpj_rank_txt);
        tv_car_source_type = (TextView) view.findViewById(R.id.tv_car_source_type);
        qs_tags_ll = (LinearLayout) view.findViewById(R.id.qs_tags_ll);
        resou_view.setOnClickListener(this);
        guyigu_view.setOnClickListener(this);
        seenewcarButton.setOnClickListener(this);
        rankLinearLayout.setOnClickListener(this);
        discountLinearLayout.setOnClickListener(this);
        bottom_see_car_txt.setOnClickListener(this);
        shangjia.setOnClickListener(this);
        bottom_cut_price_txt.setOnClickListener(this);
        bottom_cut_price_ll.setOnClickListener(this);
        eval_layout.setOnClickListener(this);
        scroll_view = (RLScrollView) view.findViewById(R.id.scrollview);
        // The scroll content stays hidden until updateView succeeds, so a failed load leaves an
        // empty page rather than half-filled views.
        scroll_view.setVisibility(View.GONE);
        collectLl = (LinearLayout) view.findViewById(R.id.collect_ll);
        collectImageView = (ImageView) view.findViewById(R.id.collect_im);
        collect_txt = (TextView) view.findViewById(R.id.collect_txt);
        attentionLl = (LinearLayout) view.findViewById(R.id.attention_ll);
        attentionImageView = (ImageView) view.findViewById(R.id.attention_im);
        attention_txt = (TextView) view.findViewById(R.id.attention_tv);
        contact_ll = (LinearLayout) view.findViewById(R.id.contact_ll);
        contact_ll.setOnClickListener(this);
        mPricetxt = (TextView) view.findViewById(R.id.price_txt);
        num_tv = (TextView) view.findViewById(R.id.num_tv);
        car_status_tv = (TextView) view.findViewById(R.id.car_status_tv);
        status_id = (TextView) view.findViewById(R.id.status_id);
        day_txt = (TextView) view.findViewById(R.id.day_txt);
        cut_price = (TextView) view.findViewById(R.id.cut_price);
        price_title = (TextView) view.findViewById(R.id.price_title);
        price_rank_tv = (TextView) view.findViewById(R.id.price_rank_tv);
        pay_cash_ll = (LinearLayout) view.findViewById(R.id.pay_cash_ll);
        pay_cash_ll.setOnClickListener(this);
    }

    /**
     * 关注
     */
    public void setReminding() {
        // Puts the price-alert button into its on state without sending any request;
        // deleteReminding is its reverse.
        is_reminding = true;
        attentionImageView.setImageResource(R.drawable.remind_y);
        attention_txt.setText("已关注");
    }

    /**
     * 取消关注
     */
    public void deleteReminding() {
        // Reverse of setReminding: flag off and the button back to its default label, again
        // without a request.
        is_reminding = false;
        attentionImageView.setImageResource(R.drawable.remind_n);
        attention_txt.setText("降价提醒");
    }

    /**
     * 数据加载成功
     *
     * @param json
     */
    public void loadDataSuccess(JSONObject json) {
        // Every value is read with strict getters, so any missing key or wrong type throws
        // JSONException; the catch hides the dialog, shows a toast and returns before updateView,
        // leaving the page hidden. Reads happen in order, so steps already done, such as the
        // getLoanData request, still take effect when a later key fails.
        try {
            jsonProduct = json.getJSONObject("car_data");
            car_url = jsonProduct.getString("car_url");
            vip_supported = jsonProduct.getBoolean("vip_supported");
            isActive = jsonProduct.getBoolean("seller_active");
            seller_chat_id = jsonProduct.getString("seller_chat_id");
            buy_eval_price = jsonProduct.getString("buy_eval_price");
            seller_user_id = jsonProduct.getString("seller_user_id");
            isLike = jsonProduct.getBoolean("is_liked");
            // Button states mirror the server's is_liked and is_reminding values on each load.
            if (isLike) {
                collectImageView.setImageResource(R.drawable.collect_y);
                collect_txt.setText("已收藏");
            } else {
                collectImageView.setImageResource(R.drawable.collect_n);
                collect_txt.setText("收藏");
            }
            is_reminding = jsonProduct.getBoolean("is_reminding");
            if (is_reminding) {
                attentionImageView.setImageResource(R.drawable.remind_y);
                attention_txt.setText("已关注");
            } else {
                attentionImageView.setImageResource(R.drawable.remind_n);
                attention_txt.setText("降价提醒");
            }
            Utils.LogD("车主环信id ：" + seller_chat_id);
            JSONObject jsonObject = jsonProduct.getJSONObject("loan_info");
            // loan_info.loan_url is the default target of the loan web page; gotoWeb may later
            // replace it.
            loan_url = jsonObject.getString("loan_url");
            car_status = jsonProduct.getString("car_status");
            /**
             * 地图模块的处理
             */
            if (TextUtils.isEmpty(jsonProduct.getString("lng")) || TextUtils.isEmpty(jsonProduct.getString("lat"))) {
                // A blank lng or lat hides both the MapView and its container; otherwise the
                // marker is placed and the camera moved.
                mMapView.setVisibility(View.GONE);
                view.findViewById(R.id.map_view).setVisibility(View.GONE);
            } else {
                double longitude = jsonProduct.getDouble("lng");
                double latitude = jsonProduct.getDouble("lat");
                mMapView.setVisibility(View.VISIBLE);
                setMapLocation(latitude, longitude);
            }
            mCity = jsonProduct.getString("city");
            // Loan rows stay visible if there is a loan URL or the car is in 苏州 or 成都; they hide
            // only when all three tests fail.
            if (TextUtils.isEmpty(loan_url) && !"苏州".equals(mCity) && !"成都".equals(mCity)) {
                mLoanLl.setVisibility(View.GONE);
                mLoan_l2.setVisibility(View.GONE);
            } else {
                mLoan_l2.setVisibility(View.VISIBLE);
                mLoanLl.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(jsonProduct.getString("distance")) && UserLocation.getInstance().getCity().equals(mCity)) {
                // Distance is shown only when present and the user's located city equals the
                // car's. The value is divided by 1000 and rounded half up to two places, so 1500
                // gives 1.5 and the label reads 距 1.5km.
                double distance = jsonProduct.getDouble("distance") / 1000;
                BigDecimal b = new BigDecimal(distance);
                double new_distance = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                location_desT.setText("距 " + new_distance + "km");
                location_desT.setVisibility(View.VISIBLE);
            } else {
                location_desT.setVisibility(View.GONE);
            }

            mOrderStatus = jsonProduct.getString("order_status");
            // The down-payment entry appears only when order_status is available and car_status is
            // sale.
            if ("available".equals(mOrderStatus) && "sale".equals(car_status)) {
                pay_cash_ll.setVisibility(View.VISIBLE);
            } else {
                pay_cash_ll.setVisibility(View.GONE);
            }
            model_detail_slug_zh = jsonProduct.getString("model_detail_slug_zh");
            brand_slug_zh = jsonProduct.getString("brand_slug_zh");
            model_slug_zh = jsonProduct.getString("model_slug_zh");
            source_type = jsonProduct.getString("source_type");
            mBrandName = jsonProduct.getString("brand");
            mBrandSlug = jsonProduct.getString("brand_slug");
            // sourceType holds the same source_type value as source_type; updateView,
            // generateCarSource and the evaluation intent read this copy.
            sourceType = jsonProduct.getString("source_type");
            mModelName = jsonProduct.getString("model");
            mModelSlug = jsonProduct.getString("model_slug");
            pfString = jsonProduct.getString("emission_standard");
            pfCityString = jsonProduct.getString("emission_available_city");
            dealer_category = jsonProduct.getString("dealer_category");
            time = jsonProduct.getString("time");
            mTitle = jsonProduct.getString("title");
            mGpjindex = jsonProduct.getString("gpj_index");
            mYear = jsonProduct.getString("year");
            year_string = jsonProduct.getString("year_string");
            dealer_id = jsonProduct.getString("dealer_id");
            s4_price_range = jsonProduct.getJSONArray("4s_price_range");
            validation_supported = jsonProduct.getBoolean("validation_supported");
            is_appointed = jsonProduct.getBoolean("is_appointed");
            isCheck = jsonProduct.getBoolean("is_validated");
            // Price in 万, as the labels show; getLoanData right below multiplies it by 10000, so
            // it has to be read first.
            mPrice = jsonProduct.getString("price");
            // 获取最低月供
            getLoanData();
            price_statisticsJSONObject = jsonProduct.getJSONObject("price_statistics");
            domainString = jsonProduct.getString("domain");
            mMile = jsonProduct.getString("mile");
            JSONObject dealer_info = jsonProduct.getJSONObject("dealer_info");
            // A non-empty dealer_info supplies company name, address and certification; an empty
            // object falls back to the top-level company_name, region and is_certify keys.
            if (dealer_info.length() > 0) {
                is_certify = dealer_info.getBoolean("is_certify");
                mCompany = dealer_info.getString("company_name");
                mRegion = dealer_info.getString("address");
            } else {
                mCompany = jsonProduct.getString("company_name");
                mRegion = jsonProduct.getString("region");
                is_certify = jsonProduct.getBoolean("is_certify");
            }
            mVolume = jsonProduct.getString("volume");
            mControl = jsonProduct.getString("control");
            has_model = jsonProduct.getString("has_model_detail");
            hlJSONArray = jsonProduct.getJSONArray("highlight_config");
            pub_timeString = jsonProduct.getString("pub_time");
            mColor = jsonProduct.getString("color");
            qs_tags_string = jsonProduct.getString("qs_tags_string");
            mContact = jsonProduct.getString("contact");
            mPhone = jsonProduct.getString("phone");
            mDescription = jsonProduct.getString("description");
            car_year = jsonProduct.getString("car_year");
            car_mouth = jsonProduct.getString("car_month");
            model_detail_slug = jsonProduct.getString("model_detail_slug");
            mThumbnailUrl = jsonProduct.getString("thumbnail_url");
            pub_timestamp = jsonProduct.getString("pub_timestamp");
            origin_price = jsonProduct.getString("origin_price");
            lowest_price = jsonProduct.getString("lowest_price");
            last_price = jsonProduct.getString("last_price");

            JSONArray imgs = jsonProduct.getJSONArray("image_urls");
            JSONArray maintain_imgs = jsonProduct.getJSONArray("maintenance_images");
            // haveChatId, the appointment flag and vip_supported are handed to ContactPopup when
            // it is built.
            boolean haveChatId = false;
            if (!TextUtils.isEmpty(seller_chat_id)) {
                haveChatId = true;
            }
            contactPopup = new ContactPopup(getActivity(), this, is_appointed, haveChatId, vip_supported);

            /**
             * 判断 个人，车商，以及优质，验证车源
             */
            View sview = mLayoutInflater.inflate(R.layout.second_detail_source_item, null);
            // Adds one source tag: personal gets the 个 badge, dealer, cpo and odealer share the 商
            // badge with the layout's background, and any other source type adds no tag.
            source_txt = (TextView) sview.findViewById(R.id.source_txt);
            type = (TextView) sview.findViewById(R.id.type);
            if ("personal".equals(source_type)) {
                type.setText("个");
                type.setBackgroundResource(R.drawable.sort_ge);
                source_txt.setText("个人车源");
                qs_tags_ll.addView(sview);
            } else if ("dealer".equals(source_type) || "cpo".equals(source_type) || "odealer".equals(source_type)) {
                type.setText("商");
                source_txt.setText("商家车源");
                qs_tags_ll.addView(sview);
            }
            // cs_clean adds a second 验 tag after the source tag.
            if (jsonProduct.getBoolean("cs_clean")) {
                View yview = mLayoutInflater.inflate(R.layout.second_detail_source_item, null);
                source_txt = (TextView) yview.findViewById(R.id.source_txt);
                type = (TextView) yview.findViewById(R.id.type);
                source_txt.setText("已验证车源");
                type.setText("验");
                type.setBackgroundResource(R.drawable.yan_bg);
                qs_tags_ll.addView(yview);
            }

            /**
             *  左右滑动的标签的自动加上
             */
            JSONArray jsonArray = jsonProduct.getJSONArray("qs_tags");
            // Each qs_tags entry becomes one chip in the same row, after the source tags; the row
            // is appended to without clearing, and in the shown flow this method runs once per
            // fragment because of isFirst.
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                View view = mLayoutInflater.inflate(R.layout.second_detail_type_item, null);
                TextView item_source_txt = (TextView) view.findViewById(R.id.item_source_txt);
                String sourceType = jsonArray.get(i).toString();
                item_source_txt.setText(sourceType);
                qs_tags_ll.addView(view);
            }

            same_model_detail_analysed = jsonProduct.getInt("same_model_detail_analysed");
            popularity = jsonProduct.getString("popularity");
            // Days since publishing are compared with a sell-time target picked from popularity: A
            // 7, B 15, C 25, anything else 0.
            int publishDay = Utils.getDays(pub_timestamp, System.currentTimeMillis());
            int deadline = 0;
            if ("A".equals(popularity)) {
                deadline = 7;
            } else if ("B".equals(popularity)) {
                deadline = 15;
            } else if ("C".equals(popularity)) {
                deadline = 25;
            }
            checkStatus(publishDay, deadline);

            num_tv.setText(AbStrUtil.getNumString(same_model_detail_analysed));
            // Copies the two URL arrays for initImg; each entry is cast to String.
            mProductImgsUrls = new String[imgs.length()];
            for (int i = 0; i < imgs.length(); i++) {
                mProductImgsUrls[i] = (String) imgs.get(i);
            }
            maintenance_images = new String[maintain_imgs.length()];
            for (int i = 0; i < maintenance_images.length; i++) {
                maintenance_images[i] = (String) maintain_imgs.get(i);
            }
        } catch (JSONException e1) {
            carBuyDetailActivity.hidenProgressDialog();
            Toast.makeText(getActivity(), "数据异常，请检查网络连接或稍后重试。", Toast.LENGTH_SHORT).show();
            return;
        }
        updateView();
        initLinister();
    }

    /**
     * Picks the sale-speed text. For popularity B at 10 days, 10 <= 15 shows 较畅销车 with 预计 15 天售出
     * in green. At 20 days the deadline is passed and it shows 卖的慢 with 已上架 20 in the low-price
     * colour. C within its 25 days also shows the slow text and returns before the 预计 labels. An
     * unknown popularity has deadline 0, so on publish day it sets no headline but still writes 预计
     * 0.
     */
    private void checkStatus(int publishDay, int deadline) {
        if (publishDay <= deadline) {
            if ("A".equals(popularity)) {
                car_status_tv.setText("畅销车");
            } else if ("B".equals(popularity)) {
                car_status_tv.setText("较畅销车");
            } else if ("C".equals(popularity)) {
                car_status_tv.setText("卖的慢");
                status_id.setText("已上架");
                status_txt.setText(publishDay + "");
                car_status_tv.setTextColor(getResources().getColor(R.color.low_price));
                return;
            }
            status_id.setText("预计");
            status_txt.setText(deadline + "");
            day_txt.setText("天售出");
            car_status_tv.setTextColor(getResources().getColor(R.color.car_status_green_color));
        } else {
            car_status_tv.setText("卖的慢");
            status_id.setText("已上架");
            status_txt.setText(publishDay + "");
            car_status_tv.setTextColor(getResources().getColor(R.color.low_price));
        }
    }

    /***
     * 约看车车主的id
     *
     * @param type
     * @param contact
     * @param id
     */
    private void getSellerChatId(final int type, String contact, String id, final String expected_price, final String time) {
        // Asks the server to activate the seller of the given car and return a chat id. The type
        // and contact are parked in fields for the callback; with a non-empty id, CHAT_TYPE opens
        // ChatActivity and the other types send a prepared message with the captured price and
        // time. Network errors and JSON failures are ignored silently, and an empty id only shows
        // a toast.
        chat_type = type;
        char_Contact = contact;
        mChatNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                try {
                    JSONObject jsonObject = json.getJSONObject("data");
                    // Stores the returned id in seller_chat_id, so later chat and bargain paths
                    // skip this request.
                    seller_chat_id = jsonObject.getString("chat_id");
                    if (!TextUtils.isEmpty(seller_chat_id)) {
                        if (chat_type == CHAT_TYPE) {
                            Intent intent = new Intent(getActivity(), ChatActivity.class);
                            intent.putExtra("userId", seller_chat_id);
                            startActivity(intent);
                        } else {
                            sendChatMessage(seller_chat_id, chat_type, char_Contact, expected_price, time);
                        }
                    } else {
                        Toast.makeText(getActivity(), "id为空", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }
        });
        mChatNetDataJson.addParam("car_id", id);
        mChatNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
        mChatNetDataJson.setUrl("/mobile/buy/post-activate-owner/");
        mChatNetDataJson.request("post");
    }

    /**
     * 是否是原价
     *
     * @return
     */
    private boolean isFristPrice() {
        // Treats an empty last_price as a car whose price never changed; updateView then shows 未降价
        // without parsing any price.
        return TextUtils.isEmpty(last_price);
    }

    /**
     * 车详情信息更新
     */
    private void updateView() {
        // Fills every view from the parsed fields. Any exception, including a number that will not
        // parse, is caught: the dialog hides, a toast shows and the method returns before
        // loadSuccess, leaving the scroll view hidden. Only after success does it notify the host,
        // reveal the content, show the bottom bar for cars on sale and hide the dialog.
        try {
            initImg();
            if (isActive) {
                contact_menuImageView.setImageResource(R.drawable.hy_icon);
            }
            // Both the user's selected city and the car's city must be 成都 for the VIP appointment
            // path.
            if ("成都".equals(Utils.getCityName(getActivity())) && "成都".equals(mCity)) {
                isVipRegion = true;
            }
            mTextViewTitle.setText(mTitle);
            mTextViewPrice.setText(mPrice);
            mTextViewCity.setText(mCity);
            mTextViewYear.setText(mYear);
            pubtimeTextView.setText(Utils.getTimeByTimestamp(pub_timestamp, System.currentTimeMillis()) + "发布");
            car_id_text.setText("基本信息 （车辆ID：" + car_id + ")");
            // Without a dealer id the dealer row hides and the personal line shows the viewing
            // place when a region is known; with one, the personal line hides.
            if (TextUtils.isEmpty(dealer_id)) {
                shangjia.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mRegion)) {
                    gerenTextView.setText("看车地点: " + mRegion);
                }
            } else {
                gerenTextView.setVisibility(View.GONE);
            }
            // Builds one chip per highlight_config entry with its name and thumbnail; only the
            // last chip gets 10 dp right padding so the row ends with space.
            if (hlJSONArray.length() == 0) {
                hl_linear.setVisibility(View.GONE);
            } else {
                LayoutInflater lp = LayoutInflater.from(getActivity());
                int size = hlJSONArray.length();
                for (int i = 0; i < size; i++) {
                    View view = lp.inflate(R.layout.highlight_item, null);
                    TextView textView = (TextView) view.findViewById(R.id.text);
                    ImageView networkImageView = (ImageView) view.findViewById(R.id.network);
                    textView.setText(hlJSONArray.getJSONObject(i).getString("name"));
                    ImageLoad.LoadImage(
                            networkImageView,
                            hlJSONArray.getJSONObject(i).getString("thumbnail"),
                            R.drawable.trans,
                            R.drawable.trans,
                            getActivity());
                    if (i == (size - 1))
                        view.setPadding(0, 0, DhUtil.dip2px(getActivity(), 10), 0);
                    hl.addView(view);
                }

            }
            // Price-change summary. Prices are in 万 while the shown difference is in yuan: with
            // current 10.5, origin 12 and lowest 10.5 the car is below origin and at its lowest,
            // so 已降价 shows 1.5 × 10000 = 15000.
            if (isFristPrice()) {
                cut_price.setText("未降价");
                cut_price.setTextColor(getResources().getColor(R.color.text_details_color));
                price_title.setVisibility(View.GONE);
                price_rank_tv.setVisibility(View.GONE);
                gpj_rank_txt.setText("/");
                gpj_rank_txt.setTextColor(getResources().getColor(R.color.text_details_color));
            } else {
                // Differences are formatted to four decimals, parsed back, scaled by 10000 and
                // truncated by the int cast; the rounding step keeps tiny binary remainders from
                // dropping a yuan.
                DecimalFormat df = new DecimalFormat("#.0000");
                int price_text;

                double current_p = Double.valueOf(mPrice);
                double origin_p = Double.valueOf(origin_price);
                double lowest_p = Double.valueOf(lowest_price);
                // Equal lowest and origin mean no drop yet, but the checks below still run and
                // replace this text when the current price sits above the lowest.
                if (lowest_p == origin_p) {
                    cut_price.setText("未降价");
                    cut_price.setTextColor(getResources().getColor(R.color.text_details_color));
                    price_title.setVisibility(View.GONE);
                    price_rank_tv.setVisibility(View.GONE);
                    gpj_rank_txt.setText("/");
                    gpj_rank_txt.setTextColor(getResources().getColor(R.color.text_details_color));
                }
                // At or above origin and above the lowest, the gap down to the lowest is shown as
                // 可降价.
                if (current_p >= origin_p) {
                    if (current_p > lowest_p) {
                        price_text = (int) (Double.valueOf(df.format(current_p - lowest_p)) * 10000);
                        cut_price.setText("可降价");
                        cut_price.setTextColor(getResources().getColor(R.color.car_status_red_color));
                        price_title.setVisibility(View.VISIBLE);
                        price_title.setText("可降价");
                        gpj_rank_txt.setText(price_text + "");
                        price_rank_tv.setVisibility(View.VISIBLE);
                        gpj_rank_txt.setTextColor(getResources().getColor(R.color.car_status_red_color));
                    }
                }
                // Below origin: at the lowest it shows how much was cut from origin; above the
                // lowest it shows the room left down to the lowest.
                if (current_p < origin_p) {
                    if (current_p == lowest_p) {
                        price_text = (int) (Double.valueOf(df.format(origin_p - current_p)) * 10000);
                        cut_price.setText("已降价");
                        price_title.setText("已降价");
                        cut_price.setTextColor(getResources().getColor(R.color.car_status_red_color));
                        price_title.setVisibility(View.VISIBLE);
                        price_rank_tv.setVisibility(View.VISIBLE);
                        gpj_rank_txt.setText(price_text + "");
                        gpj_rank_txt.setTextColor(getResources().getColor(R.color.car_status_red_color));
                    }
                    if (current_p > lowest_p) {
                        price_text = (int) (Double.valueOf(df.format(current_p - lowest_p)) * 10000);
                        cut_price.setText("可降价");
                        price_title.setText("可降价");
                        cut_price.setTextColor(getResources().getColor(R.color.car_status_red_color));
                        price_title.setVisibility(View.VISIBLE);
                        price_rank_tv.setVisibility(View.VISIBLE);
                        gpj_rank_txt.setText(price_text + "");
                        gpj_rank_txt.setTextColor(getResources().getColor(R.color.car_status_red_color));
                    }
                }
            }

            // Blank, None and null all count as missing and show a dash; mile is labelled in 万公里
            // and volume in L.
            if (mMile.length() == 0 || mMile.equals("None") || mMile.equals("null")) {
                mTextViewMile.setText("—");
            } else {
                mTextViewMile.setText(mMile + "万公里");
            }
            if (mVolume.length() == 0 || mVolume.equals("None") || mVolume.equals("null")) {
                mTextViewVolume.setText("—");
            } else {
                mTextViewVolume.setText(mVolume + "L");
            }
            if (mControl.length() == 0 || mControl.equals("None") || mControl.equals("null")) {
                mTextViewControl.setText("—");
            } else {
                mTextViewControl.setText(mControl + "");
            }
            if (mColor.length() == 0 || mColor.equals("None") || mColor.equals("null")) {
                mTextViewColor.setText("—");
            } else {
                mTextViewColor.setText(mColor + "");
            }
            if (!TextUtils.isEmpty(pfString)) {
                paifangTextView.setText(pfString);
            } else {
                paifangTextView.setText("—");
            }
            // The movable-city note is only ever made visible here, never hidden, so its state
            // without a city list comes from the layout.
            if (!TextUtils.isEmpty(pfCityString)) {
                paifangQTextView.setVisibility(View.VISIBLE);
                paifangQTextView.setText("(" + pfCityString + "可迁)");
            }
            if (mCompany.length() == 0 || mCompany.equals("None") || mCompany.equals("null")) {
                mTextViewCompany.setText("—");
            } else {
                mTextViewCompany.setText(mCompany + "");
            }
            if (is_certify) {
                is_certifyImageView.setImageResource(R.drawable.dealer_renzheng);
            } else {
                is_certifyImageView.setImageResource(R.drawable.delear_weirenzheng);
            }
            if (mRegion.length() == 0 || mRegion.equals("None") || mRegion.equals("null")) {
                mTextViewRegion.setText("—");
            } else {
                mTextViewRegion.setText(mRegion);
            }
            // The closing line asking buyers to mention where they saw the car is always shown,
            // after the description when there is one.
            if (mDescription.length() == 0 || mDescription.equals("None") || mDescription.equals("null")) {
                mTextViewDescription.setText("联系我时，请说是在公平价上看到的，谢谢！");
            } else {
                mTextViewDescription.setText(mDescription + "\n" + "联系我时，请说是在公平价上看到的，谢谢！");
            }
            if (jsonProduct.getString("mandatory_insurance").equals("")) {
                mandatory_insurance.setText("—");
            } else {
                mandatory_insurance.setText(jsonProduct.getString("mandatory_insurance"));
            }
            if (jsonProduct.getString("examine_insurance").equals("")) {
                examine_insurance.setText("—");
            } else {
                examine_insurance.setText(jsonProduct.getString("examine_insurance"));
            }

            // Maps the four known source types to a label; any other value leaves the label empty.
            if (sourceType.equals("personal")) {
                tv_car_source_type.setText("普通个人车源");
            } else if (sourceType.equals("dealer")) {
                tv_car_source_type.setText("优质商家车源");
            } else if (sourceType.equals("odealer")) {
                tv_car_source_type.setText("普通商家车源");
            } else if (sourceType.equals("cpo")) {
                tv_car_source_type.setText("厂商认证二手车");
            } else {
                tv_car_source_type.setText("");
            }

            /**
             * 判断是否有车型
             */
            if ("no".equals(has_model)) {
                // has_model_detail no hides the evaluation and new-car rows and shows the reval_yi
                // layout instead; the GUYIYU result in onActivityResult can later set has_model to
                // yes and show the new-car row.
                eval_layout.setVisibility(View.GONE);
                ass_layoutV.setVisibility(View.GONE);
                reval_yiRelativeLayout.setVisibility(View.VISIBLE);

            } else {
                ass_layoutV.setVisibility(View.VISIBLE);
                // The evaluation price row hides when eval_price is empty; the new-car row hides
                // when price_bn is empty or 0.
                eval_price = jsonProduct.getString("eval_price");
                asse_txtT.setText(eval_price + "万 >");
                newCarPrice = jsonProduct.getString("price_bn");

                if (TextUtils.isEmpty(eval_price)) {
                    view.findViewById(R.id.asse_txt_layout).setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.asse_txt_layout).setVisibility(View.VISIBLE);
                }

                if (TextUtils.isEmpty(newCarPrice) || "0".equals(newCarPrice)) {
                    eval_layout.setVisibility(View.GONE);
                } else {
                    eval_layout.setVisibility(View.VISIBLE);
                    reval_yiRelativeLayout.setVisibility(View.GONE);
                    // With two entries such as 15.2 and 18.9, price_range becomes 15.2万-18.9万;
                    // equal entries collapse to one value. The > suffix is added for any non-empty
                    // range.
                    if (s4_price_range.length() >= 2) {
                        is4sRange = true;
                        if (s4_price_range.get(0).equals(s4_price_range.get(1))) {
                            price_range = s4_price_range.getString(0) + "万";
                        } else {
                            price_range = s4_price_range.getString(0) + "万" + "-" + s4_price_range.getString(1) + "万";
                        }
                    }
                    if (s4_price_range.length() > 0) {
                        mPricetxt.setText(newCarPrice + "万 >");
                    } else {
                        mPricetxt.setText(newCarPrice + "万");
                    }
                }
            }
            // An empty price_rank disables the rank row and shows a dash. Otherwise it is parsed
            // as an int: rank 1 shows the gpj badge with this car's own price, while rank 3 shows
            // 第2名 with the first lower_car entry, and an empty lower_car also disables the row.
            price_rank = jsonProduct.getString("price_rank");
            JSONArray jsonArray = jsonProduct.getJSONArray("lower_car");
            if (TextUtils.isEmpty(price_rank)) {
                noTextView.setVisibility(View.GONE);
                weiTextView.setVisibility(View.GONE);
                priceRankTextView.setText("—");
                priceRankTextView.setTextColor(getActivity().getResources().getColor(R.color.text_grey_dark));
                discountLinearLayout.setVisibility(View.GONE);
                rankLinearLayout.setEnabled(false);
            } else {
                int mRank = Integer.parseInt(price_rank);
                if (mRank == 1) {
                    priceRankTextView.setText(price_rank);
                    discount_rank.setVisibility(View.GONE);
                    discount_car_image.setVisibility(View.VISIBLE);
                    discount_car_image.setImageResource(R.drawable.gpj);
                    discount_titleTextView.setText("该车已是全网最低价");
                    discount_priceTextView.setText(mPrice + "万");
                } else {
                    discount_rank.setVisibility(View.VISIBLE);
                    discount_car_image.setVisibility(View.GONE);
                    priceRankTextView.setText(price_rank);
                    mRank--;
                    discount_rank.setText("第" + mRank + "名");
                    if (jsonArray.length() > 0) {
                        discount_priceTextView.setText(jsonArray.getJSONObject(0).getString("price") + "万");
                        discount_titleTextView.setText(jsonArray.getJSONObject(0).getString("title"));
                    } else {
                        discountLinearLayout.setVisibility(View.GONE);
                        rankLinearLayout.setEnabled(false);
                    }
                }
            }
            // The price region chart needs price_statistics, and an empty object hides it.
            // priceLoading runs once after 1000 ms so the chart animates if already on screen
            // without waiting for a scroll.
            if (price_statisticsJSONObject.length() == 0) {
                circleView.setVisibility(View.GONE);
            } else {
                circleView.setVisibility(View.VISIBLE);
                circleView.setData(mPrice + "",
                        price_statisticsJSONObject.getString("min_price"),
                        price_statisticsJSONObject.getString("low_limit"),
                        price_statisticsJSONObject.getString("high_limit"),
                        price_statisticsJSONObject.getString("max_price"));
                circleView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        priceLoading();
                    }
                }, 1000);
            }
            JSONArray paramsArray = jsonProduct.getJSONArray("params");
            JSONArray configsArray = jsonProduct.getJSONArray("configs");
            // The new-car config button hides only when both params and configs are empty.
            if (paramsArray.length() == 0 && configsArray.length() == 0) {
                seenewcarButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            carBuyDetailActivity.hidenProgressDialog();
            Toast.makeText(getActivity(), "数据异常，请检查网络连接或稍后重试。", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only after every view filled without error.
        carBuyDetailActivity.loadSuccess(mTitle, car_url, mModelName, mYear, mPrice, mThumbnailUrl);
        scroll_view.setVisibility(View.VISIBLE);
        // 在售车辆显示底部按钮
        if ("sale".equals(car_status)) {
            car_statusTextView.setVisibility(View.GONE);
            view.findViewById(R.id.bottom_main_view).setVisibility(View.VISIBLE);
        } else {
            car_statusTextView.setVisibility(View.VISIBLE);
            scroll_view.setPadding(0, 0, 0, 0);
        }
        gotoPriceChangePage();
        carBuyDetailActivity.hidenProgressDialog();
    }

    /**
     * Sets up the gallery and the maintenance strip from the arrays loadDataSuccess filled, so it
     * must run after that.
     */
    public void initImg() {
        // 图片模块的初始化
        if (mProductImgsUrls.length == 0) {
            // An empty list gets one blank URL so the adapter still has a page, and image_layout
            // hides; a single image also hides image_layout. Otherwise the total, such as /5,
            // fills the counter next to the page number.
            mProductImgsUrls = new String[1];
            mProductImgsUrls[0] = "";
            view.findViewById(R.id.image_layout).setVisibility(View.GONE);
            viewPager.setAdapter(new DisountCarDetailAdapter(mProductImgsUrls, this, false));
        } else {
            if (mProductImgsUrls.length == 1) {
                view.findViewById(R.id.image_layout).setVisibility(View.GONE);
            }
            imageAllTextView.setText("/" + mProductImgsUrls.length);
            flyPagerGuidLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new DisountCarDetailAdapter(mProductImgsUrls, this, true));
        }
        initViewPager();

        // Maintenance pictures become 80 dp square thumbnails (10 dp times 8) with a 10 dp left
        // gap; the strip is cleared first, and tapping one opens ViewPagerActivity at that
        // picture's index in the full list.
        if (maintenance_images.length == 0) {
            by_layout.setVisibility(View.GONE);
        } else {
            by_layout_image.removeAllViews();
            int size = maintenance_images.length;
            int margin = DhUtil.dip2px(getActivity(), 10);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(margin * 8, margin * 8);
            lp.leftMargin = margin;
            for (int i = 0; i < size; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setLayoutParams(lp);
                final int finalI = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("imgurls", maintenance_images);
                        intent.setClass(getActivity(), ViewPagerActivity.class);
                        intent.putExtra("currentItem", finalI);
                        getActivity().startActivity(intent);
                    }
                });
                // Glide loads each thumbnail tied to this fragment, center-cropped into the
                // square.
                Glide.with(this)
                        .load(maintenance_images[i])
                        .centerCrop()
                        .into(imageView);
                by_layout_image.addView(imageView);
            }
        }
    }

    /**
     * Stretches page changes to 1000 ms through Utils and attaches the counter listener.
     */
    private void initViewPager() {
        Utils.flySetViewPagerDuration(viewPager, 1000);
        viewPager.addOnPageChangeListener(mOnPageChangeListener);
    }

    /**
     * Writes the count only when numTextView has been set.
     */
    public void setApponitNums(int num) {
        if (numTextView != null) {
            numTextView.setText(num + "");
        }
    }

    /**
     * Routes each click by view identity. Paths that need an account check GPJApplication.isLogin
     * and otherwise open LoginActivity with a request code that onActivityResult resumes.
     */
    @Override
    public void onClick(View v) {
        // Opens the evaluation screen for a result; GUYIYU in onActivityResult reads back the
        // model detail, evaluation price, new-car price and 4S range.
        if (v == guyigu_view) {
            Intent intent = new Intent(getActivity(), CarEvalActivity.class);
            intent.putExtra("car_id", carBuyDetailActivity.mProductId);
            intent.putExtra("brand_slug", mBrandSlug);
            intent.putExtra("model_slug", mModelSlug);
            intent.putExtra("mile", mMile);
            intent.putExtra("city", mCity);
            intent.putExtra("year", car_year);
            intent.putExtra("source_type", sourceType);
            intent.putExtra("title", mTitle);
            startActivityForResult(intent, GUYIYU);

        } else if (v == seenewcarButton) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceConfig);
            Intent intent = new Intent(getActivity(), NewCarAcitivity.class);
            intent.putExtra("json_data", jsonProduct.toString());
            startActivity(intent);
        } else if (v == eval_layout) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceEval);
            // Only a real 4S range opens the new-car price page; the logo URL joins a
            // meta-provided path with the model's logo file name and a 100 by 100 resize query.
            if (is4sRange) {
                PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceNewCarPriceClick);
                Intent intent = new Intent(getActivity(), NewCarPriceActivity.class);
                String filename = GPJApplication.getInstance().getCategoryData().getLogoByModer(mModelSlug);
                String logo_url = "http://images.example/"
                        + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img")
                        + filename + "?imageView2/0/w/100/h/100";
                intent.putExtra("title", mTitle);
                intent.putExtra("image", logo_url);
                intent.putExtra("price", newCarPrice);
                intent.putExtra("city", mCity);
                intent.putExtra("model_detail", model_detail_slug);
                intent.putExtra("price_range", price_range);
                startActivity(intent);
            }
        } else if (v == discountLinearLayout || v == rankLinearLayout) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceSameCity);
            Intent intent = new Intent();
            intent.setClass(getActivity(), SameCityRankActivity.class);
            intent.putExtra("cityName", mCity);
            intent.putExtra("brand", mBrandSlug);
            intent.putExtra("model", mModelSlug);
            intent.putExtra("model_detail", model_detail_slug);
            intent.putExtra("car_id", car_id);
            intent.putExtra("price_rank", price_rank);
            generateCarSource();
            startActivity(intent);
        } else if (v == shangjia) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceDealer);
            // The dealer page opens only for dealer listings; when the list came from buycar, the
            // list's city and province filters go along instead of the car's city.
            if (!TextUtils.isEmpty(dealer_id)) {
                Intent intent = new Intent(getActivity(), DelearActivity.class);
                intent.putExtra("domain", mCompany);
                intent.putExtra("dealer_id", dealer_id);
                if ("buycar".equals(carBuyDetailActivity.from)) {
                    intent.putExtra("city", carBuyDetailActivity.filter_city);
                    intent.putExtra("province", carBuyDetailActivity.filter_province);
                } else {
                    intent.putExtra("city", mCity);
                }
                startActivity(intent);
            }
        } else if (v == bottom_see_car_txt) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceVIP);
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceDetection);
            VipActionType = 1;
            if (GPJApplication.getInstance().isLogin()) {
                gotoCheck();
            } else {
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(it, CHECK);
            }
        } else if (v == bottom_cut_price_txt || v == bottom_cut_price_ll) {
            if (v == bottom_cut_price_txt) {
                PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceLoanMiddle);
            } else {
                PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceLoanBottom);
            }
            VipActionType = 2;
            if (GPJApplication.getInstance().isLogin()) {
                gotoLoan();
            } else {
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(it, CUTPRICE);
            }
        } else if (v == mLoanLl) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceLoan);
            VipActionType = 4;
            StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_loanBuy", System.currentTimeMillis(), 1));
            gotoLoan();
        } else if (v == mLoan_l2) {
            VipActionType = 4;
            Intent it = new Intent(getActivity(), LoanIndexActivity.class);
            it.putExtra("from", "home");
            startActivity(it);
        } else if (v == contact_ll) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceContact);
            VipActionType = 3;
            if (GPJApplication.getInstance().isLogin()) {
                if (contactPopup != null) {
                    contactPopup.show(contact_ll);
                }
            } else {
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(it, MENU);
            }
        } else if (v == resou_view) {
            // The price history opens unless the label still reads 未降价, so the text updateView
            // wrote doubles as the state check.
            if (!"未降价".equals(cut_price.getText().toString())) {
                Intent intent = new Intent(getActivity(), PriceAdjustmentRecordActivity.class);
                intent.putExtra("car_id", car_id);
                startActivity(intent);
            }
        } else if (v == pay_cash_ll) {
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceDownPayment);
            if (GPJApplication.getInstance().isLogin()) {
                Intent i = new Intent(getActivity(), PayDetailActivity.class);
                i.putExtra("carName", mTitle);
                i.putExtra("car_id", car_id);
                i.putExtra("type", "car_ordered_record");
                startActivity(i);
            } else {
                Intent it = new Intent(getActivity(), LoginActivity.class);
                startActivityForResult(it, PAY);
            }
        } else if (v == ass_layoutV) {
            assessData();
        }
    }

    /**
     * @param order_id 贷款订单号
     * @param user_id
     */
    private void gotoWeb(String order_id, String user_id) {
        // Opens the loan web page. With an order id it rewrites loan_url to the partner page
        // carrying the order id and adds order data, including the car value in yuan, so price
        // 10.5 becomes 105000.0. Without one it opens the loan_url from the detail. The rewritten
        // loan_url stays in the field for the DAIKUAN path.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        if (order_id != null) {
            loan_url = "http://loan-partner.example/app/index.html#"
                    + order_id;
            intent.putExtra("order_id", order_id);
            intent.putExtra("vehicle_value", Double.parseDouble(mPrice) * 1e4 + "");
            intent.putExtra("access_ip", GPSUtil.getLocalIpAddress());
            intent.putExtra("source", 1);
            intent.putExtra("user_id", user_id);
            intent.putExtra("loadType", "post");
            intent.putExtra("city", mCity);
        }
        intent.putExtra("content", "贷款买车");
        intent.putExtra("url", loan_url);
        intent.putExtra("type", "detail_flashloan");
        startActivity(intent);
        StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_flashloan", System.currentTimeMillis(), 1));
    }

    /**
     * 预约看车
     */
    private void showOrderPopup() {
        // Stops for the user's own listing and toasts when already appointed. Otherwise the VIP
        // region uses the server VIP flow, and others reuse one OrderSeeCarPopup created on first
        // need.
        if (isYousCars()) {
            return;
        }
        if (is_appointed) {
            Toast.makeText(carBuyDetailActivity, "已预约看车", Toast.LENGTH_SHORT).show();
        } else {
            if (isVipRegion) {
                showVipPopup();
            } else {
                if (mOrderSeeCarPopup == null) {
                    mOrderSeeCarPopup = new OrderSeeCarPopup(this);
                }
                mOrderSeeCarPopup.showAtLocation(scroll_view, Gravity.BOTTOM, 0, 0);
            }
            StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_appoint", System.currentTimeMillis(), 1));
        }
    }

    /**
     * VIP预约看车
     */
    private void appiontVipCar() {
        // The listener is made once and reused; each call sets the URL and car id again and posts.
        // Gson parses the reply: success opens VipOrderSeeCarPopup, and a failure toasts the
        // server message and still opens it when the data has a non-empty appoint list.
        if (vipOrderNetDataJson == null) {
            vipOrderNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
                @Override
                public void onDataJsonUpdate(String json) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Gson gson = new Gson();
                    VipAppiontCarBean vipAppiontCarBean = gson.fromJson(json, VipAppiontCarBean.class);
                    if ("success".equals(vipAppiontCarBean.getStatus())) {
                        mVipOrderSeeCarPopup = new VipOrderSeeCarPopup(SecondDetailFragment.this, vipAppiontCarBean, car_id);
                        mVipOrderSeeCarPopup.showAtLocation(scroll_view, Gravity.BOTTOM, 0, 0);
                    } else {
                        Toast.makeText(carBuyDetailActivity, vipAppiontCarBean.getMsg(), Toast.LENGTH_SHORT).show();
                        if (vipAppiontCarBean.getData() != null) {
                            if (vipAppiontCarBean.getData().getAppoint_list() != null && vipAppiontCarBean.getData().getAppoint_list().size() > 0) {
                                mVipOrderSeeCarPopup = new VipOrderSeeCarPopup(SecondDetailFragment.this, vipAppiontCarBean, car_id);
                                mVipOrderSeeCarPopup.showAtLocation(scroll_view, Gravity.BOTTOM, 0, 0);
                            }
                        }
                    }
                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }, 1);
        }
        vipOrderNetDataJson.setUrl("/mobile/buy/post-add-vip-appoint/");
        vipOrderNetDataJson.addParam("car_id", car_id);

        vipOrderNetDataJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }

    private PriceRegionView circleView;

    /**
     * Starts the VIP appointment request.
     */
    private void showVipPopup() {
        appiontVipCar();

    }

    /**
     * Shows a fresh bargain popup each time unless the car is the user's own; showmsg goes to the
     * popup unchanged.
     */
    private void showCutPricePopup(boolean showmsg) {
        if (isYousCars()) {
            return;
        }
        CutPricePopup cutPricePopup = new CutPricePopup(this, showmsg);
        cutPricePopup.showAtLocation(scroll_view, Gravity.BOTTOM, 0, 0);
        StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_bargain", System.currentTimeMillis(), 1));
    }

    /**
     * Opens VIPDetailActivity through an explicit component and logs detail_validation.
     */
    private void gotoCheck() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(getActivity(), VIPDetailActivity.class));
        startActivity(intent);
        StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_validation", System.currentTimeMillis(), 1));
    }

    /**
     * Copies this car into a CarSource and hands it to GPJApplication. Price and gpj_index go
     * through Double.parseDouble and car_id through Integer.parseInt, so empty or non-numeric
     * values throw NumberFormatException. mUrl reuses the thumbnail.
     */
    private void generateCarSource() {
        CarSource carSrc = new CarSource();
        carSrc.mCity = mCity;
        carSrc.mTitle = mTitle;
        carSrc.mYear = year_string;
        carSrc.mMile = mMile;
        carSrc.mPrice = Double.parseDouble(mPrice);
        carSrc.mId = Integer.parseInt(car_id);
        carSrc.mThumbnail = mThumbnailUrl;
        carSrc.mTime = time;
        carSrc.hasmodel = has_model;
        carSrc.mSourceType = sourceType;
        carSrc.mGpjIndex = Double.parseDouble(mGpjindex);
        carSrc.mQsTags = qs_tags_string;
        carSrc.mSource = domainString;
        carSrc.dealer_category = dealer_category;
        carSrc.is_certify = is_certify;
        carSrc.pubTime = pub_timeString;

        carSrc.brand_zh = brand_slug_zh;
        carSrc.model_zh = model_slug_zh;
        carSrc.model_detail_zh = model_detail_slug_zh;
        carSrc.pub_timestamp = pub_timestamp;

        //添加brand和model
        carSrc.setBrand(mBrandSlug);
        carSrc.setModel(mModelSlug);

        carSrc.mUrl = carSrc.mThumbnail;
        carSrc.origin_price = origin_price;
        carSrc.lowest_price = lowest_price;
        carSrc.last_price = last_price;
        GPJApplication.getInstance().setCarSource(carSrc);
    }

    /**
     * 去车辆评估界面
     */
    public void assessData() {
        // Fills the shared AssessmentData instance with this car's brand slug, model, model detail
        // slug, mile, month, year and city, blanking the names, thumbnail and car id, then opens
        // the result screen; the data is set before the start.
        AssessmentData data = AssessmentData.getInstance();
        data.setBrandName("");
        data.setBrandSlug(mBrandSlug);
        data.setMile(mMile);
        data.setModelDetailName("");
        data.setModelDetailSlug(model_detail_slug);
        data.setModelName(mModelName);
        data.setModelSlug(mModelSlug);
        data.setModelThumbnail("");
        data.setMonth(car_mouth);
        data.setYear(car_year);
        data.setCity(mCity);
        data.setCar_id("");

        Intent it = new Intent(getActivity(), NewUseCarAssResultActivity.class);
        startActivity(it);
    }

    /**
     * Logs the call with the car id and the user's phone, then dials the seller. ACTION_CALL
     * places the call directly and needs the CALL_PHONE permission granted.
     */
    @Override
    public void phone() {
        UserManager mUserManager = new UserManager(getActivity());
        mUserManager = mUserManager.LoadUserInfo();
        StepMonitor.getInstance().addMonitor(
                new Monitor(
                        "click",
                        "detail_call",
                        System.currentTimeMillis(),
                        1,
                        car_id,
                        mUserManager.getPhone()));
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
        startActivity(intent);
    }


    /**
     * Login gate for the appointment popup; ORDER reopens it after login.
     */
    @Override
    public void order() {
        if (GPJApplication.getInstance().isLogin()) {
            showOrderPopup();
        } else {
            Intent it = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(it, ORDER);
        }
    }

    /**
     * Login gate for chat; GOCHAT resumes it after login.
     */
    @Override
    public void online() {
        if (GPJApplication.getInstance().isLogin()) {
            gotChat();
        } else {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivityForResult(intent, GOCHAT);
        }
    }

    /**
     * Reloads the user so VIP status reflects the latest saved data. A VIP without
     * buy_car_recommend_flag first sees BuyCarVipActivity, and every VIP then sends the contact
     * request; others go to the VIP page tagged detail_contactSeller.
     */
    @Override
    public void onVipContact() {
        mUserManager = mUserManager.LoadUserInfo();
        if (mUserManager.is_vip()) {
            if (!mUserManager.isBuy_car_recommend_flag()) {
                Intent it = new Intent(getActivity(), BuyCarVipActivity.class);
                startActivity(it);
            }
            contact();
        } else {
            Intent it = new Intent(getActivity(), VIPDetailActivity.class);
            it.putExtra("from", "detail_contactSeller");
            startActivity(it);
        }
    }

    /**
     * Only RESULT_OK resumes anything; a cancelled login or screen drops the action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ORDER:
                    showOrderPopup();
                    break;
                case CUTPRICE:
                    gotoLoan();
                    break;
                case CHECK:
                    gotoCheck();
                    break;
                case GOCHAT:
                    gotChat();
                    break;
                case MENU:
                    if (contactPopup != null) {
                        contactPopup.show(contact_ll);
                    }
                    break;
                // Evaluation result: marks the car as having a model and takes the model detail
                // slug (extra key spelled model_deail_slug), the evaluation price as text, where a
                // missing value gives 0.0, and the new-car price. A 4s_price_range that fails to
                // parse keeps the old array. The new-car row then shows or hides as in updateView,
                // with reval_yi hidden either way.
                case GUYIYU:
                    has_model = "yes";
                    model_detail_slug = data.getStringExtra("model_deail_slug");
                    eval_price = data.getDoubleExtra("eval_price", 0) + "";
                    newCarPrice = data.getStringExtra("new_car_price");
                    JSONArray s4_price_ranges;
                    String price_range = data.getStringExtra("4s_price_range");
                    if (!TextUtils.isEmpty(price_range)) {

                        try {
                            s4_price_ranges = new JSONArray(price_range);
                            s4_price_range = s4_price_ranges;

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (TextUtils.isEmpty(newCarPrice) || "0".equals(newCarPrice)) {
                        eval_layout.setVisibility(View.GONE);
                        reval_yiRelativeLayout.setVisibility(View.GONE);
                    } else {
                        eval_layout.setVisibility(View.VISIBLE);
                        reval_yiRelativeLayout.setVisibility(View.GONE);
                        if (s4_price_range != null && s4_price_range.length() > 0) {
                            mPricetxt.setText(newCarPrice + "万 >");
                        } else {
                            mPricetxt.setText(newCarPrice + "万");
                        }
                    }
                    break;
                // Starts ReportActivity for this car after login.
                case LOGINING: {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    intent.putExtra("promo_car_id", car_id);
                    intent.putExtra("fromBuycar", true);
                    startActivity(intent);
                    break;
                }
                case COLLECT:
                    collect();
                    break;
                case PUSH:
                    remind();
                    break;
                // A loan dialog pick made while logged out continues to the loan order here.
                case REQUEST_LOAN:
                    getOrderId();
                    break;
                case CHECK_CAR:
                    isCheck = true;
                    break;

                case REQUEST_PAYDETAIL:
                    gotoPayDetail();
                    break;
                case PAY: {
                    Intent i = new Intent(getActivity(), PayDetailActivity.class);
                    i.putExtra("carName", mTitle);
                    i.putExtra("car_id", car_id);
                    i.putExtra("type", "car_ordered_record");
                    startActivity(i);
                    break;
                }
                // Non-VIP users on a VIP-supported car get the VIP purchase dialog; everyone else
                // opens loan_url in the web view.
                case DAIKUAN: {
                    mUserManager = mUserManager.LoadUserInfo();
                    if (!mUserManager.is_vip() && vip_supported) {
                        VIPBuyDialog dialog = new VIPBuyDialog(getActivity(), R.drawable.pic_daikuan, "低息放心贷");
                        dialog.show();
                    } else {
                        StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_loanBuy", System.currentTimeMillis(), 1));
                        StepMonitor.getInstance().addMonitor(new Monitor("enter", "detail_loanBuy", System.currentTimeMillis(), 1));
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", loan_url);
                        intent.putExtra("content", "贷款买车");
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 去聊天
     */
    private void gotChat() {
        // Stops on the user's own car. With no chat id it fetches one first and getSellerChatId
        // opens the chat; otherwise the chat opens straight away.
        if (isYousCars()) {
            return;
        }
        if (TextUtils.isEmpty(seller_chat_id)) {
            getSellerChatId(CHAT_TYPE, mContact, car_id, "", "");
        } else {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("userId", seller_chat_id);
            startActivity(intent);
        }
    }


    /**
     * Posts a validation appointment with the given phone; success sets isCheck. The listener is
     * built once and reused.
     */
    public void checkCar(final String num) {
        if (checkNetDataJson == null) {
            checkNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    isCheck = true;
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(carBuyDetailActivity, "预约检测成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
        checkNetDataJson.setUrl("/mobile/buy/post-add-validate-appoint/");
        checkNetDataJson.addParam("car_id", car_id);
        checkNetDataJson.addParam("phone", num);

        checkNetDataJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }

    /**
     * Posts a viewing appointment with the phone and validate_car as 1 or 0. Success marks the car
     * appointed and updates ContactPopup. The listener is created only while orderNetDataJson is
     * null, and orderVipCar uses the same field.
     */
    public void orderCar(final String num, final boolean isCheck, final boolean isNeedSendMessage) {
        if (orderNetDataJson == null) {
            orderNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    carBuyDetailActivity.hidenProgressDialog();
                    is_appointed = true;
                    if (contactPopup != null) {
                        contactPopup.setOrderTextView();
                        contactPopup.setIsAppiont(is_appointed);
                    }

                    PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceContactAppointmentSuccessAlert);
                    Toast.makeText(carBuyDetailActivity, "预看车成功", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
        orderNetDataJson.setUrl("/mobile/buy/post-appoint-car/");
        orderNetDataJson.addParam("car_id", car_id);
        orderNetDataJson.addParam("phone", num);
        orderNetDataJson.addParam("validate_car", isCheck ? 1 : 0);
        orderNetDataJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }

    /**
     * @param toUsername
     * @param type       类型
     */
    private void sendChatMessage(String toUsername, int type, String contact, String expected_price, String time) {
        // Builds the prefilled chat text. For MEET_TYPE with a time, the first
        // digits-dash-digits-dash-digits group is rewritten with year, month and day characters
        // before TimeUtils formats it; without a time it asks when viewing suits. Other types
        // quote the expected price in 万. A non-empty contact name goes in front with a comma, and
        // EMClient's chat manager sends it.
        StringBuilder msg = new StringBuilder();
        msg.append("你好,我对你发布的");
        msg.append(mTitle);
        if (type == MEET_TYPE) {
            if (TextUtils.isEmpty(time)) {
                msg.append("比较有意向,你什么时候方便带我看车？");
            } else {
                msg.append("比较有意向," + TimeUtils.timeMonthDayFormat(time.replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日")) + "看车，您方便吗？");
            }
        } else {
            msg.append("比较有意向,我的预算是");
            msg.append(expected_price);
            msg.append("万，价格方面能谈谈吗？");
        }


        StringBuilder msg2 = new StringBuilder();
        if (!TextUtils.isEmpty(contact)) {
            msg2.append(contact).append(",").append(msg.toString());
        } else {
            msg2 = msg;
        }
        EMMessage message = EMMessage.createTxtSendMessage(msg2.toString(), toUsername);
        EMClient.getInstance().chatManager().sendMessage(message);
    }


    /**
     * Submits the VIP appointment with phone, date and validate_car. On success every appointment
     * entry's seller gets a viewing message for that date, with a chat id lookup first when the
     * entry has none.
     */
    public void orderVipCar(final String num, final String date, final boolean isCheck, final List<VipAppiontCarBean.DataEntity.AppointListEntity> dataEntities) {
        if (orderNetDataJson == null) {
            orderNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    carBuyDetailActivity.hidenProgressDialog();
                    is_appointed = true;
                    if (contactPopup != null) {
                        contactPopup.setOrderTextView();
                        contactPopup.setIsAppiont(is_appointed);
                    }

                    int size = dataEntities.size();
                    for (int i = 0; i < size; i++) {
                        if (TextUtils.isEmpty(dataEntities.get(i).getChat_id())) {
                            getSellerChatId(MEET_TYPE, dataEntities.get(i).getContact(), dataEntities.get(i).getCar_id() + "", "", date);
                        } else {
                            sendChatMessage(dataEntities.get(i).getChat_id(), MEET_TYPE, dataEntities.get(i).getContact(), "", date);
                        }
                    }
                    Toast.makeText(carBuyDetailActivity, "预约成功", Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }
            });
        }
        orderNetDataJson.setUrl("/mobile/buy/post-submit-vip-appoint/");
        orderNetDataJson.addParam("phone", num);
        orderNetDataJson.addParam("date_time", date);
        orderNetDataJson.addParam("validate_car", isCheck ? 1 : 0);
        orderNetDataJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }

    /**
     * 砍价
     */
    public void cutPrice(final String phone, final String expected_price) {
        // Posts the bargain with phone and expected price. On success the seller gets a bargaining
        // message, after a chat id lookup if needed, and VIP users on a VIP-supported car see the
        // customer service dialog.
        if (cutPriceNetDataJson == null) {
            cutPriceNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    carBuyDetailActivity.hidenProgressDialog();
                    PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceCutPriceSuccess);
                    Toast.makeText(carBuyDetailActivity, "提交成功", Toast.LENGTH_SHORT).show();
                    if (TextUtils.isEmpty(seller_chat_id)) {
                        getSellerChatId(CUT_TYPE, mContact, car_id, expected_price, "");
                    } else {
                        sendChatMessage(seller_chat_id, CUT_TYPE, mContact, expected_price, "");
                    }

                    mUserManager = mUserManager.LoadUserInfo();
                    if (vip_supported && mUserManager.is_vip()) {
                        VIPBuyDialog dialog = new VIPBuyDialog(getActivity(), R.drawable.pic_kefu, "客服正在帮您联系卖家,1小时内给您答复,请您稍等...", 11, 14);
                        dialog.show();
                    }
                }
            });
        }
        cutPriceNetDataJson.setUrl("/mobile/buy/post-car-bargain/");
        cutPriceNetDataJson.addParam("car_id", car_id);
        cutPriceNetDataJson.addParam("phone", phone);
        cutPriceNetDataJson.addParam("expected_price", expected_price);

        cutPriceNetDataJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }

    /**
     * 取消VIP预约
     *
     * @param id
     */
    public void delete(final int id) {
        // Cancels one VIP appointment by id; success removes it from VipOrderSeeCarPopup and
        // redraws, so it relies on appiontVipCar having created that popup.
        if (deleteNetDataJson == null) {
            deleteNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(carBuyDetailActivity, errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    carBuyDetailActivity.hidenProgressDialog();
                    mVipOrderSeeCarPopup.remove();
                    mVipOrderSeeCarPopup.initCarsView();
                    Toast.makeText(carBuyDetailActivity, "取消成功", Toast.LENGTH_SHORT).show();
                }
            });
        }
        deleteNetDataJson.setUrl("/mobile/buy/post-delete-vip-appoint/");
        deleteNetDataJson.addParam("id", id);
        deleteNetDataJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }


    /**
     * mMapView is bound in onCreateView, aMap in initView, and the coordinates by setMapLocation.
     */
    private MapView mMapView;
    private double latitude;
    private double longitude;
    private AMap aMap;

    /**
     * Stores the coordinates for the map tap, adds a fixed marker centred on the point, zooms to
     * level 15 and opens the marker's info window, which getInfoWindow draws.
     */
    private void setMapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.draggable(false);
        markerOption.anchor(0.5f, 0.5f);
        markerOption.title("当前车源位置");
        LatLng ll = new LatLng(latitude, longitude);
        markerOption.position(ll);

        Marker marker = aMap.addMarker(markerOption);
        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
        marker.showInfoWindow();
    }


    /**
     * Returns a custom_info view filled by render, so AMap uses it as the whole window and
     * getInfoContents returns null.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        View infoWindow = getActivity().getLayoutInflater().inflate(
                R.layout.custom_info, null);

        render(marker, infoWindow);
        return infoWindow;
    }

    /**
     * 自定义infowinfow窗口
     */
    public void render(Marker marker, View view) {

        // Only the marker title is shown in the window.
        String title = marker.getTitle();

        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        titleUi.setText(title);

    }


    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    /**
     * Wired only after a successful load, so isLike and is_reminding already hold server values.
     * Each button logs add or remove, then acts or detours through login with COLLECT or PUSH.
     */
    private void initLinister() {
        collectLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isLike) {
                    PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceRemoveFavorite);
                } else {
                    PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceAddFavorite);
                }
                if (GPJApplication.getInstance().isLogin()) {
                    collect();
                } else {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(it, COLLECT);
                }
            }
        });
        attentionLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (is_reminding) {
                    PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceCancelPriceAttention);
                } else {
                    PointRecordManage.getInstance().addPoint(getActivity(), Piont.SourceAddPriceAttention);
                }
                if (GPJApplication.getInstance().isLogin()) {
                    remind();
                } else {
                    Intent it = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(it, PUSH);
                }
            }
        });
    }


    /**
     * 关注
     */
    private void remind() {
        // Sends the request opposite to the current alert state and flips is_reminding at once;
        // the success callbacks set the same final value.
        if (is_reminding) {
            deleteRemind();
        } else {
            attention();
        }
        is_reminding = !is_reminding;
    }

    /**
     * 收藏
     */
    private void collect() {
        // Logs the tap, shows the progress dialog and builds a new request each call: when not
        // liked it posts add-like with car_id, when liked it posts remove-record with ids and the
        // like_car record type. Success flips isLike, updates the button and broadcasts the
        // change.
        StepMonitor.getInstance().addMonitor(
                new Monitor("click",
                        "detail_like",
                        System.currentTimeMillis(),
                        1));
        carBuyDetailActivity.showProgressDialog();
        if (!isLike) {
            collectNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(getActivity().getApplicationContext(), errorMessage,
                            Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    carBuyDetailActivity.hidenProgressDialog();
                    isLike = true;
                    Toast.makeText(getActivity().getApplicationContext(), "收藏成功！",
                            Toast.LENGTH_SHORT).show();
                    collectImageView.setImageResource(R.drawable.collect_y);
                    collect_txt.setText("已收藏");
                    sendCollectChange();
                }
            });

            collectNetDataJson.addParam("car_id", car_id);
            collectNetDataJson.setUrl("/mobile/buy/add-like/");
            collectNetDataJson.request("post");
        } else {
            collectNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(getActivity().getApplicationContext(), errorMessage,
                            Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    carBuyDetailActivity.hidenProgressDialog();
                    isLike = false;
                    Toast.makeText(getActivity().getApplicationContext(), "取消收藏成功！",
                            Toast.LENGTH_SHORT).show();
                    collectImageView.setImageResource(R.drawable.collect_n);
                    collect_txt.setText("收藏");
                    sendCollectChange();
                }
            });
            collectNetDataJson.addParam("ids", car_id);
            collectNetDataJson.addParam("record_type", "like_car");
            collectNetDataJson.setUrl("/mobile/record/remove-record/");
            collectNetDataJson.request("post");
        }

    }

    /**
     * Broadcasts the favourite change under a custom action so receivers registered for it can
     * refresh.
     */
    private void sendCollectChange() {
        Intent intent = new Intent("con.dalritor.collectchange");
        getActivity().sendBroadcast(intent);
    }

    /**
     * 订阅降价通知
     */
    private void attention() {
        // Subscribes to price-change alerts for this car; the listener is built once, and success
        // turns the button on.
        if (remindJson == null) {
            remindJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();

                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {

                    is_reminding = true;
                    carBuyDetailActivity.hidenProgressDialog();
                    attentionImageView.setImageResource(R.drawable.remind_y);
                    attention_txt.setText("已关注");
                }
            });
        }
        remindJson.setUrl("/mobile/buy/post-add-price-change-remind/");
        remindJson.addParam("car_id", car_id);
        remindJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }


    /**
     * 取消降价通知
     */
    private void deleteRemind() {
        // Unsubscribes this car, sent as car_ids; success turns the button back off.
        if (deleteRemindJson == null) {
            deleteRemindJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    carBuyDetailActivity.hidenProgressDialog();
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    is_reminding = false;
                    carBuyDetailActivity.hidenProgressDialog();
                    attentionImageView.setImageResource(R.drawable.remind_n);
                    attention_txt.setText("降价提醒");
                }
            });
        }
        deleteRemindJson.setUrl("/mobile/buy/post-delete-price-change-remind/");
        deleteRemindJson.addParam("car_ids", car_id);

        deleteRemindJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }

    /**
     * Each scroll re-checks whether the price chart should start or reset.
     */
    @Override
    public void onScrolling() {
        super.onScrolling();
        priceLoading();

    }

    /**
     * Starts the chart animation when the chart is visible, idle and not yet animated; once it is
     * off screen and idle after animating, reset lets it play again on its next appearance.
     */
    private void priceLoading() {
        boolean visible = scroll_view.isChildVisible(circleView);
        if (visible) {
            if (!circleView.running && !circleView.isAnmi) {
                circleView.start();
            }
        } else {
            if (!circleView.running && circleView.isAnmi) {
                circleView.reset();
            }
        }
    }

    /**
     * 是否是自己的车源
     */
    private boolean isYousCars() {
        // Compares the listing phone with the logged-in user's phone; a match toasts and blocks
        // appointment, bargaining and chat. Logged-out users are never treated as owners.
        if (GPJApplication.getInstance().isLogin()) {
            UserManager userManager = new UserManager(getActivity());
            userManager = userManager.LoadUserInfo();
            if (mPhone.equals(userManager.getPhone())) {
                Toast.makeText(carBuyDetailActivity, "这是您发布的车", Toast.LENGTH_SHORT).show();
                return true;
            }
        }
        return false;
    }

    /**
     * 去支付页面
     */
    private void gotoPayDetail() {
        // Opens the payment page for the car ordered record with action type detail_order_car.
        Intent i = new Intent(getActivity(), PayDetailActivity.class);
        i.putExtra("action_type", "detail_order_car");
        StepMonitor.getInstance().addMonitor(new Monitor("click", "detail_order_car", System.currentTimeMillis(), 1));
        i.putExtra("carName", mTitle);
        i.putExtra("car_id", car_id);
        i.putExtra("type", "car_ordered_record");
        startActivity(i);


    }


    /**
     * Acts on a VIPEb event only when the last action was contact (VipActionType 3) and then sends
     * the contact request. No threadMode is given, so EventBus delivers on the posting thread
     * whatever the method name says.
     */
    @Subscribe
    public void onEventMainThread(VIPEb VIPEb) {
        if (VipActionType == 3) {
            contact();
        }
    }

    /**
     * 联系卖家
     */
    private void contact() {
        // Posts a VIP contact request through a local request object; success shows the customer
        // service dialog.
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

            @Override
            public void onDataJsonError(String errorMessage) {
                carBuyDetailActivity.hidenProgressDialog();
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(JSONObject json) {
                carBuyDetailActivity.hidenProgressDialog();
                VIPBuyDialog dialog = new VIPBuyDialog(getActivity(), R.drawable.pic_kefu, "客服正在帮您联系卖家,1小时内给您答复,请您稍等...", 11, 14);
                dialog.show();
            }
        });
        netDataJson.setUrl("/mobile/buy/add-vip-contact/");
        netDataJson.addParam("car_id", car_id);

        netDataJson.request("post");
        carBuyDetailActivity.showProgressDialog();
    }

    /**
     *
     * 贷款相关
     */
    private LoanDialog mLoanDialog;
    /**
     * loan_url comes from the detail or from gotoWeb's rewrite; options holds the loan choices
     * that getLoanData fetches.
     */
    private String loan_url;

    private LinearLayout mLoanLl;
    private View mLoan_l2;
    private List<LoanData.DataBean.OptionsBean> options = new ArrayList<LoanData.DataBean.OptionsBean>();

    /**
     * Requests loan options from the loan service for the price in yuan, so 10.5 becomes 105000.0,
     * then shows the lowest monthly payment for the 0% proportion.
     */
    private void getLoanData() {
        getLoannetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                Gson gson = new Gson();
                LoanData loadData = gson.fromJson(json, LoanData.class);
                options = loadData.getData().getOptions();
                setOptionBypProportion("0%", options);
            }
        }, 1);
        getLoannetDataJson.setUrl("http://loan.example/api/v2/loan/gpd/options/");
        getLoannetDataJson.setUseOtherDomain(true);
        getLoannetDataJson.addParam("money", Float.parseFloat(mPrice) * 10000);
        getLoannetDataJson.request("get");
    }

    /**
     * The dialog is created once; picking an option needs login and leads to getOrderId, directly
     * or through REQUEST_LOAN.
     */
    private void showLoanDialog(List<LoanData.DataBean.OptionsBean> options) {
        if (mLoanDialog == null) {
            mLoanDialog = new LoanDialog(getActivity());
            mLoanDialog.setOnPickResultListener(new LoanDialog.OnPickResultListener() {
                @Override
                public void onResult() {
                    if (GPJApplication.getInstance().isLogin()) {
                        getOrderId();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LOAN);
                    }
                }
            });
        }
        mLoanDialog.show(options);
    }

    /**
     * Posts a new loan order, dismisses mLoanDialog and opens the web page with the order number
     * and user id; the dialog has to exist already.
     */
    private void getOrderId() {
        getOrderNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String json) {
                Gson gson = new Gson();
                LoanOrderData loanOrderData = gson.fromJson(json, LoanOrderData.class);
                String order_id = loanOrderData.getData().getOrder_no();
                String use_id = loanOrderData.getData().getUser_id();
                mLoanDialog.dismiss();
                gotoWeb(order_id, use_id);
            }
        }, 1);
        getOrderNetDataJson.setUrl("http://loan.example/api/v2/loan/gpd/orders/");
        getOrderNetDataJson.addParam("source", 1);
        getOrderNetDataJson.setUseOtherDomain(true);
        getOrderNetDataJson.request("post");
    }

    /**
     * 底部最低金额
     */
    private void setOptionBypProportion(String proportion, List<LoanData.DataBean.OptionsBean> options) {
        // Finds the option whose proportion equals the given text and shows its month_pay rounded
        // half up to whole yuan, so 2345.6 gives 2346; when several match the last one wins, and a
        // null list changes nothing.
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                LoanData.DataBean.OptionsBean data = options.get(i);
                if (proportion.equals(data.getProportion())) {
                    int month_pay = new BigDecimal(data.getMonth_pay()).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
                    loan_txt.setText("月供最低" + month_pay + "元，好车轻松拥有");
                }
            }
        }
    }


    /**
     * Opens the loan screen with the price, brand and model as slug and Chinese name, the model
     * detail name, and year and mile converted by DhUtil helpers.
     */
    private void gotoLoan() {
        Intent it = new Intent(getActivity(), LoanIndexActivity.class);
        it.putExtra("from", "car_detail");
        it.putExtra("price", mPrice);
        it.putExtra("brand", mBrandSlug);
        it.putExtra("brand_zh", mBrandName);
        it.putExtra("model", mModelSlug);
        it.putExtra("model_zh", mModelName);
        it.putExtra("modeldetail", model_detail_slug_zh);
        it.putExtra("year_string", DhUtil.getYearFromDetail(year_string));
        it.putExtra("mile", DhUtil.getMileFromDetail(mMile));
        startActivity(it);
    }
}
