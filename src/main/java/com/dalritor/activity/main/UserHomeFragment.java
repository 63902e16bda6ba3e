/*
 * Shows the user's home screen: name, avatar, VIP badge, activity counts and a block of entries
 * that each open another screen. When logged in, a pull-to-refresh runs onRefresh. It is started
 * 400 ms after the view is built, or by refresh(). onRefresh fills name and avatar from stored
 * user info, then requests /mobile/account/get-user-info/ to fill the counts and the
 * viewed-car-type summary. One onClick compares the tapped view against the stored fields. Entries
 * that need a login open LoginActivity with their own request code, and onActivityResult uses that
 * code to open the intended screen once login returns RESULT_OK.
 */
package com.dalritor.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.AgentReCommendCarActivity;
import com.dalritor.activity.car.BrowseActivity;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.car.EvalActivity;
import com.dalritor.activity.car.PushSettingActivity;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.car.SysRecomendCarActivity;
import com.dalritor.activity.loans.LoanHistoryActivity;
import com.dalritor.activity.tool.AppRecommendActivity;
import com.dalritor.activity.tool.ToolsActivity;
import com.dalritor.activity.vip.MembersHelpBuyActivity;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.api.Piont;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.VIPEb;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.msg.MessageCenterActivity;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.StepMonitor;
import com.dalritor.view.GlideCircleTransform;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Request codes for the login detours started from onClick; each gated entry has its own
     * value, so onActivityResult can tell which screen to open after a successful login.
     */
    private static final int REQUEST_LOAN = 405;
    /**
     * Used by the plain login button only; its result just refreshes the logged-in/logged-out
     * layouts and opens nothing.
     */
    private final int REQUEST_LOGIN = 152;
    private final int REQUEST_OPERATE = 136;
    private final int REQUEST_SELLCAR = 137;
    private static final int REQUEST_MY_MESSAGE = 146;
    private static final int REQUEST_AGENT = 147;
    private static final int REQUEST_ORDER = 148;
    /**
     * Like the others, only needs to differ from the remaining request codes so its case in
     * onActivityResult is reached.
     */
    private static final int REQUEST_SYSRECOM = 10086;
    private static final int REQUEST_HELP_BUY = 149;

    private ImageView userImageView;
    private ImageView settingImageView_White, settingImageView_Black;
    private TextView userNameTextView;
    private TextView crunchiesTextView;
    private TextView car_type_TextView;
    private TextView collectTextView;
    private TextView feedbackTextView;
    private View toolView;
    private View messageView;
    private View sellCarView;
    private View browseView;
    private View evalView;
    private View subscribeV;
    private View order_record_rl;
    private View sys_recomend_rl;
    private View operate_rl;
    private View agent_recommand_rl;
    private RelativeLayout loan_info_layout;

    private PullToRefreshScrollView mPullToRefreshScrollView;

    private RelativeLayout tools_layout5;
    private NetDataJson detailNetDataJson;
    private NetDataJson maintainNetDataJson;
    private NetDataJson userInfoNetDataJson;

    /**
     * Root of the inflated layout, kept so onResume, onHiddenChanged and the VIPEb handler can
     * look up vip_img later.
     */
    private View view;
    /**
     * Profile header area; tapping it opens UserCenterActivity.
     */
    private View local_layout;
    /**
     * display eval counts
     */
    private TextView eval_num;
    /**
     * display plat count
     */
    private TextView plat_num;
    /**
     * display plat count
     */
    private TextView plat_num_small;
    /**
     * Car type key from the last user-info response's view_car_price_info; stays null until a
     * response with a non-empty object arrives, and is passed to MainActivity when the ranking
     * label is tapped.
     */
    private String carType;
    /**
     * contact record count
     */
    private String contact_num;

    /**
     * Shown in the logged-out layout; starts LoginActivity with REQUEST_LOGIN.
     */
    private TextView loginButton;

    /**
     * Exactly one of these two is visible at a time, switched by setLoginVis, refresh and
     * onCreateView according to the application's login state.
     */
    private View logining_layout, no_login_view;

    /**
     * Summary row for the most-viewed car type; hidden at each refresh() and shown again only when
     * the response carries non-empty view_car_price_info.
     */
    private View car_type_view;
    View vip_info_layout;

    View vip_help_buy_layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the inherited field already holds this value while
        // the base class's onCreate runs.
        action = "my";
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration lets onEventMainThread receive VIPEb events; it is undone in onDestroy.
        EventBus.getDefault().register(this);
        view = inflater.inflate(R.layout.user_home_layout, container, false);
        local_layout = view.findViewById(R.id.user_layout);
        browseView = view.findViewById(R.id.liulan_id);
        userNameTextView = (TextView) view.findViewById(R.id.user_name);
        sellCarView = view.findViewById(R.id.sellcar_id);
        evalView = view.findViewById(R.id.guzhi_id);
        settingImageView_Black = (ImageView) view.findViewById(R.id.setting_b);
        logining_layout = view.findViewById(R.id.logining_main);
        no_login_view = view.findViewById(R.id.no_login_view);
        userImageView = (ImageView) view.findViewById(R.id.user_img);
        car_type_view = view.findViewById(R.id.car_type_view);
        toolView = view.findViewById(R.id.tools);
        messageView = view.findViewById(R.id.message_rl);
        car_type_TextView = (TextView) view.findViewById(R.id.car_type_id);
        crunchiesTextView = (TextView) view.findViewById(R.id.crunchies);
        settingImageView_White = (ImageView) view.findViewById(R.id.setting_w);
        loginButton = (TextView) view.findViewById(R.id.login_button);
        collectTextView = (TextView) view.findViewById(R.id.collect);
        feedbackTextView = (TextView) view.findViewById(R.id.feedback);
        eval_num = (TextView) view.findViewById(R.id.eval_num);
        plat_num = (TextView) view.findViewById(R.id.plat_num);
        plat_num_small = (TextView) view.findViewById(R.id.small_plat_num);
        subscribeV = view.findViewById(R.id.subscribe);

        tools_layout5 = (RelativeLayout) view.findViewById(R.id.tools_layout5);
        // Every clickable entry uses this fragment as its listener, so onClick tells them apart by
        // comparing the view reference against these fields.
        tools_layout5.setOnClickListener(this);
        subscribeV.setOnClickListener(this);
        sellCarView.setOnClickListener(this);
        evalView.setOnClickListener(this);
        local_layout.setOnClickListener(this);
        crunchiesTextView.setOnClickListener(this);
        settingImageView_White.setOnClickListener(this);
        settingImageView_Black.setOnClickListener(this);
        browseView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        collectTextView.setOnClickListener(this);
        feedbackTextView.setOnClickListener(this);


        toolView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        order_record_rl = view.findViewById(R.id.order_record_rl);
        order_record_rl.setOnClickListener(this);
        sys_recomend_rl = view.findViewById(R.id.sys_recomend_rl);
        sys_recomend_rl.setOnClickListener(this);
        operate_rl = view.findViewById(R.id.operate_id);
        operate_rl.setOnClickListener(this);
        agent_recommand_rl = view.findViewById(R.id.agent_recommand_rl);
        agent_recommand_rl.setOnClickListener(this);

        vip_info_layout = view.findViewById(R.id.vip_info_layout);
        vip_info_layout.setOnClickListener(this);

        vip_help_buy_layout = view.findViewById(R.id.vip_help_buy_layout);
        vip_help_buy_layout.setOnClickListener(this);


        loan_info_layout = (RelativeLayout) view.findViewById(R.id.loan_info_layout);
        loan_info_layout.setOnClickListener(this);

        mPullToRefreshScrollView = (PullToRefreshScrollView) view.findViewById(R.id.scroll_view);
        mPullToRefreshScrollView.setOnRefreshListener(this);
        // Only pulling down from the top triggers onRefresh; there is no pull-up loading.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        // Picks the initial layout from the login state; logged-out users get no automatic
        // refresh, so no user-info request is made for them here.
        if (GPJApplication.getInstance().isLogin()) {

            logining_layout.setVisibility(View.VISIBLE);
            no_login_view.setVisibility(View.GONE);

            // Delays the programmatic refresh by 400 ms via the inherited mHandler;
            // setRefreshing() shows the refresh header and calls onRefresh, which starts the data
            // load.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPullToRefreshScrollView.setRefreshing();
                }
            }, 400);

        } else {
            logining_layout.setVisibility(View.GONE);
            no_login_view.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user may have logged in or out on another screen, so the layout choice and VIP badge
        // are re-read from stored state on every resume.
        setLoginVis();
        UserManager mUserManager = new UserManager(getActivity());
        mUserManager = mUserManager.LoadUserInfo();
        // Badge visibility comes from the locally stored user info, not from the network response.
        view.findViewById(R.id.vip_img).setVisibility(mUserManager.is_vip() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Shared intent for branches that use setClass; the other branches build their own
        // intents.
        Intent intent = new Intent();
        if (v == crunchiesTextView) {
            // Each StepMonitor entry records a "click" Monitor with a label, the current time and
            // the value 1f; here the label is the car type from the last response.
            StepMonitor.getInstance().addMonitor(new Monitor("click", carType,
                    System.currentTimeMillis(), 1f));
            ((MainActivity) getActivity()).changeToTopFragment(carType);
        } else if (v == settingImageView_Black || v == settingImageView_White) {
            intent.setClass(getActivity(), SettingActivity.class);
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_settings",
                    System.currentTimeMillis(), 1f));
            startActivity(intent);
        } else if (v == loginButton) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "login",
                    System.currentTimeMillis(), 1f));
            intent.setClass(getActivity(), LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        } else if (v == feedbackTextView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_feedBack",
                    System.currentTimeMillis(), 1f));
            // The feedback screen is opened first, and the phone number is attached only when
            // someone is logged in.
            FeedbackAPI.openFeedbackActivity();
            if (GPJApplication.getInstance().isLogin()) {
                UserManager userManager = new UserManager().LoadUserInfo();
                String phone = userManager.getPhone();
                JSONObject jsonObject = new JSONObject();
                try {
                    // An exception from put is swallowed, so the ext info is still sent, possibly
                    // without the phone.
                    jsonObject.put("phone", phone); // 联系人信息，当用户填写问题反馈时会自动填充到页面上
                } catch (JSONException e) {
                }
                FeedbackAPI.setAppExtInfo(jsonObject);
            }
        } else if (v == toolView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "tools",
                    System.currentTimeMillis(), 1f));
            intent.setClass(getActivity(), ToolsActivity.class);
            startActivity(intent);
        } else if (v == messageView) {
            // Logged-out users go to login with REQUEST_MY_MESSAGE, and onActivityResult opens the
            // message center afterwards.
            if (GPJApplication.getInstance().isLogin()) {
                StepMonitor.getInstance().addMonitor(new Monitor("click", "my_notifications",
                        System.currentTimeMillis(), 1f));
                startActivity(new Intent(getActivity(), MessageCenterActivity.class));
            } else {//没有登录
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_MY_MESSAGE);
            }

        } else if (v == browseView) {//已浏览的车
            // Browse history is not login-gated, unlike the sell, message and order entries.
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_viewRecord",
                    System.currentTimeMillis(), 1f));
            startActivity(new Intent(getActivity(), BrowseActivity.class));
        } else if (v == collectTextView) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_likeRecord",
                    System.currentTimeMillis(), 1f));
            startActivity(new Intent(getActivity(), MyCollectActivity.class));
        } else if (v == evalView) {//已评估的车
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_evalRecord",
                    System.currentTimeMillis(), 1f));

            startActivity(new Intent(getActivity(), EvalActivity.class));
        } else if (v == sellCarView) {
            // On success, onActivityResult with REQUEST_SELLCAR records the same label and opens
            // the sell history, so a logged-out tap ends on the same screen after logging in.
            if (GPJApplication.getInstance().isLogin()) {
                StepMonitor.getInstance().addMonitor(new Monitor("click", "my_sellRecord",
                        System.currentTimeMillis(), 1f));
                startActivity(new Intent(getActivity(), SellCarHistoryActivity.class));
            } else {
                //  点击已发布出售的车  进入登录
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_SELLCAR);
            }
        } else if (v == subscribeV) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_subscribeRecord",
                    System.currentTimeMillis(), 1f));
            startActivity(new Intent(getActivity(), PushSettingActivity.class));
        } else if (v == tools_layout5) {
            StepMonitor.getInstance().addMonitor(new Monitor("click", "friendApp",
                    System.currentTimeMillis(), 1f));
            startActivity(new Intent(getActivity(), AppRecommendActivity.class));
        } else if (v == sys_recomend_rl) {
            if (GPJApplication.getInstance().isLogin()) {
                StepMonitor.getInstance().addMonitor(new Monitor("click", "system_recommend_car",
                        System.currentTimeMillis(), 1f));
                UserManager mUserManager = new UserManager(getActivity());
                // The stored buy_car_recommend_flag decides the destination: false opens the
                // purchase screen tagged from=userhome, true opens the recommended car list. The
                // same check is repeated after login in onActivityResult.
                if (!mUserManager.LoadUserInfo().isBuy_car_recommend_flag()) {//系统推荐车
                    Intent it = new Intent(getActivity(), BuyCarVipActivity.class);
                    it.putExtra("from", "userhome");
                    startActivity(it);
                } else {
                    startActivity(new Intent(getActivity(), SysRecomendCarActivity.class));
                }
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_SYSRECOM);
            }
        } else if (v == agent_recommand_rl) {
            if (GPJApplication.getInstance().isLogin()) {

                StepMonitor.getInstance().addMonitor(new Monitor("click", "my_dealerRecommendList",
                        System.currentTimeMillis(), 1f));

                startActivity(new Intent(getActivity(), AgentReCommendCarActivity.class));
            } else {//没有登录  拦计到登录界面
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_AGENT);
            }
        } else if (v == operate_rl) {
            if (GPJApplication.getInstance().isLogin()) {
                Intent it = new Intent(getActivity(), OperateActivity.class);
                // contact_num comes from the last user-info response and is null if none has
                // arrived yet; it is sent under the key contract_num.
                it.putExtra("contract_num", contact_num);
                startActivity(it);
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_OPERATE);
            }
        } else if (v == order_record_rl) {
            if (GPJApplication.getInstance().isLogin()) {
                Intent it = new Intent(getActivity(), OrderActivity.class);
                startActivity(it);
                // Here the click is recorded after the activity is started, while most other
                // branches record it first.
                StepMonitor.getInstance().addMonitor(new Monitor("click", "my_orderList",
                        System.currentTimeMillis(), 1f));
            } else {//没有登录  拦计到登录界面
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_ORDER);
            }
        } else if (v == local_layout) {
            intent.setClass(getActivity(), UserCenterActivity.class);
            startActivity(intent);
        }else if (v == vip_info_layout) {
            intent.setClass(getActivity(), VIPDetailActivity.class);
            intent.putExtra("from", "my_vipRight");
            startActivity(intent);
            StepMonitor.getInstance().addMonitor(new Monitor("click", "my_vipRight", System.currentTimeMillis(), 1f));
        } else if (v == loan_info_layout) {
            if (GPJApplication.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), LoanHistoryActivity.class));
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_LOAN);
            }
        }else if (v == vip_help_buy_layout) {
            // The point is recorded before the login check, so a tap counts whether or not the
            // user is logged in.
            PointRecordManage.getInstance().addPoint(getActivity(), Piont.MyMemberClick);
            if (GPJApplication.getInstance().isLogin()) {
                intent.setClass(getActivity(), MembersHelpBuyActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivityForResult(intent, REQUEST_HELP_BUY);
            }
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing a hidden fragment does not call onResume, so the VIP badge is re-read here
        // whenever the fragment becomes visible.
        if (!hidden) {
            UserManager mUserManager = new UserManager(getActivity());
            mUserManager = mUserManager.LoadUserInfo();
            view.findViewById(R.id.vip_img).setVisibility(mUserManager.is_vip() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Guard for callers outside the fragment: before the fragment is added, the view fields
        // may not be set, so nothing is touched.
        if (isAdded()) {
            // Hidden up front and shown again only by a response with non-empty
            // view_car_price_info, so a logged-out user never sees a stale car-type summary.
            car_type_view.setVisibility(View.GONE);
            if (GPJApplication.getInstance().isLogin()) {
                logining_layout.setVisibility(View.VISIBLE);
                no_login_view.setVisibility(View.GONE);
                // Triggers onRefresh through the pull-to-refresh view, which reloads the profile
                // and counts.
                mPullToRefreshScrollView.setRefreshing();
            } else {
                logining_layout.setVisibility(View.GONE);
                no_login_view.setVisibility(View.VISIBLE);
                // Logged out, no request is made, so the count labels from a previous user are
                // hidden here.
                eval_num.setVisibility(View.GONE);
                plat_num.setVisibility(View.GONE);
                plat_num_small.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Get my car details
     */
    private void getMyCarDetail() {
        // Counts are hidden before the request so that old values are not shown; the response
        // handler decides which ones to show again.
        eval_num.setVisibility(View.GONE);
        plat_num.setVisibility(View.GONE);
        plat_num_small.setVisibility(View.GONE);
        // Name and avatar come from stored user info, not from the network response, so they
        // change on screen even if the request below fails.
        UserManager userManager = new UserManager().LoadUserInfo();
        String username = userManager.getUser();
        // An empty or null stored name falls back to a fixed default display name.
        if (!TextUtils.isEmpty(username)) {
            userNameTextView.setText(username);
        } else {
            userNameTextView.setText("公平价用户");
        }
        String avatar = userManager.getAvatar();
        if (!TextUtils.isEmpty(avatar)) {
            // Glide loads the avatar URL into a circle-cropped image, showing the default person
            // drawable until it loads; with no avatar the drawable is set directly.
            Glide.with(this).load(avatar).placeholder(R.drawable.my_person).transform(new GlideCircleTransform(getActivity())).into(userImageView);
        } else {
            userImageView.setImageResource(R.drawable.my_person);
        }
        // get data
        getUserInfo();
    }

    /**
     * Get personal information
     */
    private void getUserInfo() {
        // The request object and its listener are built once and reused by later refreshes;
        // onDestroyView clears it, so the next view builds a new one.
        if (userInfoNetDataJson == null) {
            userInfoNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {

                @Override
                public void onDataJsonError(String errorMessage) {
                    // Both callbacks end with onRefreshComplete, so the spinner stops whether the
                    // request fails or succeeds.
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                    mPullToRefreshScrollView.onRefreshComplete();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    try {
                        // Any missing key makes getString throw into the catch below; values set
                        // before that point stay on screen.
                        contact_num = json.getString("contact_record_count");
                        eval_num.setText("估过" + json.getString("eval_record_count") + "辆车");
                        String num = json.getString("sell_car_reply_count");
                        eval_num.setVisibility(View.VISIBLE);
                        // The reply count is compared as a string: for example "3" shows "3" in
                        // the small badge and a sentence in plat_num, while exactly "0" hides
                        // both.
                        if (!"0".equals(num)) {
                            plat_num.setText("有" + num + "个平台给予反馈");
                            plat_num_small.setText(num);
                            plat_num.setVisibility(View.VISIBLE);
                            plat_num_small.setVisibility(View.VISIBLE);
                        } else {
                            plat_num.setVisibility(View.GONE);
                            plat_num_small.setVisibility(View.GONE);
                        }
                        JSONObject info = json.getJSONObject("view_car_price_info");
                        // An empty view_car_price_info object leaves car_type_view hidden;
                        // otherwise the text combines all_count, car_count and car_type_str, and
                        // the ranking label is built from car_type_str.
                        if (info.length() != 0) {
                            carType = info.getString("car_type");
                            String carTypeString = info.getString("car_type_str");
                            car_type_TextView.setText("看过" + info.getString("all_count") + "辆车 "
                                    + "其中" + info.getString("car_count") + "辆车都是" + carTypeString);
                            crunchiesTextView.setText(carTypeString + "榜单");
                            car_type_view.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "用户数据异常，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }finally {
                        // Runs after both the success and the exception path, so the
                        // pull-to-refresh header always closes after a response.
                        mPullToRefreshScrollView.onRefreshComplete();
                    }
                }
            });
        }
        // URL is set again on every call, and the request is made with GET each time.
        userInfoNetDataJson.setUrl("/mobile/account/get-user-info/");
        userInfoNetDataJson.request("get");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (detailNetDataJson != null) {
            detailNetDataJson.cancelTask();
            detailNetDataJson = null;
        }
        if (maintainNetDataJson != null) {
            maintainNetDataJson.cancelTask();
            maintainNetDataJson = null;
        }
        if (userInfoNetDataJson != null) {
            userInfoNetDataJson.cancelTask();
            userInfoNetDataJson = null;
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Label text combines a prefix with the current date and time, using abbreviated month and
        // weekday names.
        String label = "更新时间:"
                + DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Loads name and avatar from stored data, then fires the user-info request that ends the
        // refresh.
        getMyCarDetail();
    }

    /**
     * Used on resume and after each successful login return, so the layout follows the current
     * login state.
     */
    private void setLoginVis() {
        if (GPJApplication.getInstance().isLogin()) {
            logining_layout.setVisibility(View.VISIBLE);
            no_login_view.setVisibility(View.GONE);
        } else {
            logining_layout.setVisibility(View.GONE);
            no_login_view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK continues; a cancelled login, or any request code without a case, leaves
        // the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // After login, opens OperateActivity with the contact count; this case does not
                // call setLoginVis.
                case REQUEST_OPERATE:
                    Intent it = new Intent(getActivity(), OperateActivity.class);
                    it.putExtra("contract_num", contact_num);
                    startActivity(it);
                    break;
                // Repeats the buy_car_recommend_flag check from onClick, now with the freshly
                // stored user info.
                case REQUEST_SYSRECOM:
                    setLoginVis();
                    UserManager mUserManager = new UserManager(getActivity());
                    if (!mUserManager.LoadUserInfo().isBuy_car_recommend_flag()) {//系统推荐车
                        Intent buyit = new Intent(getActivity(), BuyCarVipActivity.class);
                        buyit.putExtra("from", "userhome");
                        startActivity(buyit);
                    } else {
                        startActivity(new Intent(getActivity(), SysRecomendCarActivity.class));
                    }
                    break;
                case REQUEST_LOGIN:
                    setLoginVis();
                    break;
                case REQUEST_SELLCAR:
                    setLoginVis();
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "my_sellRecord",
                            System.currentTimeMillis(), 1f));
                    startActivity(new Intent(getActivity(), SellCarHistoryActivity.class));
                    break;
                // The click is recorded as my_chatNotification here, while a direct tap when
                // logged in records my_notifications.
                case REQUEST_MY_MESSAGE:
                    setLoginVis();
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "my_chatNotification",
                            System.currentTimeMillis(), 1f));
                    startActivity(new Intent(getActivity(), MessageCenterActivity.class));
                    break;
                case REQUEST_AGENT: // 代理平台推荐车列表
                    setLoginVis();
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "my_dealerRecommendList",
                            System.currentTimeMillis(), 1f));
                    startActivity(new Intent(getActivity(), AgentReCommendCarActivity.class));
                    break;
                case REQUEST_ORDER:
                    setLoginVis();
                    StepMonitor.getInstance().addMonitor(new Monitor("click", "my_orderList",
                            System.currentTimeMillis(), 1f));
                    startActivity(new Intent(getActivity(), OrderActivity.class));
                    break;
                case REQUEST_LOAN:
                    setLoginVis();
                    startActivity(new Intent(getActivity(), LoanHistoryActivity.class));
                    break;
                case REQUEST_HELP_BUY:
                    setLoginVis();
                    startActivity(new Intent(getActivity(), MembersHelpBuyActivity.class));
                    break;
            }
        }
    }

    @Subscribe
    public void onEventMainThread(VIPEb VIPEb) {
        view.findViewById(R.id.vip_img).setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the EventBus registration made in onCreateView, so no more VIPEb events reach this
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
