/*
 * Runs the home tab where a user picks a car model, registration date, mileage and city and starts
 * a valuation. The same tab also shows banners, a news ticker, an unread-message badge and
 * shortcuts to the loan and check screens. Choices come back through onActivityResult from the
 * city and category pickers and land in the brand, model and date fields. When the evaluate or
 * sell button is pressed, those fields are checked and copied into the shared AssessmentData and
 * AssPerfence singletons. intAssHistory refills the form from AssPerfence while the view is built,
 * so onCreateView must find the widgets first. Scroll callbacks fade the toolbar in over the first
 * 130 dp, and on release the page settles at the top or at that height.
 */
package com.dalritor.activity.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.car.NewUseCarAssResultActivity;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.loans.LoanIndexActivity;
import com.dalritor.activity.loans.MortgageLoanActivity;
import com.dalritor.activity.main.BaseFragment;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.ValueReportActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.activity.search.TopSearchActivity;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.adapter.LooperAdapter;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.BlogBean;
import com.dalritor.bean.BlogResult;
import com.dalritor.bean.Blogs;
import com.dalritor.bean.DataManager;
import com.dalritor.bean.Monitor;
import com.dalritor.constant.Const;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.msg.MessageCenterActivity;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.AssPerfence;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.EMClientUtils;
import com.dalritor.utility.GPSUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.view.DatePickerDialog;
import com.dalritor.view.GoodDealersView;
import com.dalritor.view.HotParamersView;
import com.dalritor.view.MainRecomendView;
import com.dalritor.view.MarqueeView;
import com.dalritor.view.ObservableScrollView;
import com.dalritor.view.ObservableScrollViewCallbacks;
import com.dalritor.view.ScrollState;
import com.dalritor.widget.MessageDialog;
import com.dalritor.widget.autoviewpagers.ColorPointHintView;
import com.dalritor.widget.autoviewpagers.RollPagerView;
import com.google.gson.Gson;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 首页车型选择和车价评估界面
 */
public class AssessmentFragment extends BaseFragment implements View.OnClickListener, ObservableScrollViewCallbacks {
    /**
     * Request code for the form's own city picker. Its OK result changes only the valuation city
     * field, while REQUEST_CITY_FRAGMENT1 changes the app-wide current city.
     */
    private final int REQUEST_CITY_FRAGMENT = 1;

    /**
     * Request code for the top-bar city picker. Its OK result updates both location labels, the
     * application city data, MainActivity's city and the "user_city" preferences.
     */
    private final int REQUEST_CITY_FRAGMENT1 = 10;
    /**
     * Request code for CategoryActivity. The returned extras bundle goes to onBrandSelceted.
     */
    private final int REQUEST_BRAND = 2;

    private View view;
    private TextView mTxtBrand;
    private EditText mEdtMile;
    private TextView mTxtDate;
    private Button mBtnSure;
    private Button sellButton;
    private TextView locTextView;
    public BannerBean mBannerBean;

    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver broadcastReceiver;


    private TextView car_loan_tv, loan_tv, check_tv, locTextViewTop;
    private LinearLayout rollmain_top;
    private RollPagerView mRollPagerView, mRollPagerTopView;
    private ImageView message_tip;
    private TextView mileTypeTextView;

    private MarqueeView mMarqueeView;
    private View searchBottom;
    private LinearLayout rollLinearLayout;
    /**
     * Banner entries for the in-page pager, taken from the first successful banner response.
     */
    private List<com.dalritor.bean.BannerBean.DataEntity.EvalEntity> dataEntities;
    private LooperAdapter mLooperAdapter;
    private ImageView ass_image_top;
    private RelativeLayout toolRelativeLayout;
    public HotParamersView mHotParamersView;
    public GoodDealersView gooddealers;
    public MainRecomendView mMainRecomendView;


    /**
     * The slugs go into the request parameters and the report address. The names go into the model
     * label and the stored history.
     */
    private String mBrandSlug;
    private String mBrandName;

    private String mModelSlug;
    private String mModelName;

    /**
     * The detail level may be null. In that case the model label shows the model name alone.
     */
    private String mModelDetailSlug;
    private String mModelDetailName;

    private String mModelThumbnail;

    /**
     * Year and month come as strings from the date picker or the history. An empty month drops the
     * month part from the date label.
     */
    private String mYear;
    private String mMonth;

    /**
     * Mileage in units of ten thousand km, kept as text. onClick passes it through Double before
     * it is saved.
     */
    private String mMile;
    /**
     * Rebuilt each time a model is chosen or history is restored, so its year range follows that
     * model.
     */
    private DatePickerDialog dateDialog;
    private TextView cityT;
    private MessageDialog dialog;
    private static final int REQUEST_MESSAGE = 145;
    UserManager mUserManager;
    private static final int REQUEST_LOAN = 405;
    public static final int REQUEST_BANNER_LOAN = 406;
    public static final int RESULT_EMPTY = 3;

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    /**
     * Copied into AssessmentData by onClick through getType. Stays 0 unless setType is called.
     */
    private int type = 0;

    private ObservableScrollView mScrollView;

    /**
     * Year bounds for the picker, kept as strings. While maxyear is null, clicking the date field
     * shows a "loading" toast instead of opening the picker.
     */
    String maxyear = null;
    String minyear = null;

    /**
     * Set once history is restored or a valuation is submitted. From then on changCity leaves the
     * form's city field alone, so the valuation city survives location changes.
     */
    private boolean isHistory = false;
    // 是否有广告
    private boolean isShowBanner = false;
    /**
     * Link and title for a top-banner click. Both start empty, and the click branch does nothing
     * while url is empty. An empty name falls back to a default title.
     */
    private String url = "", name = "";
    /**
     * 130 dp in pixels. It is both the scroll distance over which the toolbar fades in and the
     * point where the page settles.
     */
    private int mParallaxImageHeight;
    /**
     * Last offset reported by onScrollChanged. onUpOrCancelMotionEvent reads it to choose how to
     * settle.
     */
    private int scrollY = 0;
    private View imageLayout;
    private View loc_layout;
    private View searchView;
    /**
     * Kept in fields so onDestroy can cancel any pending request.
     */
    private NetDataJson addHistoryNet;
    private NetDataJson blogNetDataJson;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The BaseFragment state is set before calling through to super.onCreate.
        action = "eval";
        isScrollPage = false;
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance and unregistered again in onDestroy.
        registerBroadcastReceiver();
        mUserManager=new UserManager(getActivity());
        // LoadUserInfo returns the instance that is kept, which replaces the one just built.
        mUserManager=mUserManager.LoadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopPlay();
        } else {
            startPlay();
        }
    }

    /**
     * The pagers are only created in onCreateView, so these null checks cover calls made before
     * the view exists.
     */
    public void stopPlay() {
        if (mRollPagerView != null) {
            mRollPagerView.stopPlay();
        }
        if (mRollPagerTopView != null) {
            mRollPagerTopView.stopPlay();
        }

    }

    public void startPlay() {
        if (mRollPagerView != null) {
            mRollPagerView.startPlay();
        }
        if (mRollPagerTopView != null) {
            mRollPagerTopView.startPlay();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.assessment_fragment, container, false);
        // 130 dp converted to pixels for the fade and settle logic.
        mParallaxImageHeight = DhUtil.dip2px(getActivity(), 130);
        gooddealers = (GoodDealersView) view.findViewById(R.id.gooddealers);
        mileTypeTextView = (TextView) view.findViewById(R.id.mile_type);


        mHotParamersView = (HotParamersView) view.findViewById(R.id.hot_view);
        imageLayout = view.findViewById(R.id.imagelayout);
        loc_layout = view.findViewById(R.id.loc_layout);
        searchView = view.findViewById(R.id.search);
        searchBottom = view.findViewById(R.id.search_bottom);
        mScrollView = (ObservableScrollView) view.findViewById(R.id.scrollview);
        mScrollView.setScrollViewCallbacks(this);
        locTextView = (TextView) view.findViewById(R.id.loc);
        locTextViewTop = (TextView) view.findViewById(R.id.loc_text);
        rollmain_top = (LinearLayout) view.findViewById(R.id.rollmain_top);
        locTextViewTop.setOnClickListener(this);

        rollLinearLayout = (LinearLayout) view.findViewById(R.id.rollmain);
        ass_image_top = (ImageView) view.findViewById(R.id.ass_image_top);

        // Built in code rather than in the layout. It stays hidden until setBanerImage supplies
        // entries, then cycles every 3000 ms.
        mRollPagerView = new RollPagerView(getActivity());
        mRollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.GRAY));
        mRollPagerView.setPlayDelay(3000);
        mRollPagerView.setVisibility(View.GONE);

        int width = getResources().getDisplayMetrics().widthPixels;
        // The height is 40% of the screen width, so a 1080 px wide screen gives 432 px.
        int height = (int) (width * 0.4f);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
        rollLinearLayout.addView(mRollPagerView, lp);


        mRollPagerTopView = new RollPagerView(getActivity());
        mRollPagerTopView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.GRAY));
        mRollPagerTopView.setPlayDelay(3000);
        mRollPagerTopView.setVisibility(View.GONE);
        int width1 = getResources().getDisplayMetrics().widthPixels;
        // The top pager is 46% of the screen width tall, so 1080 px gives 496 px (496.8 truncated
        // by the cast).
        int height1 = (int) (width * 0.46f);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(width1, height1);
        rollmain_top.addView(mRollPagerTopView, lp1);
        mMarqueeView = (MarqueeView) view.findViewById(R.id.marquee);
        message_tip = (ImageView) view.findViewById(R.id.message_tip);
        mMainRecomendView = (MainRecomendView) view.findViewById(R.id.mainrecomendView);
        sellButton = (Button) view.findViewById(R.id.sell_button);
        toolRelativeLayout = (RelativeLayout) view.findViewById(R.id.toolbar);
        // The toolbar, location and search overlays start fully transparent. onScrollChanged
        // raises their alpha as the page scrolls down.
        toolRelativeLayout.setBackgroundColor(Utils.getColorWithAlpha(0,
                getResources().getColor(R.color.new_color)));
        loc_layout.setAlpha(0);
        searchView.setAlpha(0);
        searchView.setOnClickListener(this);
        searchBottom.setOnClickListener(this);
        loc_layout.setOnClickListener(this);

        // The banner request starts only after both pagers exist, so setBanerImage can fill them
        // when the response arrives.
        getNotification();


        mBtnSure = (Button) view.findViewById(R.id.eval_button);
        mTxtBrand = (TextView) view.findViewById(R.id.txt_model);
        mTxtDate = (TextView) view.findViewById(R.id.txt_year);
        mEdtMile = (EditText) view.findViewById(R.id.editText);
        cityT = (TextView) view.findViewById(R.id.txt_city);
        check_tv = (TextView) view.findViewById(R.id.check_tv);
        check_tv.setOnClickListener(this);
        loan_tv = (TextView) view.findViewById(R.id.loan_tv);
        loan_tv.setOnClickListener(this);
        car_loan_tv = (TextView) view.findViewById(R.id.car_loan_tv);
        car_loan_tv.setOnClickListener(this);

        // The text-colour watchers are attached before any text is set below, so restored or
        // default values already get the right colour.
        initListener();

        // MainActivity.main is a static reference that is read here without a null check, so
        // MainActivity must exist before this view is built.
        cityT.setText(MainActivity.main.currentCity);
        locTextView.setText(MainActivity.main.currentCity);
        locTextViewTop.setText(MainActivity.main.currentCity);

        view.findViewById(R.id.msg_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // A logged-in user goes straight to the message centre and the badge is cleared.
                // Anyone else logs in first, and REQUEST_MESSAGE opens the centre once the login
                // returns OK.
                if (GPJApplication.getInstance().isLogin()) {
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_chatNotification", System.currentTimeMillis(), 1.0f));
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                    message_tip.setVisibility(View.GONE);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_MESSAGE);
                }
            }
        });
        // Passes needProvince=false to the picker. The result only fills the valuation city field,
        // under REQUEST_CITY_FRAGMENT.
        cityT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.putExtra("needProvince", false);
                intent.setClass(getActivity(), CityActivity.class);
                startActivityForResult(intent, REQUEST_CITY_FRAGMENT);
            }
        });

        mTxtBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The picker depends on the shared car catalogue, so it shows a toast instead if
                // DataManager reports the load failed. The current selection is passed along in
                // the intent.
                if (!DataManager.getInstance().getLoadingDataSuccess()) {
                    Toast.makeText(getActivity(), "数据未加载成功,请检查网络是否连接!", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), CategoryActivity.class);
                    intent.putExtra(Const.BRAND_NAME_KEY, mBrandName);
                    intent.putExtra(Const.BRAND_SLUG_KEY, mBrandSlug);

                    intent.putExtra(Const.MODEL_NAME_KEY, mModelName);
                    intent.putExtra(Const.MODEL_SLUG_KEY, mModelSlug);
                    intent.putExtra(Const.MODEL_DETAIL_NAME_KEY, mModelDetailName);
                    intent.putExtra(Const.MODEL_DETAIL_SLUG_KEY, mModelDetailSlug);
                    intent.putExtra("needModelDetailFragment", true);
                    startActivityForResult(intent, REQUEST_BRAND);
                }
            }
        });
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The picker opens only once a model label is shown and maxyear is known, because
                // the year range comes from the model.
                if (TextUtils.isEmpty(mTxtBrand.getText().toString())
                        || mTxtBrand.getText().toString().equals("请选择您的爱车型号")) {
                    Toast.makeText(getActivity(), "请选择车辆型号!", Toast.LENGTH_SHORT).show();
                } else if (dateDialog != null && maxyear != null) {
                    dateDialog.show();
                } else {
                    Toast.makeText(getActivity(), "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mBtnSure.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        // History is restored after the listeners and the default city are set, so stored values
        // override the current city in the form.
        intAssHistory();
        // Starts the news ticker request.
        getBolgs();
        // Adds up the unread counts of all chat conversations, so 2 and 3 unread give 5. Any
        // unread message shows the badge and a dialog.
        List<EMConversation> conversationList = EMClientUtils.loadConversationList();
        int msgCount = 0;
        for (EMConversation e : conversationList) {
            if (e.getUnreadMsgCount() > 0) {
                msgCount += e.getUnreadMsgCount();
            }
        }

        if (msgCount > 0) {
            message_tip.setVisibility(View.VISIBLE);
            // The dialog is skipped if the activity is already finishing. Its handler opens the
            // message centre when what is 1 and the sell history for any other value.
            if (!getActivity().isFinishing()) {
                dialog = new MessageDialog(getActivity(), msgCount + "", true, false, new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 1) {
                            StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_chatNotification", System.currentTimeMillis(), 1.0f));
                            startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                        } else {
                            startActivity(new Intent(getActivity(), SellCarHistoryActivity.class));
                        }
                        super.handleMessage(msg);
                    }
                });
                dialog.show();
            }
        }
        // The unit label shows the unit while the field is focused or filled, and falls back to
        // the hint text once it is left empty.
        mEdtMile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mileTypeTextView.setText("万公里");
                } else {
                    if (!TextUtils.isEmpty(mEdtMile.getText().toString())) {
                        mileTypeTextView.setText("万公里");
                    } else {
                        mileTypeTextView.setText("行驶里程");
                    }
                }
            }
        });
        return view;

    }

    /**
     * One NetDataJson is reused across calls, and each call resets the path and issues a GET.
     * Errors are ignored, so the blog section keeps whatever visibility the layout gave it.
     */
    private void getBolgs() {
        if (blogNetDataJson == null) {
            blogNetDataJson = new NetDataJson(
                    new NetDataJson.OnStringListener() {
                        @Override
                        public void onDataJsonUpdate(String json) {
                            Gson gson = new Gson();
                            // Any status other than "success" is ignored.
                            BlogResult blogResult = gson.fromJson(json, BlogResult.class);
                            if (("success").equals(blogResult.getStatus())) {
                                initBlog(blogResult);
                            }

                        }

                        @Override
                        public void onDataJsonError(String errorMessage) {

                        }
                    }, 1
            );
        }

        blogNetDataJson.setUrl("/mobile/api/blogs/");
        blogNetDataJson.request("get");

    }

    private void initBlog(BlogResult blogResult) {
        // The blog section is made visible only when there is at least one item.
        if (blogResult.getData().size() != 0) {
            view.findViewById(R.id.blog_layout).setVisibility(View.VISIBLE);
            int size = blogResult.getData().size();
            List<Blogs> blogsList = new ArrayList<Blogs>();
            List<BlogBean> blogBeans = new ArrayList<BlogBean>();
            // 每两条资讯合为一组滚动显示
            for (int i = 0; i < size; i++) {
                // Builds pairs of items. When the current group already holds two it is flushed
                // before the next item is added, and the last item flushes whatever remains. So 5
                // items give groups of 2, 2 and 1, and 1 item gives a single group of 1.
                if (blogBeans.size() == 2) {
                    Blogs blogs = new Blogs();
                    blogs.setChildren(blogBeans);
                    blogsList.add(blogs);
                    blogBeans = new ArrayList<BlogBean>();
                }
                blogBeans.add(blogResult.getData().get(i));
                if (i == size - 1) {
                    Blogs blogs = new Blogs();
                    blogs.setChildren(blogBeans);
                    blogsList.add(blogs);
                }
            }

            mMarqueeView.startWithList(blogsList);
            // Each ticker item view carries its BlogBean as its tag. The click logs two monitor
            // events and opens that item's link in WebViewActivity.
            mMarqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_marketNews", System.currentTimeMillis(), 1.0f));
                    StepMonitor.getInstance().addMonitor(new Monitor("enter", "eval_marketNews_detail", System.currentTimeMillis(), 1.0f));
                    BlogBean blogBean = (BlogBean) view.getTag();
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", blogBean.getUrl());
                    intent.putExtra("content", blogBean.getTitle());
                    startActivity(intent);
                }
            });
        }


    }

    // 首页评估历史
    public void intAssHistory() {


        // load refreshes the singleton from storage. A non-empty brand name marks that a valuation
        // was saved earlier; without it nothing is restored and the form keeps its defaults.
        AssPerfence assPerfence = AssPerfence.getInstance();
        assPerfence.load();
        if (!TextUtils.isEmpty(assPerfence.getBrandName())) {
            isHistory = true;
            mBrandSlug = assPerfence.getBrandSlug();
            mBrandName = assPerfence.getBrandName();

            mModelSlug = assPerfence.getModelSlug();
            mModelName = assPerfence.getModelName();

            mModelDetailName = assPerfence.getModelDetailName();
            mModelDetailSlug = assPerfence.getModelDetailSlug();

            mModelThumbnail = assPerfence.getModelThumbnail();

            // Same label rule as onBrandSelceted: the model name alone when there is no detail
            // level, otherwise the model and detail names joined by a space.
            if (mModelDetailName == null) {
                mTxtBrand.setText(mModelName);
            } else {
                mTxtBrand.setText(mModelName + " " + mModelDetailName);
            }
            mYear = assPerfence.getYear();
            mMonth = assPerfence.getMonth();
            if (TextUtils.isEmpty(mMonth)) {
                mTxtDate.setText(mYear + "年");
            } else
                mTxtDate.setText(mYear + "年" + mMonth + "月");
            cityT.setText(assPerfence.getCity());
            // The stored mileage must parse as a number, and a stored minyear/maxyear below as
            // integers. A whole value is shown without decimals, so 5.0 appears as "5", while 5.5
            // keeps the stored text.
            double m = Double.parseDouble(assPerfence.getMile());
            if (m % 1 == 0) {
                mEdtMile.setText((int) m + "");
            } else {
                mEdtMile.setText(assPerfence.getMile());
            }
            mileTypeTextView.setText("万公里");
            // A fresh picker limited to months 1 to 12. A year range is set only when both stored
            // bounds are non-empty.
            dateDialog = new DatePickerDialog(getActivity());
            dateDialog.setMinMonth(1);
            dateDialog.setMaxMonth(12);
            dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
                @Override
                public void onSelectResult(String year, String month, String day) {
                    mYear = year;
                    mMonth = month;
                    if (TextUtils.isEmpty(month)) {
                        mTxtDate.setText(year + "年");
                    } else
                        mTxtDate.setText(year + "年" + month + "月");
                }
            });
            // The stored bounds also set maxyear, which allows the date field to open the picker
            // without choosing the model again.
            maxyear = assPerfence.getMaxyear();
            minyear = assPerfence.getMinyear();
            dateDialog.setMonthPickerVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(minyear) && !TextUtils.isEmpty(maxyear)) {
                dateDialog.setMinYear(Integer.parseInt(minyear));
                dateDialog.setMaxYear(Integer.parseInt(maxyear));
            }
        }

    }

    /**
     * Posts the inputs to the sell-side record, ignoring both the response and any error. Each
     * call replaces the field, so onDestroy cancels only the latest request.
     */
    private void initAddHistory(AssessmentData assessmentData) {
        addHistoryNet = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
            @Override
            public void onDataJsonUpdate(JSONObject json) {

            }

            @Override
            public void onDataJsonError(String errorMessage) {

            }
        });
        addHistoryNet.setUrl("/mobile/record/add-eval-buy/");
        addHistoryNet.addParam("brand", assessmentData.getBrandSlug());
        addHistoryNet.addParam("model", assessmentData.getModelSlug());
        addHistoryNet.addParam("model_detail", assessmentData.getModelDetailSlug());
        addHistoryNet.addParam("year", assessmentData.getYear());
        addHistoryNet.addParam("month", assessmentData.getMonth());
        addHistoryNet.addParam("mile", assessmentData.getMile());
        addHistoryNet.addParam("city", assessmentData.getCity());
        addHistoryNet.request("post");
    }

    /**
     * Called when the location changes. The form's city field follows only until isHistory is set,
     * while both location labels always update. The null checks cover calls made before
     * onCreateView.
     */
    public void changCity(String city) {
        if (!isHistory) {
            if (cityT != null) {
                cityT.setText(city);
            }
        }
        if (locTextView != null) {
            locTextView.setText(city);
        }

        if (locTextViewTop != null) {
            locTextViewTop.setText(city);
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than OK, such as a cancelled picker or login, is ignored for every
        // request code.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CITY_FRAGMENT:
                    // The picker is expected to return extras. An empty city leaves the field
                    // unchanged.
                    String city = data.getExtras().getString("city");
                    if (!TextUtils.isEmpty(city)) {
                        cityT.setText(city);
                    }
                    break;
                case REQUEST_BRAND:
                    Bundle bundle = data.getExtras();
                    onBrandSelceted(bundle);
                    break;
                case REQUEST_CITY_FRAGMENT1:
                    String city1 = data.getExtras().getString("city");
                    if (!TextUtils.isEmpty(city1)) {
                        locTextView.setText(city1);
                        locTextViewTop.setText(city1);
                        // The new city is pushed to the application data, MainActivity, Utils and
                        // the "user_city" preferences, so other screens and later launches see the
                        // same city.
                        GPJApplication.getInstance().getCityData().mCurrentCity = city1;
                        MainActivity.main.currentCity = city1;
                        com.dalritor.utility.Utils.changeCity(city1);
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user_city", Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("city", city1);
                        // commit writes the preference synchronously before the method goes on.
                        edit.commit();
                        // Flag kept on the application object to record that the city was changed.
                        GPJApplication.getInstance().isChangeCity = true;
                        if (MainActivity.main != null) {
                            changCity(city1);
                            // Refreshes the discount list and the new-car data for the new city.
                            if (MainActivity.main.mRecomendDiscountFragment != null) {
                                MainActivity.main.mRecomendDiscountFragment.updateDiscountListData();
                            }
                            MainActivity.main.getNewCarActivity(city1);
                        }
                    }

                    break;
                // Login for the message icon succeeded, so the message centre opens as the
                // original click asked.
                case REQUEST_MESSAGE:
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_chatNotification", System.currentTimeMillis(), 1.0f));
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                    break;
                // Login for the car loan succeeded, so the flow continues to the loan screen.
                case REQUEST_LOAN:
                    getOrderId();
                    break;
                case REQUEST_BANNER_LOAN:
                    // The login was started by a banner through loginforBannerLoan, so the banner
                    // adapter continues its loan flow.
                    mLooperAdapter.getOrderId();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels outstanding requests and view tasks and removes the local receiver, so none of
        // them calls back into the destroyed fragment.
        if (addHistoryNet != null) {
            addHistoryNet.cancelTask();
            addHistoryNet = null;
        }
        if (blogNetDataJson != null) {
            blogNetDataJson.cancelTask();
            blogNetDataJson = null;
        }
        if (broadcastReceiver != null)
            broadcastManager.unregisterReceiver(broadcastReceiver);
        if (mMainRecomendView != null) {
            mMainRecomendView.canalTask();
        }
        if (gooddealers != null) {
            gooddealers.canalTask();
        }
    }

    public void onBrandSelceted(Bundle bundle) {

        // The year bounds are reset first. A model whose bundle has no bounds therefore leaves
        // maxyear null, and the date field will not open the picker.
        maxyear = null;
        minyear = null;

        mBrandSlug = bundle.getString("brandSlug");
        mBrandName = bundle.getString("brandName");

        mModelSlug = bundle.getString("modelSlug");
        mModelName = bundle.getString("modelName");

        mModelDetailName = bundle.getString("modelDetailName");
        mModelDetailSlug = bundle.getString("modelDetailSlug");

        mModelThumbnail = bundle.getString("modelThumbnail");

        if (mModelDetailName == null) {
            mTxtBrand.setText(mModelName);
        } else {
            mTxtBrand.setText(mModelName + " " + mModelDetailName);
        }
        // The old date is replaced by the placeholder because the new model may have a different
        // year range.
        mTxtDate.setText("请选择");
        dateDialog = new DatePickerDialog(getActivity());
        dateDialog.setMinMonth(1);
        dateDialog.setMaxMonth(12);
        dateDialog.setDialogCallBack(new DatePickerDialog.OnDialogCallBack() {
            @Override
            public void onSelectResult(String year, String month, String day) {
                mYear = year;
                mMonth = month;
                if (TextUtils.isEmpty(month)) {
                    mTxtDate.setText(year + "年");
                } else
                    mTxtDate.setText(year + "年" + month + "月");
            }
        });
        maxyear = bundle.getString("maxyear");
        minyear = bundle.getString("minyear");
        dateDialog.setMonthPickerVisibility(View.VISIBLE);
        // A null maxyear means there are no selectable registration dates. Otherwise the mileage
        // is cleared and the picker opens at once, so minyear must then also parse as an integer.
        if (maxyear == null) {
            Toast.makeText(getActivity(), "没有可选的上牌时间!", Toast.LENGTH_SHORT).show();
        } else {
            mEdtMile.setText(null);
            dateDialog.setMinYear(Integer.parseInt(minyear));
            dateDialog.setMaxYear(Integer.parseInt(maxyear));
            // Repeats the date-field click rule before showing the picker.
            if (TextUtils.isEmpty(mTxtBrand.getText().toString())
                    || mTxtBrand.getText().toString().equals("请选择您的爱车型号")) {
                Toast.makeText(getActivity(), "请选择车辆型号!", Toast.LENGTH_SHORT).show();
            } else if (dateDialog != null && maxyear != null) {
                dateDialog.show();
            } else {
                Toast.makeText(getActivity(), "上牌时间数据加载中!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons share the same checks in order: model, then date, then mileage. The first
        // check that fails shows a toast and stops.
        if (v == sellButton || v == mBtnSure) {
            if (TextUtils.isEmpty(mTxtBrand.getText().toString())
                    || mTxtBrand.getText().toString().equals("请选择")) {
                Toast.makeText(getActivity(), "请选择车辆型号!", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mTxtDate.getText().toString()) || "请选择".equals(mTxtDate.getText().toString())) {
                Toast.makeText(getActivity(), "请选择上牌时间!", Toast.LENGTH_SHORT).show();
            } else {
                mMile = mEdtMile.getText().toString();
                Double mile;
                if (TextUtils.isEmpty(mMile)) {
                    Toast.makeText(getActivity(), "请输入行驶里程!", Toast.LENGTH_SHORT).show();
                } else if (mMile.length() > 5) {
                    Toast.makeText(getActivity(), "请输入正确的公里数，小数和整数均不能超过2位数!",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        mile = Double.valueOf(mMile);
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Mileage is in units of ten thousand km, so the accepted range 0 to 100
                    // inclusive covers up to one million km.
                    if (mile < 0 || mile > 100) {
                        Toast.makeText(getActivity(), "请填写正确的行驶里程（0-100万公里）", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Written back through Double, so "5" is stored as "5.0". intAssHistory later
                    // shows it as "5" again.
                    mMile = mile + "";

                    // The shared AssessmentData singleton is cleared and then refilled, so the
                    // result screens read the current inputs from it.
                    AssessmentData data = AssessmentData.getInstance();
                    data.clear();
                    data.setBrandName(mBrandName);
                    data.setBrandSlug(mBrandSlug);
                    data.setMile(mMile);
                    data.setModelDetailName(mModelDetailName);
                    data.setModelDetailSlug(mModelDetailSlug);
                    data.setModelName(mModelName);
                    data.setModelSlug(mModelSlug);
                    data.setModelThumbnail(mModelThumbnail);
                    data.setMonth(mMonth);
                    data.setType(getType());
                    data.setCity(cityT.getText().toString());
                    data.setCar_id("");
                    data.setYear(mYear);


                    Intent it = null;
                    // The sell path opens the used-car result screen and records the inputs on the
                    // server.
                    if (v == sellButton) {
                        it = new Intent(getActivity(), NewUseCarAssResultActivity.class);
                        initAddHistory(data);
                    } else {
                        it = new Intent(getActivity(), ValueReportActivity.class);
                        it.putExtra("isassessment", true);
                        data.setStatus("");
                        data.setCar_id("");
                        String weburl = "http://m1.usedcar.example/m/mobile/new/" + data.getBrandSlug()
                                + "/" + data.getModelSlug() + "/" + data.getModelDetailSlug() + "/"
                                + data.getYear() + "-" + data.getMonth() + "/" + data.getMile() + "/";
                        it.putExtra("url", weburl);
                        it.putExtra("isassessment", true);
                        NetDataJson mNetDataJson = new NetDataJson(
                                new NetDataJson.OnNetDataJsonListener() {
                                    @Override
                                    public void onDataJsonUpdate(JSONObject json) {

                                    }

                                    @Override
                                    public void onDataJsonError(String errorMessage) {

                                    }
                                }
                        );
                        mNetDataJson.setUrl("/mobile/record/eval-history/add/");
                        mNetDataJson.addParam("device_code", GPJApplication.getInstance().getDeviceCode());
                        mNetDataJson.addParam("brand", data.getBrandSlug());
                        mNetDataJson.addParam("model", data.getModelSlug());
                        mNetDataJson.addParam("model_detail", data.getModelDetailSlug());
                        mNetDataJson.addParam("year", data.getYear());
                        mNetDataJson.addParam("month", data.getMonth());
                        mNetDataJson.addParam("mile", data.getMile());
                        mNetDataJson.addParam("city", data.getCity());
                        mNetDataJson.addParam("condition", data.getStatus());
                        mNetDataJson.addParam("pricetype", "");
                        mNetDataJson.request("post");
                    }
                    // The result screen starts before the inputs are saved below.
                    getActivity().startActivity(it);


                    // Saves every input together with the year bounds, so intAssHistory can
                    // restore both the form and the picker range next time. isHistory then stops
                    // location changes from overwriting the city field.
                    AssPerfence mPerfence = AssPerfence.getInstance();

                    mPerfence.setBrandName(mBrandName);
                    mPerfence.setBrandSlug(mBrandSlug);
                    mPerfence.setMile(mMile);
                    mPerfence.setModelDetailName(mModelDetailName);
                    mPerfence.setModelDetailSlug(mModelDetailSlug);
                    mPerfence.setModelName(mModelName);
                    mPerfence.setModelSlug(mModelSlug);
                    mPerfence.setModelThumbnail(mModelThumbnail);
                    mPerfence.setMonth(mMonth);
                    mPerfence.setYear(mYear);
                    mPerfence.setMaxyear(maxyear);
                    mPerfence.setMinyear(minyear);
                    mPerfence.setCity(cityT.getText().toString());
                    mPerfence.commit();
                    isHistory = true;
                    // If the sell-car fragment is attached, it is told to pick up the fresh
                    // assessment data.
                    if (MainActivity.main.sellCarFragment != null
                            && MainActivity.main.sellCarFragment.isAdded()) {
                        MainActivity.main.sellCarFragment.fromAssessData();
                    }

                }
            }
        } else if (v == searchView || v == searchBottom) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_search", System.currentTimeMillis(), 1.0f));
            Intent intent = new Intent();
            intent.setClass(getActivity(), TopSearchActivity.class);
            startActivity(intent);
        } else if (v == rollmain_top) {
            // Runs only when a banner link is set. The click is logged and the link opens in
            // WebViewActivity with the banner name as its title.
            if (!TextUtils.isEmpty(url)) {
                StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_mainActionBanner", System.currentTimeMillis(), 1.0f));
                if (TextUtils.isEmpty(name)) {
                    name = "估价助手";
                }
                Intent intent = new Intent(getActivity(),
                        WebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("content", name);

                startActivity(intent);
            }

        } else if (v == loc_layout || v == locTextViewTop) {
            // The top-bar city picker uses REQUEST_CITY_FRAGMENT1, so its result changes the
            // app-wide city rather than only the form's city.
            StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_cityChange", System.currentTimeMillis(), 1.0f));
            Intent cityit = new Intent();
            cityit.putExtra("needProvince", false);
            cityit.setClass(getActivity(), CityActivity.class);
            startActivityForResult(cityit, REQUEST_CITY_FRAGMENT1);
        } else if (v == check_tv) {
            Intent intent = new Intent(getActivity(),
                    LoanIndexActivity.class);
            intent.putExtra("from", "home");
            startActivity(intent);
            StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_validationService", System.currentTimeMillis(), 1.0f));
        } else if (v == loan_tv) {
            // The user info is reloaded before the VIP screen opens.
            mUserManager=mUserManager.LoadUserInfo();
            Intent intent = new Intent(getActivity(),
                    BuyCarVipActivity.class);
            intent.putExtra("from", "carlist");
            startActivity(intent);
        } else if (v == car_loan_tv) {
            // The car loan needs a login. REQUEST_LOAN resumes at getOrderId once the login
            // returns OK, and the click is logged either way.
            if (GPJApplication.getInstance().isLogin()) {
                getOrderId();
            } else {
                Intent i = new Intent();
                i.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(i, REQUEST_LOAN);
            }

            StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_carMortgageLoan", System.currentTimeMillis(), 1.0f));

        }

    }

    /**
     * Takes effect only once per fragment. The first bean with status "success" sets isShowBanner,
     * and later calls are ignored even if their content differs. Each pager is shown only when its
     * list is non-empty, and a non-empty top list also hides the static top image.
     */
    public void setBanerImage(BannerBean bannerBean) {
        if (!isShowBanner) {
            if (bannerBean != null && ("success").equals(bannerBean.getStatus())) {
                isShowBanner = true;
                List<BannerBean.DataEntity.EvalEntity> topImages = bannerBean.getData().getMainactivity();
                dataEntities = bannerBean.getData().getEval();
                Log.d("msg1", "dataEntities:" + dataEntities);

                if (dataEntities != null && dataEntities.size() > 0) {
                    mRollPagerView.setVisibility(View.VISIBLE);
                    mLooperAdapter = new LooperAdapter(mRollPagerView, dataEntities, getActivity(), getFragmentManager(), true);
                    mRollPagerView.setAdapter(mLooperAdapter);
                }

                Log.d("msg1", "topImages:" + topImages);

                if (topImages != null && topImages.size() > 0) {
                    ass_image_top.setVisibility(View.GONE);
                    mRollPagerTopView.setVisibility(View.VISIBLE);
                    LooperAdapter mLooperAdapter1 = new LooperAdapter(mRollPagerTopView, topImages, getActivity(), getFragmentManager(), true, true);
                    mRollPagerTopView.setAdapter(mLooperAdapter1);
                }
            }
        }
    }

    private void registerBroadcastReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_contact_changed");
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An "ack" extra of 1 hides the unread badge. Any other value, including a missing
                // extra that reads as 0, shows it.
                if (intent.getIntExtra("ack", 0) == 1) {
                    message_tip.setVisibility(View.GONE);
                } else {
                    message_tip.setVisibility(View.VISIBLE);
                }
            }
        };
        broadcastManager.registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll,
                                boolean dragging) {
        // Alpha is scrollY divided by the 130 dp height, capped at 1. If 130 dp is 390 px, a
        // scrollY of 195 gives 0.5. The toolbar is gone while alpha is 0.15 or less, which here
        // means up to about 58 px.
        this.scrollY = scrollY;
        int baseColor = getResources().getColor(R.color.new_color);
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        toolRelativeLayout.setBackgroundColor(Utils.getColorWithAlpha(alpha, baseColor));
        if (alpha > 0.15f) {
            toolRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            toolRelativeLayout.setVisibility(View.GONE);
        }
        loc_layout.setAlpha(alpha);
        searchView.setAlpha(alpha);
        // The header image moves at half the scroll speed, which gives the parallax effect.
        imageLayout.setTranslationY(scrollY / 2);
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // 松手后吸附到顶部或轮播图底部
        if (scrollY < mParallaxImageHeight * 0.65f) {
            // Below 65% of the header height, which is 253.5 px when the height is 390 px, the
            // page jumps to the top. From there up to the full height it glides to exactly the
            // header height, and past that it stays where it is. Posting delays the scroll until
            // the current touch handling has finished.
            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.fullScroll(View.FOCUS_UP);
                }
            });
        } else if (scrollY >= mParallaxImageHeight * 0.65f && scrollY <= mParallaxImageHeight) {

            mScrollView.post(new Runnable() {

                @Override
                public void run() {
                    mScrollView.smoothScrollTo(0, mParallaxImageHeight);
                }
            });
        }

    }

    /**
     * Makes the recommendation view visible on demand from outside the fragment.
     */
    public void setRecomendVis() {
        mMainRecomendView.setVisibility(View.VISIBLE);
    }

    /**
     * Each watcher greys its field with #999999 while it is empty or shows its placeholder, and
     * darkens it to #333333 once it holds a value. The mileage watcher colours the unit label the
     * same way.
     */
    private void initListener() {
        mTxtBrand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mTxtBrand.getText().toString())
                        || ("请选择您的爱车型号").equals(mTxtBrand.getText().toString())) {
                    mTxtBrand.setTextColor(Color.parseColor("#999999"));
                } else {
                    mTxtBrand.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        mTxtDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mTxtDate.getText().toString())
                        || ("上牌时间").equals(mTxtDate.getText().toString())
                        || ("请选择").equals(mTxtDate.getText().toString())) {
                    mTxtDate.setTextColor(Color.parseColor("#999999"));
                } else {
                    mTxtDate.setTextColor(Color.parseColor("#333333"));
                }
            }
        });
        mEdtMile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mEdtMile.getText().toString())) {
                    mEdtMile.setTextColor(Color.parseColor("#999999"));
                    mileTypeTextView.setTextColor(Color.parseColor("#999999"));
                } else {
                    mEdtMile.setTextColor(Color.parseColor("#333333"));
                    mileTypeTextView.setTextColor(Color.parseColor("#333333"));
                }

            }
        });
        cityT.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(cityT.getText().toString())
                        || ("上牌城市").equals(cityT.getText().toString())) {
                    cityT.setTextColor(Color.parseColor("#999999"));
                } else {
                    cityT.setTextColor(Color.parseColor("#333333"));
                }
            }
        });

    }


    /**
     * Fetches the banner data. The parsed bean is kept on the fragment and on the application
     * whatever its status. On "success" a "notification" event is posted and the pagers are
     * filled, and errors are ignored.
     */
    public void getNotification() {
        NetDataJson netNetDataJson = new NetDataJson(
                new NetDataJson.OnStringListener() {
                    @Override
                    public void onDataJsonUpdate(String json) {
                        Gson gson = new Gson();
                        mBannerBean = gson.fromJson(json, BannerBean.class);
                        GPJApplication.getInstance().mBannerBean = mBannerBean;
                        if (("success").equals(mBannerBean.getStatus())) {
                            EventBus.getDefault().post("notification");
                            setBanerImage(mBannerBean);


                        }
                    }

                    @Override
                    public void onDataJsonError(String errorMessage) {

                    }
                }, 1
        );
        netNetDataJson.setUrl("/mobile/api/get-rotate-images/");
        netNetDataJson.request("get");

    }

    /**
     * Opens the mortgage loan screen directly; no order is requested here.
     */
    private void getOrderId() {
        Intent it = new Intent(getActivity(), MortgageLoanActivity.class);
        startActivity(it);

    }

    /**
     * Public entry the banner adapter uses to ask for a login. An OK result under
     * REQUEST_BANNER_LOAN calls mLooperAdapter.getOrderId.
     */
    public void loginforBannerLoan() {
        Intent i = new Intent();
        i.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(i, REQUEST_BANNER_LOAN);
    }

    private void gotoWeb(String order_id, String user_id) {
        StepMonitor.getInstance().addMonitor(new Monitor("click", "eval_flashloan_mortage", System.currentTimeMillis(), 1.0f));
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        String url = "http://www.eflashloan.com/eflashadv/index.html#" + order_id;
        intent.putExtra("url", url);
        intent.putExtra("type", "eval_flashloan_mortage");
        intent.putExtra("order_id", order_id);
        intent.putExtra("user_id", user_id);
        intent.putExtra("vehicle_value", "");
        intent.putExtra("access_ip", GPSUtil.getLocalIpAddress());
        intent.putExtra("source", 3);
        intent.putExtra("loadType", "post");
        intent.putExtra("url", url);
        intent.putExtra("content", "车抵贷");
        intent.putExtra("city", Utils.getCityName(getActivity().getApplicationContext()));
        startActivity(intent);
    }

}
