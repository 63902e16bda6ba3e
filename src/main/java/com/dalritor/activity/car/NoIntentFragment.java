/*
 * Builds the VIP form for buyers with no fixed model in mind: a price field, four grids of toggle
 * buttons (purchase time, use, body type, other needs) and, for guests, a phone field. Each grid's
 * SelectBean list is built from a parallel pair of label and value arrays, and earlier answers
 * from the host activity are preselected. Every tap or keystroke rewrites the matching
 * comma-joined str_ field and calls setSureButton, which enables the submit button only when the
 * required fields are filled. On submit the price is checked against the chosen body types, then
 * getRecomendCar packs everything into a VipBuycarBean and opens the recommendation screen.
 */
package com.dalritor.activity.car;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalritor.R;
import com.dalritor.adapter.LooperAdapter;
import com.dalritor.adapter.car.CarlistSelectFilterAdapter;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.SelectBean;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.SharedPreferencesUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.widget.MyGridView;
import com.dalritor.widget.VipBuycarFilterPopupWindow;
import com.dalritor.widget.VipLimitDialog;
import com.dalritor.widget.autoviewpagers.ColorPointHintView;
import com.dalritor.widget.autoviewpagers.RollPagerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * vip  意向不明确车型
 */

public class NoIntentFragment extends AnimationFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View view;
    private VipLimitDialog mVipLimitDialog;
    /**
     * Each show_ array holds the labels the user sees and the need_ array at the same index holds
     * the value sent on submit, so both arrays of a pair must keep the same length and order.
     */
    private String[] show_function = {"代步", "家用", "商用", "越野"};
    private String[] need_function = {"代步", "家用", "商用", "越野"};
    private String[] show_intent = {"微型车", "小型车", "中级车", "中高级车", "SUV", "跑车", "豪华车", "商务车"};
    /**
     * The second value joins two types under one button, which is why initGridView merges the
     * split saved values back into this combined value.
     */
    private String[] need_intent = {"mini_car", "small_car,compact_car", "middle_car", "middle_super_car", "suv", "super_car", "luxury_car", "mpv"};
    private String[] show_time = {"1~2周内", "1个月内", "2个月内", "半年内", "先看看"};
    private String[] need_time = {"one_or_two_weeks", "one_month", "two_months", "six_months", "not_set"};
    private String[] show_other = {"七座车", "省油", "提速快", "混合动力", "四驱", "进口车", "有天窗", "自定义"};
    /**
     * The empty last value is a slot that the user's custom text fills in; isSameOthers also
     * treats it as a preset.
     */
    private String[] need_other = {"七座车", "省油", "提速快", "混合动力", "四驱", "进口车", "有天窗", ""};
    private VipBuycarBean mVipBuycarBean;
    private BuyCarVipActivity mBuyCarVipActivity;
    private EditText priceEditText;

    private List<SelectBean> list_function;
    private List<SelectBean> list_time;
    private List<SelectBean> list_intent;
    private List<SelectBean> list_other;

    private MyGridView functionMyGridView;
    private MyGridView intentMyGridView;
    private MyGridView otherMyGridView;
    private MyGridView timeGridView;
    private CarlistSelectFilterAdapter adapter_function;
    private CarlistSelectFilterAdapter adapter_time;
    private CarlistSelectFilterAdapter adapter_intent;
    private CarlistSelectFilterAdapter adapter_other;
    private Button sureButton;

    /**
     * These hold the need_ values of the checked buttons, joined by commas in grid order, or ""
     * when nothing is chosen; they are what gets submitted.
     */
    private String str_function = "";
    private String str_intent = "";
    private String str_others = "";
    private AppCompatEditText mAppCompatEditText;
    private View loginLinearLayout;
    /**
     * True when the guest phone text is at least 11 characters long and starts with 1, or when a
     * cached number was restored; only setSureButton reads it.
     */
    private boolean isPhoneNumRight = false;
    /**
     * Custom text of the last "other" button; a non-empty value means the custom entry is active.
     */
    private String other_msg;
    private LinearLayout rollLinearLayout;
    private RollPagerView mRollPagerView;
    private LooperAdapter mLooperAdapter;
    private String str_time = "";
    private String str_price = "";
    private TextView intent_textview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mBuyCarVipActivity is set before initView because the adapters, the cached phone lookup
        // and the dialog all need the host activity; the cast fails if the host is not
        // BuyCarVipActivity.
        action = "vipBuy";
        isScrollPage = true;
        view = inflater.inflate(R.layout.nointent_layout, container, false);
        mBuyCarVipActivity = (BuyCarVipActivity) getActivity();
        initView();
        return view;
    }

    //加载banner图
    public void initBanner() {
        // Banner data is read from the application object, so nothing shows unless it has already
        // been loaded there with status "success".
        BannerBean bannerBean = GPJApplication.getInstance().mBannerBean;

        if (bannerBean != null && "success".equals(bannerBean.getStatus())) {

            List<BannerBean.DataEntity.EvalEntity> dataEntities = bannerBean.getData().getVipbuy();
            if (dataEntities != null && dataEntities.size() > 0) {
                //加载图片
                Glide.with(mBuyCarVipActivity).load(dataEntities.get(0).getImg()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource,
                                                GlideAnimation<? super GlideDrawable> glideAnimation) {
                        //获得屏幕的宽度
                        int width = getResources().getDisplayMetrics().widthPixels;
                        // Keeps the image's aspect ratio at full screen width: for a 750x300 image
                        // on a 1080-pixel-wide screen, 300 * 1080 / 750 = 432. Multiplying before
                        // dividing keeps integer division from losing precision.
                        int height = resource.getIntrinsicHeight() * width / resource.getIntrinsicWidth();
                        //动态设置RollPagerView大小
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);

                        rollLinearLayout.addView(mRollPagerView, lp);
                    }
                });
                //隐藏掉banner上专享的字样
                view.findViewById(R.id.vip_zu).setVisibility(View.GONE);
                // The pager is made visible here but only gets into the layout when the image
                // callback adds it.
                mRollPagerView.setVisibility(View.VISIBLE);
                //加载数据
                mLooperAdapter = new LooperAdapter(mRollPagerView, dataEntities, getActivity(), getFragmentManager(), false);
                //设置适配器
                mRollPagerView.setAdapter(mLooperAdapter);
            }

        }
    }

    /**
     * Order matters here: the pager must exist before initBanner, and the text watchers are added
     * before getSaveData so restoring the price already runs setSureButton against views that are
     * set up.
     */
    private void initView() {

        //点这里选择车型的点击事件
        intent_textview = (TextView) view.findViewById(R.id.intent_textview);
        //新建mVipBuycarBean
        mVipBuycarBean = new VipBuycarBean();
        //未登录的时候,是否显示editText
        loginLinearLayout = view.findViewById(R.id.loginlayout);
        //价格
        priceEditText = (EditText) view.findViewById(R.id.price);
        //roll图容器
        rollLinearLayout = (LinearLayout) view.findViewById(R.id.rollmain);
        //实例化一个RollPagerView
        mRollPagerView = new RollPagerView(getActivity());
        //添加指示View
        mRollPagerView.setHintView(new ColorPointHintView(getActivity(), Color.WHITE, Color.GRAY));
        // 设置播放间隔时间
        mRollPagerView.setPlayDelay(3000);
        //默认隐藏
        mRollPagerView.setVisibility(View.GONE);
        //加载图片数据
        initBanner();
        //时间选择列表
        timeGridView = (MyGridView) view.findViewById(R.id.time);
        // The time grid is single-choice; the other three grids toggle each button on its own (see
        // onItemClick).
        adapter_time = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
        timeGridView.setOnItemClickListener(this);
        timeGridView.setAdapter(adapter_time);
        //确认
        sureButton = (Button) view.findViewById(R.id.sure_button);
        //用途
        functionMyGridView = (MyGridView) view.findViewById(R.id.function);
        //意向车型
        intentMyGridView = (MyGridView) view.findViewById(R.id.intent);
        //其他需求
        otherMyGridView = (MyGridView) view.findViewById(R.id.other);
        //电话
        mAppCompatEditText = (AppCompatEditText) view.findViewById(R.id.phone);
        // Logged-in users get the phone area hidden, and setSureButton takes that hidden state to
        // mean no phone check is needed.
        if (GPJApplication.getInstance().isLogin()) {
            loginLinearLayout.setVisibility(View.GONE);
        } else {
            //从缓存里面获取手机号码
            String phone = (String) SharedPreferencesUtil.get(mBuyCarVipActivity, "vip_phone", "");
            if (!TextUtils.isEmpty(phone)) {
                // A cached number counts as valid without checking its format; getRecomendCar
                // checks it again before submitting.
                isPhoneNumRight = true;
                mAppCompatEditText.setText(phone);
            }

        }
        mVipLimitDialog = new VipLimitDialog(mBuyCarVipActivity);
        //为选择车型的点击事件加监听
        sureButton.setOnClickListener(this);
        intent_textview.setOnClickListener(this);


        adapter_function = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
        adapter_intent = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
        adapter_other = new CarlistSelectFilterAdapter(mBuyCarVipActivity);
        functionMyGridView.setAdapter(adapter_function);
        intentMyGridView.setAdapter(adapter_intent);
        otherMyGridView.setAdapter(adapter_other);
        functionMyGridView.setOnItemClickListener(this);
        intentMyGridView.setOnItemClickListener(this);
        otherMyGridView.setOnItemClickListener(this);
        //电话输入框的监听,为了验证手机号码是否正确
        mAppCompatEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field instead of s: a value that is empty, shorter than 11
                // characters or not starting with 1 marks the phone invalid, and the button state
                // is refreshed after every keystroke.
                String phone = mAppCompatEditText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    isPhoneNumRight = false;
                    setSureButton();
                } else {
                    if (phone.length() >= 11 && phone.startsWith("1")) {
                        isPhoneNumRight = true;
                        setSureButton();
                    } else {
                        isPhoneNumRight = false;
                        setSureButton();
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //为价格输入框加了一个输入框输入状态监听器
        priceEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //设置确认按钮是否可用
                setSureButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //初始化saveDate
        getSaveData();
        //初始化各个按钮的选择情况
        initGridView();
    }

    //初始化saveDate
    private void getSaveData() {

        // vipBuyEntity holds answers given earlier; when it is null every selection stays "" and
        // no button is preselected.
        if (mBuyCarVipActivity.vipBuyEntity != null) {

            str_time = mBuyCarVipActivity.vipBuyEntity.getExpect_period();
            // The saved lists are flattened into the same comma-joined form that onItemClick
            // produces, so initGridView can split them again.
            str_function = getStringFromList(mBuyCarVipActivity.vipBuyEntity.getUses());
            str_intent = getStringFromList(mBuyCarVipActivity.vipBuyEntity.getVehicle_model());
            str_others = getStringFromList(mBuyCarVipActivity.vipBuyEntity.getOther_recommend());
            str_price = mBuyCarVipActivity.vipBuyEntity.getPrice();
            if (!TextUtils.isEmpty(str_price)) {
                // Setting the text fires the price watcher, so setSureButton runs at once with the
                // restored values.
                priceEditText.setText(str_price);
            }

        }

    }


    /**
     * Joins with commas and no trailing comma: ["a","b"] gives "a,b", and an empty list gives "".
     */
    private String getStringFromList(List<String> s) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < s.size(); i++) {
            if (i == s.size() - 1) {
                sb.append(s.get(i));
            } else {
                sb.append(s.get(i) + ",");
            }

        }

        return sb.toString();
    }

    // 空值或预设选项都算作非自定义
    private boolean isSameOthers(String other) {
        // need_other's last value is "", so only text that matches none of the preset values
        // counts as custom.
        if (!TextUtils.isEmpty(other)) {
            for (int i = 0; i < need_other.length; i++) {
                if (other.equals(need_other[i])) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Turns the restored comma strings into checked buttons, then hands all four lists to their
     * adapters and refreshes the submit button.
     */
    private void initGridView() {
        List<String> times = null;
        // size is reused for each grid and reset from that grid's own list before its loop reads
        // it.
        int size = 0;
        //获取到存在times字符串里面
        if (!TextUtils.isEmpty(str_time)) {
            times = Arrays.asList(str_time.split(","));
            size = times.size();
        }
        list_time = new ArrayList<>();
        for (int i = 0; i < show_time.length; i++) {
            //创建一个按钮
            SelectBean bean = new SelectBean(show_time[i], need_time[i], false);
            //如果times不为空,言外之意是有数据从上一个页面传过来,循环判断，有的是否被选中
            if (times != null && !times.isEmpty()) {
                for (int j = 0; j < size; j++) {
                    if (need_time[i].equals(times.get(j))) {
                        bean.setCheack(true);
                    }
                }
            }
            list_time.add(bean);
        }

        List<String> functions = null;
        if (!TextUtils.isEmpty(str_function)) {
            functions = Arrays.asList(str_function.split(","));
            size = functions.size();
        }
        list_function = new ArrayList<>();
        for (int i = 0; i < show_function.length; i++) {
            //新建按钮
            SelectBean bean = new SelectBean(show_function[i], need_function[i], false);
            if (functions != null && !functions.isEmpty()) {
                for (int j = 0; j < size; j++) {
                    if (need_function[i].equals(functions.get(j))) {
                        bean.setCheack(true);
                    }
                }
            }
            list_function.add(bean);
        }

        ArrayList<String> intents = null;
        if (!TextUtils.isEmpty(str_intent)) {
            intents = new ArrayList<>();
            Collections.addAll(intents, str_intent.split(","));
            // The saved string splits "small_car,compact_car" into two values; when both are there
            // they are merged back so the combined button matches. Example:
            // "small_car,compact_car,suv" becomes [suv, small_car,compact_car] and checks two
            // buttons. If only one of the two is present, no button matches it.
            if (intents.contains("small_car") && intents.contains("compact_car")) {
                intents.remove("small_car");
                intents.remove("compact_car");
                intents.add("small_car,compact_car");
            }
            size = intents.size();
        }
        list_intent = new ArrayList<>();
        for (int i = 0; i < show_intent.length; i++) {
            SelectBean bean = new SelectBean(show_intent[i], need_intent[i], false);

            if (intents != null && !intents.isEmpty()) {
                for (int j = 0; j < size; j++) {
                    if (need_intent[i].equals(intents.get(j))) {
                        bean.setCheack(true);
                    }
                }
            }
            list_intent.add(bean);
        }

        List<String> others = null;
        if (!TextUtils.isEmpty(str_others)) {
            others = Arrays.asList(str_others.split(","));
            size = others.size();
        }
        list_other = new ArrayList<>();
        for (int i = 0; i < show_other.length; i++) {
            SelectBean bean = new SelectBean(show_other[i], need_other[i], false);
            if (others != null && !others.isEmpty()) {
                for (int j = 0; j < size; j++) {
                    // Any saved value that is not a preset goes to the last button as custom text.
                    // Example: "省油,X" checks 省油 and turns the last button into a checked "已自定义"
                    // whose value is X. With several custom values, the last one wins.
                    if (i == show_other.length - 1 && !isSameOthers(others.get(j))) {
                        //如果其他需求按钮存在,就显示几个定制
                        other_msg = others.get(j);
                        bean.setNeed_name(other_msg);
                        bean.setShow_name("已自定义");
                        bean.setCheack(true);
                    } else if (need_other[i].equals(others.get(j))) {
                        //把按钮置为选中状态
                        bean.setCheack(true);
                    }
                }
            }
            list_other.add(bean);
        }
        adapter_time.setData(list_time);
        adapter_function.setData(list_function);
        adapter_intent.setData(list_intent);
        adapter_other.setData(list_other);
        //判断"给我推荐车"按钮是否可以去使用
        setSureButton();
    }


    @Override
    public void onClick(View v) {
        // The button is only enabled once setSureButton has parsed a positive price, so the parse
        // here gets a number.
        if (v == sureButton) {
            float price = Float.parseFloat(priceEditText.getText().toString());
            // The checks use substrings of the joined intent string: a price below 5 with suv,
            // super_car or luxury_car chosen, or above 30 with mini_car chosen, shows the limit
            // dialog instead of submitting. Example: price 4 with "suv,mpv" shows the dialog.
            if (price < 5f && str_intent.contains("suv")) {
                mVipLimitDialog.show();
            } else if (price < 5f && str_intent.contains("super_car")) {
                mVipLimitDialog.show();
            } else if (price < 5f && str_intent.contains("luxury_car")) {
                mVipLimitDialog.show();
            } else if (price > 30f && str_intent.contains("mini_car")) {
                mVipLimitDialog.show();
            } else {
                getRecomendCar();
            }

        } else if (v == intent_textview) {
            // Hands over to the host activity.
            mBuyCarVipActivity.goIntent();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (parent == functionMyGridView) {
            str_function = resetChecked(list_function, position);
            adapter_function.setData(list_function);
            //判断"给我推荐"能不能用
            setSureButton();
        } else if (parent == intentMyGridView) {
            str_intent = resetChecked(list_intent, position);
            adapter_intent.setData(list_intent);
            //判断"给我推荐"能不能用
            setSureButton();
        } else if (parent == otherMyGridView) {

            // The last "other" button opens the custom-text popup when no custom text exists, and
            // clears the custom entry when one does.
            if (position == list_other.size() - 1) {
                if (TextUtils.isEmpty(other_msg)) {

                    VipBuycarFilterPopupWindow vipBuycarFilterPopupWindow = new VipBuycarFilterPopupWindow(mBuyCarVipActivity);
                    vipBuycarFilterPopupWindow.showAtLocation(sureButton, Gravity.BOTTOM, 0, 0);
                } else {
                    deleteOther();
                    adapter_other.setData(list_other);
                }
            } else {
                str_others = resetChecked(list_other, position);
                // resetChecked already includes a checked custom button's value, so other_msg is
                // only added here when that button is unchecked, which keeps the text from being
                // listed twice.
                if (!TextUtils.isEmpty(other_msg) && !list_other.get(list_other.size() - 1).isCheack()) {
                    str_others = TextUtils.isEmpty(str_others) ? other_msg : str_others + "," + other_msg;
                }

                adapter_other.setData(list_other);
            }
        } else if (parent == timeGridView) {
            // Single choice: every button is cleared first, and tapping the selected one leaves
            // none selected with str_time "".
            if (list_time.get(position).isCheack()) {
                resetRadio(list_time);
                str_time = "";
            } else {
                resetRadio(list_time);
                list_time.get(position).setCheack(true);
                str_time = list_time.get(position).getNeed_name();
            }

            adapter_time.setData(list_time);
            //判断"给我推荐"能不能用
            setSureButton();
        }

    }

    private void resetRadio(List<SelectBean> list) {
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setCheack(false);
        }
    }

    /**
     * Flips the tapped button and then rebuilds the string from every checked button in list
     * order. Example: with 家用 checked, tapping 代步 gives "代步,家用"; tapping 家用 again gives "".
     */
    private String resetChecked(List<SelectBean> list, int position) {
        SelectBean sb = list.get(position);
        boolean ischeck = sb.isCheack();
        sb.setCheack(!ischeck);
        List<String> checkedName = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheack()) {
                checkedName.add(list.get(i).getNeed_name());
            }
        }
        String str_name = setcomposing(checkedName);
        return str_name;
    }

    /**
     * Same joining rule as getStringFromList, applied to the checked values; an empty list gives
     * "".
     */
    private String setcomposing(List<String> checkedName) {
        String names = "";

        for (int i = 0; i < checkedName.size(); i++) {
            if (i == checkedName.size() - 1) {
                names = names + checkedName.get(i);
            } else {
                names = names + checkedName.get(i) + ",";
            }

        }


        return names;
    }

    /**
     * Turns the last "other" button into the checked custom entry and appends msg to str_others.
     * It expects initGridView to have filled list_other already.
     */
    public void otherNeed(String msg) {
        other_msg = msg;
        int size = list_other.size() - 1;
        list_other.get(size).setNeed_name(msg);
        list_other.get(size).setShow_name("已自定义");
        list_other.get(size).setCheack(true);
        adapter_other.setData(list_other);
        if (TextUtils.isEmpty(str_others)) {
            str_others = msg;
        } else {
            str_others = str_others + "," + msg;
        }
    }

    /**
     * Resets the last button and removes the custom text from str_others, trying "text," first,
     * then ",text", then the bare text, so no stray comma is left. Example: "省油,X" with text X
     * becomes "省油".
     */
    private void deleteOther() {
        int size = list_other.size() - 1;
        list_other.get(size).setNeed_name("");
        list_other.get(size).setCheack(false);
        list_other.get(size).setShow_name("自定义");
        if (str_others.contains(other_msg + ",")) {
            str_others = str_others.replace(other_msg + ",", "");
        } else if (str_others.contains("," + other_msg)) {
            str_others = str_others.replace("," + other_msg, "");
        } else {
            str_others = str_others.replace(other_msg, "");
        }
        other_msg = "";
    }

    /**
     * 设置确认按钮是否可用
     */
    private void setSureButton() {
        // Submit needs a positive parsable price plus a time, a use and a body type; the other
        // needs stay optional.
        str_price = priceEditText.getText().toString();
        Float p = 0f;
        if (!TextUtils.isEmpty(str_price)) {
            try {
                p = Float.parseFloat(str_price);
            } catch (NumberFormatException e) {
                // 未输入完整的价格按 0 处理
                p = 0f;
            }
        }

        if (TextUtils.isEmpty(str_price) || !(p > 0) || TextUtils.isEmpty(str_time) ||
                TextUtils.isEmpty(str_function) || TextUtils.isEmpty(str_intent)) {
            sureButton.setBackgroundResource(R.drawable.button_no_click);
            sureButton.setEnabled(false);
        } else {
            // A visible phone area means a guest, who must also have a valid phone number.
            if (loginLinearLayout.getVisibility() == View.VISIBLE) {
                if (isPhoneNumRight) {
                    sureButton.setBackgroundResource(R.drawable.button_big_bg);
                    sureButton.setEnabled(true);
                } else {
                    sureButton.setBackgroundResource(R.drawable.button_no_click);
                    sureButton.setEnabled(false);
                }
            } else {
                sureButton.setBackgroundResource(R.drawable.button_big_bg);
                sureButton.setEnabled(true);
            }
        }
    }

    public void getRecomendCar() {

        String phone;
        // Guests have their number checked again here, because the field may hold a cached value
        // that was never checked.
        if (!GPJApplication.getInstance().isLogin()) {
            phone = mAppCompatEditText.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(mBuyCarVipActivity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            if (phone.length() < 11 || !phone.startsWith("1")) {
                Toast.makeText(mBuyCarVipActivity, "手机号输出有误,请重新输入", Toast.LENGTH_SHORT).show();
                return;
            }
            // Caching the number lets initView restore it the next time the form opens.
            SharedPreferencesUtil.put(mBuyCarVipActivity, "vip_phone", mAppCompatEditText.getText().toString());
        } else {
            UserManager mUserManager = new UserManager(mBuyCarVipActivity);
            phone = mUserManager.LoadUserInfo().getPhone();
        }
        str_price = priceEditText.getText().toString();

        mVipBuycarBean.setPrice(str_price);
        mVipBuycarBean.setFunction(str_function);
        mVipBuycarBean.setItent(str_intent);
        mVipBuycarBean.setTimes(str_time);
        mVipBuycarBean.setOthers(str_others);
        mVipBuycarBean.setPhone(phone);
        // Marks the request as coming from this no-model form.
        mVipBuycarBean.setType("ambiguous");
        Intent intent = new Intent(mBuyCarVipActivity, VipRecomendCarActivity.class);
        intent.putExtra("mVipBuycarBean", mVipBuycarBean);
        startActivity(intent);
        // 类型, 标识，时间，数量
        StepMonitor.getInstance().addMonitor(new Monitor("click", "vipBuy_submit", System.currentTimeMillis(), 1f));
        // The form is closed once the recommendation screen has started, so Back does not return
        // to it.
        mBuyCarVipActivity.finish();
    }
}
