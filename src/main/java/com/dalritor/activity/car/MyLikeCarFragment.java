/*
 * Shows the user's saved car: car details, price change, traffic violations and a maintenance
 * progress bar. Every load starts in initData, which resets the progress state and requests the
 * car details. On success it requests the maintenance schedule from a separate host and fills the
 * violation and price sections. The maintenance callback hides the loading view, ends the
 * pull-to-refresh and animates the bar. Pull-to-refresh, refresh(), and results from login,
 * add-car and licence screens all end in initData. Each outcome is broadcast through sendMessage,
 * and request objects are cancelled when the view is destroyed.
 */
package com.dalritor.activity.car;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.category.ChooseLikeCarActivity;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.main.ValueReportActivity;
import com.dalritor.activity.tool.LicenceActivity;
import com.dalritor.activity.tool.LicenceResultActivity;
import com.dalritor.bean.AssessmentData;
import com.dalritor.bean.car.BaseBean;
import com.dalritor.bean.car.MainTainBean;
import com.dalritor.bean.car.MainTainData;
import com.dalritor.bean.car.MyCarBean;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.widget.ModifyMileDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * A fragment that is both the click handler for its own buttons and the refresh listener of its
 * pull-to-refresh scroll view, so onClick tells sources apart by comparing the clicked view with
 * the stored fields.
 */
public class MyLikeCarFragment extends Fragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {

    /**
     * Request codes for startActivityForResult. Each one is matched in onActivityResult, so the
     * four constants must stay distinct.
     */
    private static final int REQUEST_CAR = 273;

    private View view;
    // 下拉刷新控件
    private PullToRefreshScrollView pullToRefreshScrollView;

    // 暂无爱车信息布局
    private View no_likeView;
    // 有爱车信息布局
    private View have_likeView;
    /**
     * Button shown in the no-car layout; it opens the add-car screen for a result.
     */
    private Button carButton;

    // 车信息的控件
    private Button modify_mile_view;
    private TextView car_TitleTextView;
    private TextView car_TimeTextView;
    private TextView car_Time_txt;
    private TextView car_MileTextView;
    private TextView car_Mile_txt;

    // 保养信息控件
    // 保养预计的价格
    private TextView maintain_priceTextView;
    // 暂无保养信息
    private TextView no_maintainTextView;

    // 有保养的布局
    private LinearLayout maintain_mainLinearLayout;
    // 右边的指向框
    private ImageView right_goImageView;
    // 保养进度条的父布局
    private LinearLayout mainprogressLinearLayout;
    // 进度条
    private View lineView;
    // 保养的里程超过进度条后面显示灰色进度条
    private RelativeLayout qushiRelativeLayout;
    // 解除违章绑定
    private TextView jiebangTextView;
    // 保养后面出现的里程布局
    private LinearLayout maintain_view;
    // 要显示里程数
    private TextView gongliTextView;
    // 显示多少公里之内需要保养
    private TextView needImeTextView;
    // 显示没公里之内不需要保养
    private LinearLayout no_need_imeLinearLayout;
    // 显示最近需要保养
    private TextView recentTextView;

    // 违章控件
    private TextView addweizhangTextView;
    /**
     * Warning icon, shown only when the bound car has one or more unviewed violations.
     */
    private ImageView jiagao_imageView;

    /**
     * Background of qushiRelativeLayout. Its level is animated from 0 to 10000 in location(),
     * revealing the drawable as the bar grows.
     */
    private ClipDrawable clipDrawable;

    // 加载框
    private View loadingView;

    /**
     * Last parsed maintenance response. It is read by sendMessage("success") and by the
     * maintenance click, both of which are reached only after a successful parse.
     */
    private BaseBean<MainTainData> mainTainData;

    /**
     * Animates the width of lineView. It is replaced by a new animator on each location() call.
     */
    private ValueAnimator progressValueAnimator;

    /**
     * Animates the clip level of clipDrawable alongside progressValueAnimator.
     */
    private ValueAnimator valueAnimator;

    /**
     * Upper mileage limit handed to the modify-mileage dialog. It is -1 whenever no maintenance
     * data is loaded: on reset, on a "false" status, on a parse failure or on a network error.
     */
    private int max_miles;

    /**
     * Car returned by the detail request. Every later request, click and the price and violation
     * views read their ids and values from it, so those paths need a completed detail load.
     */
    private MyCarBean myCarBean;

    /**
     * Request code for the login launched from the maintenance section.
     */
    private static final int BAOYANG_LOGIN = 275;

    /**
     * Request code for the licence screen opened to add violation lookup.
     */
    private static final int VIO_CAR = 274;

    /**
     * Detail request. It is rebuilt on every initData call, while the three below are created once
     * and reused until onDestroyView clears them.
     */
    private NetDataJson detailNetDataJson;

    private NetDataJson maintainNetDataJson;

    private NetDataJson modifyMileNetDataJson;

    private NetDataJson unbindNetDataJson;

    /**
     * Request code for the login launched from the violation row.
     */
    private static final int RESULT_LOGIN = 2327;

    private ForegroundColorSpan priceForegroundColorSpan;

    // 价格浮动的控件
    private LinearLayout priceLinearLayout;
    private TextView priceTextView;
    private TextView wanyuaTextView;
    private TextView changePriceTextView;

    /**
     * When false, maintenance error toasts are suppressed for the next maintenance response only;
     * both maintenance callbacks set it back to true.
     */
    private boolean isShow = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run before initData, because initData uses clipDrawable and the view
        // fields that initView looks up.
        view = inflater.inflate(R.layout.fragment_my_like_car, container,
                false);
        initView();
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        // Each pending request is cancelled and its field set to null. getMaintainData,
        // modifymiles and unbind each build a new request object when their field is null.
        super.onDestroyView();

        if (detailNetDataJson != null) {
            detailNetDataJson.cancelTask();
            detailNetDataJson = null;
        }

        if (maintainNetDataJson != null) {
            maintainNetDataJson.cancelTask();
            maintainNetDataJson = null;
        }

        if (modifyMileNetDataJson != null) {
            modifyMileNetDataJson.cancelTask();
            modifyMileNetDataJson = null;
        }

        if (unbindNetDataJson != null) {
            unbindNetDataJson.cancelTask();
            unbindNetDataJson = null;
        }

    }

    private void initView() {
        // Only pulling from the top is allowed, and scrolling is locked while a refresh runs.
        pullToRefreshScrollView = (PullToRefreshScrollView) view
                .findViewById(R.id.scroll_view);
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshScrollView.setOnRefreshListener(this);

        // 保养相关
        // 保养路程的布局
        qushiRelativeLayout = (RelativeLayout) view
                .findViewById(R.id.qushi_view);

        // 违章警告图标
        jiagao_imageView = (ImageView) view.findViewById(R.id.jingao);

        // Row shown under the mileage figure when maintenance is not yet due. It is hidden when
        // the server says maintenance is needed now.
        no_need_imeLinearLayout = (LinearLayout) view
                .findViewById(R.id.no_need_ime);

        // 里程进度条的那个布局
        lineView = view.findViewById(R.id.all_progress_id);
        // Text for the not-yet-due case. When maintenance is due at once, it is made INVISIBLE
        // rather than GONE, so it still takes its space.
        needImeTextView = (TextView) view.findViewById(R.id.need_ime_text);
        jiebangTextView = (TextView) view.findViewById(R.id.jiebang_id);
        recentTextView = (TextView) view.findViewById(R.id.recent_id);
        gongliTextView = (TextView) view.findViewById(R.id.text_gongli);
        maintain_priceTextView = (TextView) view.findViewById(R.id.main_price);
        no_maintainTextView = (TextView) view.findViewById(R.id.no_maintain);
        maintain_mainLinearLayout = (LinearLayout) view
                .findViewById(R.id.baoyang_main);
        // 里程数字的布局
        maintain_view = (LinearLayout) view.findViewById(R.id.maintain_view);
        mainprogressLinearLayout = (LinearLayout) view
                .findViewById(R.id.main_progress);
        right_goImageView = (ImageView) view.findViewById(R.id.right_go_view);
        modify_mile_view = (Button) view.findViewById(R.id.modify_mile_view);

        car_TitleTextView = (TextView) view.findViewById(R.id.car_title);
        car_TimeTextView = (TextView) view.findViewById(R.id.car_time);
        car_Time_txt = (TextView) view.findViewById(R.id.car_time_text);
        car_MileTextView = (TextView) view.findViewById(R.id.car_mile);
        car_Mile_txt = (TextView) view.findViewById(R.id.car_mile_text);
        // 价格浮动的那个根布局
        // 中间的价格
        priceTextView = (TextView) view.findViewById(R.id.price);
        // 旁边的万元
        wanyuaTextView = (TextView) view.findViewById(R.id.wanyuan_id);
        // 更改了多少元
        changePriceTextView = (TextView) view.findViewById(R.id.change_price);
        priceLinearLayout = (LinearLayout) view
                .findViewById(R.id.price_change_bg);
        addweizhangTextView = (TextView) view.findViewById(R.id.weizhang_id);

        // 加载框
        loadingView = view.findViewById(R.id.main_loading);

        // 暂无爱车
        no_likeView = view.findViewById(R.id.no_like_main);
        // 有爱车的信息
        have_likeView = view.findViewById(R.id.have_like_car);

        carButton = (Button) view.findViewById(R.id.car_btn);

        // Every clickable view is routed to onClick. maintain_mainLinearLayout is not registered
        // here: it gets this listener only after a successful maintenance load.
        carButton.setOnClickListener(this);
        modify_mile_view.setOnClickListener(this);
        addweizhangTextView.setOnClickListener(this);
        priceLinearLayout.setOnClickListener(this);
        jiebangTextView.setOnClickListener(this);

        // 加载框显示
        loadingView.setVisibility(View.VISIBLE);

        // 有没有爱车的布局的切换
        no_likeView.setVisibility(View.GONE);

        // 有爱车信息的布局
        have_likeView.setVisibility(View.GONE);

        // The cast requires the layout background to be a ClipDrawable. Otherwise it throws before
        // initData can run.
        clipDrawable = (ClipDrawable) qushiRelativeLayout.getBackground();

    }

    private void initData() {
        // Resets the bar to empty: clip level 0, line width 0 and the mileage label back at its
        // start offset. The next location() call then animates from zero on every refresh.
        clipDrawable.setLevel(0);
        max_miles = -1;
        ViewGroup.LayoutParams lv = lineView.getLayoutParams();
        lv.width = 0;
        lineView.setLayoutParams(lv);
// 右边保养的那个箭头
        right_goImageView.setVisibility(View.GONE);
        recentTextView.setVisibility(View.GONE);
        // 暂无保养隐藏
        no_maintainTextView.setVisibility(View.GONE);
        // 里程数字的下面不需要保养的布局
        no_need_imeLinearLayout.setVisibility(View.VISIBLE);
        // 价格显示为空
        maintain_priceTextView.setVisibility(View.GONE);
        // 最后进度条后面的里程布局不显示
        maintain_view.setVisibility(View.INVISIBLE);
        // location() slides maintain_view by translation, so the offset is zeroed here before it
        // is shown again.
        maintain_view.setTranslationX(0);

        // The listener handles the detail response. The second constructor argument is 1 here and
        // for the maintenance request, but not for the mileage and unbind requests.
        detailNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

            @Override
            public void onDataJsonUpdate(String dataJson) {
                try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<BaseBean<MyCarBean>>() {
                    }.getType();
                    BaseBean<MyCarBean> myCarBeanBaseBean = gson.fromJson(
                            dataJson, jsonType);
                    // myCarBean takes only a successful answer, so a failed refresh keeps the car
                    // that is still shown.
                    // A "success" status whose message is "没有符合条件的结果" means the user has no saved
                    // car, so the empty layout is shown instead of the car details.
                    if ("success".equals(myCarBeanBaseBean.getStatus())) {
                        myCarBean = myCarBeanBaseBean.getData();
                        if ("没有符合条件的结果".equals(myCarBeanBaseBean.getMsg())) {
                            sendMessage("fail");
                            // 加载框隐藏
                            loadingView.setVisibility(View.GONE);

                            // 没有爱车的布局显示
                            no_likeView.setVisibility(View.VISIBLE);

                            // 有爱车的信息布局隐藏
                            have_likeView.setVisibility(View.GONE);
                            // The no-car branch ends the refresh itself because no maintenance
                            // request follows. In the car branch, the maintenance callback ends
                            // it.
                            pullToRefreshScrollView.onRefreshComplete();
                        } else {
                            // 有没有爱车的布局的切换
                            have_likeView.setVisibility(View.VISIBLE);
                            // 没有爱车信息的布局隐藏
                            no_likeView.setVisibility(View.GONE);
                            // getMaintainData reads myCarBean.getId(), so it must come after the
                            // assignment above. The loading view and refresh header stay up until
                            // its callback runs.
                            getMaintainData();
//                            把价格和违章设为可见
                            initWeizhangView();
                            // Fills the price badge and also the title, registration date and
                            // mileage texts.
                            initPriceChangeView();
                        }
                    } else {
                        // A non-success status leaves both the car and no-car layouts in whatever
                        // state they were in. On first load, both stay hidden.
                        sendMessage("fail");
                        pullToRefreshScrollView.onRefreshComplete();
                        // 加载框隐藏
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(
                                getActivity(),
                                "数据异常，请检查网络连接或稍后重试。",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception here, including from the view updates, is reported as the same
                    // generic data error.
                    sendMessage("fail");
                    // 加载框隐藏
                    loadingView.setVisibility(View.GONE);
                    pullToRefreshScrollView.onRefreshComplete();

                    Toast.makeText(
                            getActivity(),
                            "数据异常，请检查网络连接或稍后重试。", Toast.LENGTH_SHORT)
                            .show();
                    
                }

            }

            @Override
            public void onDataJsonError(String error) {
                // Network failure is broadcast as "fail", and the server's error text is shown.
                sendMessage("fail");
                pullToRefreshScrollView.onRefreshComplete();
                // 加载框隐藏
                loadingView.setVisibility(View.GONE);
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
            }
        }, 1);
        detailNetDataJson.setUrl("/mobile/my-car/get-detail/");
        detailNetDataJson.request("get");

    }

    /**
     * Broadcasts the load result to any receiver of this action. Only "success" attaches the car
     * and maintenance data, so it must be sent after mainTainData has been parsed. getActivity()
     * must be non-null when this runs.
     */
    private void sendMessage(String msg) {
        Intent intent = new Intent("con.dalritor.modifymile");
        intent.putExtra("msg", msg);
        if ("success".equals(msg)) {
            intent.putExtra("carbean", myCarBean);
            intent.putExtra("maintain", mainTainData.getData());
        }
        getActivity().sendBroadcast(intent);
    }

    //    请求保养的网络请求
    private void getMaintainData() {
        // The request object and its listener are created once and reused for every refresh. The
        // URL, host flag and car id are set again before each request.
        if (maintainNetDataJson == null) {
            maintainNetDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

                @Override
                public void onDataJsonUpdate(String dataJson) {
                    try {
                    Gson gson = new Gson();
                    Type jsonType = new TypeToken<BaseBean<MainTainData>>() {
                    }.getType();
                    mainTainData = gson.fromJson(dataJson,
                            jsonType);

                        // A status of exactly "false" means no schedule is available. Any other
                        // status is treated as success and goes to the else branch.
                        if ("false".equals(mainTainData.getStatus())) {
                            // The maintenance section is made non-clickable, so the click handler
                            // cannot read mainTainData from a failed response.
                            max_miles = -1;
                            maintain_mainLinearLayout.setOnClickListener(null);
                            pullToRefreshScrollView.onRefreshComplete();
                            right_goImageView.setVisibility(View.GONE);
                            // 加载框隐藏
                            loadingView.setVisibility(View.GONE);
                            // 暂无保养显示
                            no_maintainTextView.setVisibility(View.VISIBLE);

                            // 价格显示为空
                            maintain_priceTextView.setVisibility(View.GONE);

                            // 里程数字的下面是否需要保养
                            needImeTextView.setVisibility(View.GONE);
                            recentTextView.setVisibility(View.GONE);
                            mainprogressLinearLayout.setVisibility(View.GONE);

                            sendMessage("fail");
                            // The server's message is shown unless the refresh was started with
                            // refresh(false).
                            if (isShow) {
                                Toast.makeText(getActivity(),
                                        mainTainData.getMsg(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // 设置保养数据
                            sendMessage("success");
                            mainprogressLinearLayout.setVisibility(View.VISIBLE);
                            // 右边保养的那个箭头
                            right_goImageView.setVisibility(View.VISIBLE);
                            // The next service's maximum mileage becomes the limit offered by the
                            // modify-mileage dialog.
                            max_miles = mainTainData.getData().getNext()
                                    .getMax_kilometers();
                            // The price line is updated only when the maintain list has more than
                            // one entry. It shows the first entry's price, and a price of "0"
                            // hides the line.
                            if (mainTainData.getData().getMaintain().size() > 1) {
                                priceForegroundColorSpan = new ForegroundColorSpan(getActivity()
                                        .getResources().getColor(
                                                R.color.text_orange_dark));
                                // 预计花费
                                String price = mainTainData.getData().getMaintain()
                                        .get(0).getPrice()
                                        + "";
                                if ("0".equals(price)) {
                                    maintain_priceTextView.setVisibility(View.GONE);
                                } else {
                                    int size = price.length();
                                    SpannableStringBuilder builder = new SpannableStringBuilder(
                                            "预计花 " + price + " 元");
                                    // The prefix "预计花 " is four characters, so the price starts at
                                    // index 4. For price "350", size is 3 and the orange span
                                    // covers 4 to 7, exactly the digits.
                                    builder.setSpan(priceForegroundColorSpan, 4,
                                            size + 4,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    maintain_priceTextView.setText(builder);
                                    maintain_priceTextView.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mainTainData.getData().getNext()
                                    .isNeed_maintain_immediately()) {
                                no_need_imeLinearLayout.setVisibility(View.GONE);
                                needImeTextView.setVisibility(View.INVISIBLE);
                                recentTextView.setVisibility(View.VISIBLE);
                                lineView.setBackgroundResource(R.color.maintain_progress_color);
                                // When maintenance is due now, the bar is filled completely and
                                // switches to the alert color, with no distance figure.
                                location(1d);
                            } else {
                                recentTextView.setVisibility(View.GONE);
                                needImeTextView.setVisibility(View.VISIBLE);
                                no_need_imeLinearLayout.setVisibility(View.VISIBLE);
                                lineView.setBackgroundResource(R.color.maintain_progress);
                                double r_miles = mainTainData.getData().getNext()
                                        .getKilometers();
                                double all_miles = mainTainData.getData().getNext()
                                        .getMaintain_interval_kilometers();
                                gongliTextView.setText((int) r_miles + "");
                                // Progress is the share of the interval already driven. For an
                                // interval of 5000 km with 2000 km left, it is (5000-2000)/5000 =
                                // 0.6.
                                double progess = (all_miles - r_miles)
                                        / all_miles;
                                location(progess);
                            }
                            // 暂无保养隐藏
                            no_maintainTextView.setVisibility(View.GONE);
                            // 加载框隐藏
                            loadingView.setVisibility(View.GONE);
                            pullToRefreshScrollView.onRefreshComplete();
                            // Clicks on the maintenance section are enabled only here, once
                            // mainTainData holds usable data.
                            maintain_mainLinearLayout.setOnClickListener(MyLikeCarFragment.this);
                        }
                    } catch (Exception e) {
                        // On a parse or view error, the maintenance parts are hidden. Here
                        // lineView is hidden instead of mainprogressLinearLayout.
                        sendMessage("fail");
                        max_miles = -1;
                        mainprogressLinearLayout.setVisibility(View.GONE);
                        maintain_mainLinearLayout.setOnClickListener(null);
                        pullToRefreshScrollView.onRefreshComplete();
                        // 加载框隐藏
                        loadingView.setVisibility(View.GONE);
                        // 暂无保养显示
                        no_maintainTextView.setVisibility(View.VISIBLE);

                        // 价格显示为空
                        maintain_priceTextView.setVisibility(View.GONE);

                        // 里程数字的下面是否需要保养
                        needImeTextView.setVisibility(View.GONE);
                        recentTextView.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                        right_goImageView.setVisibility(View.GONE);
                        if (isShow) {
                            Toast.makeText(getActivity(), "保养数据异常，请稍后再试！",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Reset after either branch, so a quiet refresh mutes toasts for this one
                    // response.
                    isShow = true;
                }

                @Override
                public void onDataJsonError(String error) {
                    sendMessage("fail");
                    // The network error path mirrors the "false" status path: mileage limit
                    // cleared, section not clickable, no-maintenance text shown.
                    max_miles = -1;
                    maintain_mainLinearLayout.setOnClickListener(null);
                    pullToRefreshScrollView.onRefreshComplete();
                    // 加载框隐藏
                    loadingView.setVisibility(View.GONE);
                    right_goImageView.setVisibility(View.GONE);
                    // 暂无保养显示
                    no_maintainTextView.setVisibility(View.VISIBLE);

                    // 价格显示为空
                    maintain_priceTextView.setVisibility(View.GONE);

                    // 里程数字的下面是否需要保养
                    needImeTextView.setVisibility(View.GONE);
                    recentTextView.setVisibility(View.GONE);
                    mainprogressLinearLayout.setVisibility(View.GONE);
                    if (isShow) {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT)
                                .show();
                    }
                    isShow = true;
                }
            }, 1);
        }
        // This request goes to a host other than the default API base, which is why
        // setUseOtherDomain(true) is set alongside the absolute URL.
        maintainNetDataJson.setUrl("http://api.car-maintain.example/maintain");
        maintainNetDataJson.setUseOtherDomain(true);
        maintainNetDataJson.addParam("mycar_id",
                myCarBean.getId());
        maintainNetDataJson.request("get");
    }

    // 定位位置的
    private void location(double progress) {

        // 设置进度条的数值
        final ViewGroup.LayoutParams lv = lineView.getLayoutParams();
        // The mileage label is 150dp wide. Its half-width is the minimum bar length, and the
        // screen width minus the label width is the farthest the label can travel.
        int width = DhUtil.dip2px(getActivity(), 150);
//        所有数字的位置除以2
        int minmiles = width / 2;
//        需要填充的进度条
        float lineWidth;
        int spalshWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        int maxmiles = spalshWidth - width;

        final float targetTranslationX;
        // Zero progress leaves the label at its start and draws a stub of half the label width.
        // Any other value moves the label proportionally and lengthens the bar by the same amount.
        if (progress == 0) {

            lineWidth = minmiles;

            targetTranslationX = 0f;
        } else {
            // Example: 150dp at density 2 is 300px, minmiles is 150, and a 1080px screen gives
            // maxmiles 780. Progress 0.6 gives translation 468 and line width 618; progress 1
            // gives 780 and 930.
            targetTranslationX = (float) (maxmiles * progress);

            lineWidth = (float) (minmiles + targetTranslationX);

        }
        AnimatorSet animatorSet = new AnimatorSet();
        // 10000 is the full level of a ClipDrawable, so the clipped background is revealed from
        // nothing to complete over the animation.
        valueAnimator = ValueAnimator.ofInt(0, 10000);
//        ofInt 第一个参数是初始值 第二个参数是最终值

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
//                动画 ofInt 执行的时期 得到的层级
                int value = (int) animation.getAnimatedValue();
                // 更改背景的进度条
                clipDrawable.setLevel(value);

            }
        });

        // lv is the same LayoutParams object as lineView's. Each frame writes the width into it
        // and reapplies it so the view re-lays out.
        progressValueAnimator = ValueAnimator.ofFloat(0, lineWidth);

        progressValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
//                动画执行的时期 得到的宽度
                float value = (float) animation.getAnimatedValue();
                lv.width = (int) value;
                lineView.setLayoutParams(lv);
            }
        });
        progressValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // The set's 800ms duration and interpolator apply to both child animators, so the clip
        // reveal and bar growth finish together.
        animatorSet.setDuration(800).setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The mileage label appears only after the bar has finished. It then slides to the
                // bar's end over 400ms, so its final offset matches the extra bar length.
                maintain_view.setVisibility(View.VISIBLE);
                maintain_view.animate()
                        .translationX(targetTranslationX)
                        .setDuration(400)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.play(valueAnimator).with(progressValueAnimator);
        animatorSet.start();
    }

    //    刷新车辆价格浮动
    private void initPriceChangeView() {
        // Shows the valuation with one of three styles by price_diff sign: zero is steady, and a
        // negative value uses the up drawable and color. For example, -2000 gives "升了2000元" and
        // 1500 gives "降了1500元".
        if (myCarBean.getPrice_diff() == 0) {
            priceLinearLayout.setBackgroundResource(R.drawable.price_no_change);
            priceTextView.setTextColor(getResources().getColor(R.color.price_no_change_color));
            priceTextView.setText(myCarBean.getEval_price());
            wanyuaTextView.setTextColor(getResources().getColor(R.color.price_no_change_color));
            wanyuaTextView.setText("万元");
            changePriceTextView.setText("您的爱车价格平稳");
        } else if (myCarBean.getPrice_diff() < 0) {
            priceLinearLayout.setBackgroundResource(R.drawable.price_up);
            priceTextView.setText(myCarBean.getEval_price());
            priceTextView.setTextColor(getResources().getColor(R.color.price_up_color));
            wanyuaTextView.setText("万元");
            wanyuaTextView.setTextColor(getResources().getColor(R.color.price_up_color));
//            更改了  多少元 是需要绝对值的
            changePriceTextView.setText("比上次" + "\n升了" + Math.abs(myCarBean.getPrice_diff()) + "元");
        } else {
            priceLinearLayout.setBackgroundResource(R.drawable.price_down);
            priceTextView.setText(myCarBean.getEval_price());
            priceTextView.setTextColor(getResources().getColor(R.color.price_down_color));
            wanyuaTextView.setText("万元");
            wanyuaTextView.setTextColor(getResources().getColor(R.color.price_down_color));
            changePriceTextView.setText("比上次" + "\n降了" + myCarBean.getPrice_diff() + "元");
        }
        // The title is the model name and detail name joined with no separator. Mileage is shown
        // as the server's string followed by the unit text.
        car_TitleTextView.setText(myCarBean.getModel_zh() + myCarBean.getModel_detail_zh());
        car_TimeTextView.setText(myCarBean.getYear() + "年" + myCarBean.getMonth() + "月" + "上牌");
        car_Time_txt.setText("已行驶");
        car_MileTextView.setText(myCarBean.getMile());
        car_Mile_txt.setText("万公里");
    }

    //     刷新车辆的违章信息
    private void initWeizhangView() {
//        如果用户没有绑定车牌号 显示
        if ("".equals(myCarBean.getLicense_num())) {
            jiagao_imageView.setVisibility(View.GONE);
            jiebangTextView.setVisibility(View.GONE);

            addweizhangTextView.setTag(0);
            addweizhangTextView.setText("＋  添加违章查询");
            addweizhangTextView.setTextColor(getActivity().getResources().getColor(R.color.grey_white));
        } else {
//        用户绑定了车牌号 但是车辆没有违章时进入
            if (myCarBean.getViolate() == 0) {
                jiagao_imageView.setVisibility(View.GONE);
                addweizhangTextView.setTag(1);
                addweizhangTextView.setText("暂无违章记录");
                addweizhangTextView.setTextColor(getActivity().getResources().getColor(R.color.grey_white));
            } else {
//        绑定车牌号 有违章进入的时间
                addweizhangTextView.setTag(2);
                addweizhangTextView.setTextColor(getActivity().getResources().getColor(R.color.weizhang_text));
                String title = "您有 " + myCarBean.getViolate() + " 条违章信息未查看";
                jiagao_imageView.setVisibility(View.VISIBLE);
                addweizhangTextView.setText(title);

            }
            // The unbind option is shown only when a licence is bound, whether or not there are
            // violations.
            jiebangTextView.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
        if (v == carButton) {
            // 没爱车的按钮
            // 点击按钮跳转到添加爱车页面
            Intent intent = new Intent(getActivity(), ChooseLikeCarActivity.class);
            startActivityForResult(intent, REQUEST_CAR);
        } else if (v == addweizhangTextView) {
            // The tag is unboxed to int, so the row must have gone through initWeizhangView before
            // it is clicked.
            int tag = (int) addweizhangTextView.getTag();
//            没有绑定车牌号
            if (tag == 0) {
                // Binding a licence requires login. Without it, login is opened for a result, and
                // returning with RESULT_OK reloads the page.
                if (GPJApplication.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    // type 1 and the car id are passed to the licence screen, and its RESULT_OK
                    // triggers a reload under VIO_CAR.
                    intent.putExtra("type", 1);
                    intent.putExtra("id", myCarBean.getId());
                    intent.setClass(getActivity(),
                            LicenceActivity.class);
                    startActivityForResult(intent, VIO_CAR);
                } else {
//            未登录的时候进入登陆页面
                    Intent it = new Intent(getActivity(),
                            LoginActivity.class);
                    startActivityForResult(it, RESULT_LOGIN);
                }
            } else if (tag == 2) {
                Intent intent = new Intent();
                intent.putExtra("license_num", myCarBean.getLicense_num());
                intent.putExtra("licence_prefix", myCarBean.getLicence_prefix());
                intent.putExtra("province", myCarBean.getProvince());
                // Engine number and VIN are added only when non-empty, so the results screen gets
                // only the fields the car has.
                if (!myCarBean.getEngine_number().isEmpty()) {
                    intent.putExtra("engine_number", myCarBean.getEngine_number());
                }
                intent.putExtra("city_pinyin", myCarBean.getCity_pinyin());
                if (!myCarBean.getVin().isEmpty()) {
                    intent.putExtra("body_number", myCarBean.getVin());
                }
                intent.setClass(getActivity(),
                        LicenceResultActivity.class);
                startActivity(intent);
            }
        } else if (v == modify_mile_view) {
            // The dialog gets max_miles, which is -1 unless maintenance data loaded, and this
            // fragment. The last argument is 0.
            ModifyMileDialog modifyMileDialog = new ModifyMileDialog(getActivity(), max_miles, MyLikeCarFragment.this, 0);
            modifyMileDialog.show();
        }else if (v == maintain_mainLinearLayout) {
            // Opening the maintenance detail passes the loaded car and the maintenance data.
            // Without login, it goes to login under BAOYANG_LOGIN instead.
            if (GPJApplication.getInstance().isLogin()) {
                Intent intent = new Intent(getActivity(),
                        MainTainActivity.class);
                intent.putExtra("carbean", myCarBean);
                 intent.putExtra("maintain", mainTainData.getData());
                startActivity(intent);
            } else {
//            未登录的时候进入登陆页面
                Intent it = new Intent(getActivity(),
                        LoginActivity.class);
                startActivityForResult(it, MyLikeCarFragment.BAOYANG_LOGIN);
            }
        } else if (v == jiebangTextView) {
//            取消绑定车牌的过程
            AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
            ab.setTitle("提示");
            ab.setMessage("是否解除违章信息的绑定");
            // Only the positive button starts the unbind request. The negative button's listener
            // is empty.
            ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
//                    向服务器发送请求 解除绑定
                    unbind();
                }
            });
            ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            ab.create().show();

        } else if (v == priceLinearLayout) {
            assessData();
        }
    }

    private void assessData() {
        // The shared assessment singleton is cleared and refilled from the saved car. The display
        // names and car id are set to empty strings, and only slugs, mileage, date, thumbnail and
        // city come from the car.
        AssessmentData data = AssessmentData.getInstance();
        data.clear();
        data.setBrandName("");
        data.setBrandSlug(myCarBean.getBrand_slug());
        data.setMile(myCarBean.getMile());
        data.setModelDetailName("");
        data.setModelDetailSlug(myCarBean.getModel_detail_slug());
        data.setModelName("");
        data.setModelSlug(myCarBean.getModel_slug());
        data.setModelThumbnail(myCarBean.getThumbnail());
        data.setMonth("" + myCarBean.getMonth());
        data.setYear("" + myCarBean.getYear());
        data.setCity(myCarBean.getCity());
        data.setCar_id("");

        Intent it = new Intent(getActivity(), ValueReportActivity.class);
        it.putExtra("isassessment", true);
        // The report URL is built from the brand, model and detail slugs, then year-month, then
        // mileage. Each part is read back from the singleton just filled.
        String weburl = "http://m1.car-valuation.example/m/mobile/new/" + data.getBrandSlug() + "/" + data.getModelSlug() + "/" + data.getModelDetailSlug() + "/" + data.getYear() + "-" + data.getMonth() + "/" + data.getMile() + "/";
        it.putExtra("url", weburl);
        it.putExtra("title", "估值报告");
        it.putExtra("content", "");
        it.putExtra("isassessment", true);
        it.putExtra("isfromlikecar", true);
        // Started from the activity without a request code, so returning from the report does not
        // trigger a reload here.
        getActivity().startActivity(it);


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any of the four request codes returning RESULT_OK puts the control into its refreshing
        // state to reload the page. Other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
//                返回添加爱车
                case REQUEST_CAR:
                    //刷新界面
                    pullToRefreshScrollView.setRefreshing();
                    break;
//                从这个界面返回 行驶证添加违章的信息
                case VIO_CAR:
                    //刷新界面
                    pullToRefreshScrollView.setRefreshing();
                    break;
//                返回登陆界面
                case RESULT_LOGIN:
                    //刷新界面
                    pullToRefreshScrollView.setRefreshing();
                    break;
                case BAOYANG_LOGIN:
                    //刷新界面
                    pullToRefreshScrollView.setRefreshing();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // The full-screen loading view is hidden because the pull header already shows progress.
        // initData then resets the bar and starts the detail request.
        loadingView.setVisibility(View.GONE);
        initData();
    }

//    修改里程发送请求的方法
    public void modifymiles(String miles) {
        // 加载框显示
        loadingView.setVisibility(View.VISIBLE);
        if (modifyMileNetDataJson == null) {
            modifyMileNetDataJson = new NetDataJson(
                    new NetDataJson.OnNetDataJsonListener() {
                        @Override
                        public void onDataJsonUpdate(JSONObject data) {
                            // 加载框隐藏
                            loadingView.setVisibility(View.GONE);
                            // MainActivity.main is a static reference, so it is checked for null
                            // before refreshing the user home fragment.
                            if (MainActivity.main != null) {
                                MainActivity.main.mUserHomeFragment.refresh();
                            }
                            Toast.makeText(getActivity(), "修改成功", Toast.LENGTH_SHORT)
                                    .show();
                            // After a successful change, the page reloads through refresh(true),
                            // so the maintenance schedule is fetched again with the new mileage
                            // and errors are toasted.
                            refresh(true);
                        }

                        @Override
                        public void onDataJsonError(String error) {
                            // 加载框隐藏
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        modifyMileNetDataJson.addParam("mileage", miles);
        modifyMileNetDataJson
                .addParam("my_car_id", myCarBean.getId());
        modifyMileNetDataJson
                .setUrl("/mobile/my-car/modify-mileage/");
        modifyMileNetDataJson.request("post");
    }

    //    刷新本界面数据的方法
    public void refresh(boolean isShow) {
        this.isShow = isShow;
        // The scroll view exists only after onCreateView, so a call made earlier stores the flag
        // but reloads nothing.
        if (pullToRefreshScrollView != null) {
            pullToRefreshScrollView.setRefreshing();
        }
    }

    //    删除 解除违章信息的绑定
    private void unbind() {
        loadingView.setVisibility(View.VISIBLE);
        if (unbindNetDataJson == null) {
            unbindNetDataJson = new NetDataJson(
                    new NetDataJson.OnNetDataJsonListener() {
                        @Override
                        public void onDataJsonUpdate(JSONObject data) {
                            // 加载框隐藏
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "解除绑定成功", Toast.LENGTH_SHORT)
                                    .show();
                            refresh(true);
                        }

                        @Override
                        public void onDataJsonError(String error) {
                            // 加载框隐藏
                            loadingView.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), error,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        unbindNetDataJson.setUrl("/mobile/my-car/remove-bind-car/");
        // The URL and car id are set again on each call because the request object is reused
        // across unbinds.
        unbindNetDataJson.addParam("my_car_id", myCarBean.getId());
        unbindNetDataJson.request("post");
    }
}
