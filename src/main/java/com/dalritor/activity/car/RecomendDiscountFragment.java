/*
 * Shows a horizontally paged carousel of recommended cars, loaded one server page at a time, with
 * a loading pane, an error pane, a position counter and left and right arrows. initData builds the
 * request from city, page, tags, car_age and pushed_car_id, and its callback appends the cars to
 * recomendCarBeans, the list the adapter renders. Swiping onto the last card asks initData for the
 * next page; isLoadingmore keeps two loads from overlapping. Callers set isNeedRefresh, isUpdate,
 * isSeeAgain and isFilter before calling initData, and these flags decide whether the callback
 * clears the list, how it scrolls and which empty message it shows. For one city a Handler ticks
 * every second to count down promotion timers.
 */
package com.dalritor.activity.car;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dalritor.R;
import com.dalritor.activity.main.BaseFragment;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.search.CityActivity;
import com.dalritor.adapter.car.RecomendDiscountAdapter;
import com.dalritor.bean.car.LikeCarBean;
import com.dalritor.bean.car.RecomendCarBean;
import com.dalritor.data.CityData;
import com.dalritor.global.GPJApplication;
import com.dalritor.manage.PointRecordManage;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.dalritor.view.LinearLayoutManager;
import com.google.gson.Gson;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.List;

public class RecomendDiscountFragment extends BaseFragment implements  View.OnClickListener   {


    /**
     * 头部的标题
     */
    public TextView tileTextView;

    private  View view;
    private RecyclerViewPager mRecyclerViewPager;

    private TextView selectTextView;
    private LinearLayoutManager layout;

    /**
     * Shared with the adapter, which gets this same list in initView, so adding to it or clearing
     * it changes what the pager shows once the adapter is notified.
     */
    private List<RecomendCarBean> recomendCarBeans;
    private RecomendDiscountAdapter mRecomendDiscountAdapter;

    private TextView allTextView;

    //当前城市
    public String currentCity;
    //车源为空时或其他时候显示的界面
    private RelativeLayout loadingRelativeLayout;
    private LinearLayout errorLinearLayout;
    private TextView errorTextView;
    private Button againButton;
    /**
     * Request code for the city picker; onActivityResult matches on it.
     */
    private final int REQUEST_CITY_FRAGMENT = 0x23;
    private final static int REQUEST_FILTER = 0x00001234;

    private RecomendCarBean selectRecomendCarBean;
    private View selectLinearLayout;
    /**
     * Message code for the one-second countdown tick; it is posted and removed by this code only.
     */
    private static final int TIME_REMAIN = 0x00000191;
    private Handler mHandler;
    /**
     * Sentinel footer card whose recommend type is set to "foot" in initView; it is appended after
     * the last page and never counted in the adapter size.
     */
    private RecomendCarBean mfootCarBean =  new RecomendCarBean();
    private TextView scollTipTv;
    private View leftImageView;
    private View rightImageView;

    /**
     * Read from the host activity's intent, so it may be null; it is sent only on requests that
     * carry no filter.
     */
    private String pushed_car_id;

    /**
     * Created once by initData and reused for every page; onDestroyView cancels it and nulls it.
     */
    private NetDataJson netDataJson;
    private NetDataJson changeCityNetDataJson;
    private LikeCarBean likeCarBean;
    private Bundle discountBundle;
    /**
     * When true, the next successful response clears the old cards before appending, so the old
     * list stays on screen while the reload runs.
     */
    private boolean isNeedRefresh = false;
    private boolean isUpdate = false;
    private boolean isSeeAgain = false;
    /**
     * One-based page to request; it is incremented before a load-more and decremented again when
     * that load fails.
     */
    private int page = 1;
    private boolean isLoadingmore = false;
    private boolean isFilter = false;
    private String tags = "";
    private String car_age = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the value is already set while the base class's
        // onCreate runs.
        action = "recommend";
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         view = inflater.inflate(R.layout.recommend_discount_layout, container, false);
        // initView must run before initData, because initData uses the views, the list and the
        // adapter that initView creates.
        initView();
        initData();
        initHandler();
        return view;

    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {

        // Ignores the message contents: every tick calls countDown(1), and countDown posts the
        // next tick, so one message keeps a one-second loop running until removeMessages stops it.
        mHandler =new Handler(){
            @Override
            public void handleMessage(Message msg) {
                countDown(1);
            }
        };
    }

    private void initData() {
        pushed_car_id = getActivity().getIntent().getStringExtra("pushed_car_id");
        currentCity = MainActivity.main.currentCity;
        // The city picks both the header title and the adapter type; only this city also starts
        // the countdown after a load.
        if("成都".equals(currentCity)){
            tileTextView.setText("抢好车");
            if(mRecomendDiscountAdapter != null){
                mRecomendDiscountAdapter.setType("抢好车");
            }
        } else{
            tileTextView.setText("猜你喜欢");
            if(mRecomendDiscountAdapter != null){
                mRecomendDiscountAdapter.setType("猜你喜欢");
            }
        }
        // Set before the request and cleared by both callbacks; OnPageChanged checks it so that a
        // swipe onto the last card while a load is running does not start a second one.
        isLoadingmore=true;
        errorLinearLayout.setVisibility(View.GONE);
        if (netDataJson == null) {
            netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {

                @Override
                public void onDataJsonError(String error) {
                    // The error pane replaces the carousel only when there are no cards yet;
                    // otherwise the toast alone is shown and the loaded cards stay.
                    isSeeAgain = false;
                    loadingRelativeLayout.setVisibility(View.GONE);
                    if (recomendCarBeans.size() == 0) {
                        mRecyclerViewPager.setVisibility(View.GONE);
                        selectLinearLayout.setVisibility(View.GONE);
                        errorLinearLayout.setVisibility(View.VISIBLE);
                        errorTextView.setText("您的网络不稳定\n请重新加载");
                        againButton.setText("再来一次");
                        errorTextView.setTag("net");
                    }
                    Toast.makeText(getActivity(),error
                            , Toast.LENGTH_SHORT).show();
                    isNeedRefresh = false;
                    isLoadingmore = false;
                    // Rolls back the page that failed, e.g. loading page 3 fails, page goes back
                    // to 2, and the next swipe to the end asks for page 3 again.
                    if (page > 1) {
                        page--;
                    }
                }

                @Override
                public void onDataJsonUpdate(String json) {
                    Gson gson = new Gson();
                    try {
                        likeCarBean = gson.fromJson(json.toString(),
                                LikeCarBean.class);
                    } catch (Exception e){
                        // A body that cannot be parsed is shown as "no cars in this city"; the
                        // "no" tag makes the retry button open the city picker instead of
                        // reloading.
                        loadingRelativeLayout.setVisibility(View.GONE);
                        mRecyclerViewPager.setVisibility(View.GONE);
                        errorLinearLayout.setVisibility(View.VISIBLE);
                        errorTextView.setText("当前城市没有车源哦\n换个城市看看");
                        againButton.setText("换个城市看看");
                        errorTextView.setTag("no");
                        return;
                    }
                    if ("success".equals(likeCarBean.getStatus())){
                        // The clear happens here, when the new data arrives, rather than when the
                        // refresh was requested.
                        if(isNeedRefresh){
                            selectTextView.setText("1");
                            recomendCarBeans.clear();
                            isNeedRefresh = false;
                            mRecyclerViewPager.scrollBy(5,0);//keep view showing
                            // isSeeAgain is set by gotoCheshi: that path jumps back to the first
                            // card and keeps the left arrow visible.
                            if(isSeeAgain){
                                mRecyclerViewPager.scrollToPosition(0);
                                leftImageView.setVisibility(View.VISIBLE);
                            } else{
                                leftImageView.setVisibility(View.GONE);
                            }
                          }
                        if(likeCarBean.getCars().size() == 0){
                            loadingRelativeLayout.setVisibility(View.GONE);
                            if(recomendCarBeans.size()==0){
                                mRecyclerViewPager.setVisibility(View.GONE);
                            }
                            errorLinearLayout.setVisibility(View.VISIBLE);
                            // The tag chosen here steers onClick: "fliter" reloads with the same
                            // filters, while "no" opens the city picker.
                            if(isFilter){
                                errorTextView.setText("您的条件太苛刻了\n试试别的搜索条件吧~");
                                againButton.setText("再来一次");
                                errorTextView.setTag("fliter");
                            } else {
                                errorTextView.setText("当前城市没有车源哦\n换个城市看看");
                                againButton.setText("换个城市看看");
                                errorTextView.setTag("no");

                            }
                            return ;
                        }
                        //加载跟新数据
                        recomendCarBeans.addAll(likeCarBean.getCars());
                        // The counter shows the total count from the server, e.g. "3" next to
                        // "/120".
                        allTextView.setText("/"+likeCarBean.getCount());
                        // The size is passed before the footer is appended, so it counts only real
                        // cars, e.g. 10 cars on the last page gives size 10 but a list of 11.
                        mRecomendDiscountAdapter.setSize(recomendCarBeans.size());
                        // The footer is added only once the page just loaded is the last one
                        // reported by total_page.
                        if (likeCarBean.getTotal_page() <= page){
                            recomendCarBeans.add(mfootCarBean);
                        }
                        mRecomendDiscountAdapter.notifyDataSetChanged();
                        // isUpdate comes from updateDiscountListData and gives one extra scroll
                        // nudge after that reload.
                        if(isUpdate){
                            isUpdate = false;
                            mRecyclerViewPager.scrollBy(5,0);//keep view showing
                         }
                        mRecyclerViewPager.setVisibility(View.VISIBLE);
                        selectLinearLayout.setVisibility(View.VISIBLE);
                        // The filter flag is cleared after a non-empty result, so a later empty
                        // result shows the city message unless a new filter result sets it again.
                        isFilter = false;
                        //开始计时
                        if("成都".equals(currentCity)){
                            // Removing any pending tick first keeps exactly one loop alive;
                            // without it every reload would add another loop and timers would drop
                            // several seconds per second.
                            mHandler.removeMessages(TIME_REMAIN);
                            mHandler.sendEmptyMessageDelayed(TIME_REMAIN,1000);
                        }
                    } else{
                        //加载跟新数据 失败
                        if(recomendCarBeans.size()==0){
                            mRecyclerViewPager.setVisibility(View.GONE);
                            selectLinearLayout.setVisibility(View.GONE);
                        }
                        Toast.makeText(getActivity(), likeCarBean.getMsg(), Toast.LENGTH_SHORT).show();
                        if (page > 1) {
                            page--;
                        }
                    }
                    loadingRelativeLayout.setVisibility(View.GONE);
                    isLoadingmore = false;
                    isSeeAgain = false;
                }
        }, 1);
        }
        netDataJson.setUrl("/mobile/buy/recommend/get-recommend-cars/");
        // Parameters from the previous request are cleared so that an old filter or page cannot
        // leak into this one.
        netDataJson.clearMap();
        if (!TextUtils.isEmpty(tags)){
            netDataJson.addParam("tags",tags);
        }
        if (!TextUtils.isEmpty(car_age)){
            netDataJson.addParam("car_age",car_age);
        }
        netDataJson.addParam("city", currentCity);
        netDataJson.addParam("page", page);
        // The pushed car id goes out only on unfiltered requests.
        if (TextUtils.isEmpty(tags) && TextUtils.isEmpty(car_age)){
            netDataJson.addParam("pushed_car_id",pushed_car_id);
        }
        netDataJson.request("get");
        // Shown after the request is issued; each callback path hides it again.
        loadingRelativeLayout.setVisibility(View.VISIBLE);
    }
    private void initView() {
        leftImageView = view.findViewById(R.id.left);
        rightImageView = view.findViewById(R.id.right);
        leftImageView.setOnClickListener(this);
        rightImageView.setOnClickListener(this);
        tileTextView = (TextView) view.findViewById(R.id.top_title1);
        loadingRelativeLayout = (RelativeLayout) view.findViewById(R.id.main_loading);
        errorLinearLayout= (LinearLayout) view.findViewById(R.id.error_layout);
        errorTextView = (TextView) view.findViewById(R.id.error_id);
        againButton = (Button) view.findViewById(R.id.again_id);
        againButton.setOnClickListener(this);

        // Marks the footer; onScrolled stops transforming children when it reaches a view tagged
        // "foot".
        mfootCarBean.setRecommend_type("foot");
        selectLinearLayout = view.findViewById(R.id.slect_layout);
        selectLinearLayout.setVisibility(View.GONE);
        selectTextView = (TextView) view.findViewById(R.id.iamge_select);
        scollTipTv = (TextView) view.findViewById(R.id.scoll_tip_tv);

        allTextView = (TextView) view.findViewById(R.id.iamge_all);
        recomendCarBeans = new ArrayList<>();
        mRecyclerViewPager = (RecyclerViewPager) view.findViewById(R.id.viewpager);
        // 0: horizontal orientation
        layout = new LinearLayoutManager(getActivity(),0,false);
        mRecyclerViewPager.setLayoutManager(layout);
        mRecomendDiscountAdapter = new RecomendDiscountAdapter(recomendCarBeans,this);
        mRecyclerViewPager.setAdapter(mRecomendDiscountAdapter);

        mRecyclerViewPager.setHasFixedSize(true);//item高度一样的情况下
        mRecyclerViewPager.setLongClickable(true);
        mRecyclerViewPager.setVisibility(View.GONE);

        mRecyclerViewPager.setItemAnimator(new DefaultItemAnimator());
        ((android.support.v7.widget.SimpleItemAnimator) mRecyclerViewPager.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerViewPager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //这里处理动画效果
                int childCount = mRecyclerViewPager.getChildCount();
                if(childCount == 0){

                    return;
                }
                int width = mRecyclerViewPager.getChildAt(0).getWidth();
                int height = mRecyclerViewPager.getChildAt(0).getHeight();
                // Uses the first child's width for every child, which places each card in the
                // middle of the pager.
                int padding = (mRecyclerViewPager.getWidth() - width) / 2;
                for (int j = 0; j < childCount; j++) {
                    View v = recyclerView.getChildAt(j);
                    if(v.getTag() != null && "foot".equals(v.getTag().toString())){
                        return ;
                    }
                    //往左 从 padding 到 -(v.getWidth()-padding)
                    float rate = 0;
                    // Cards at or left of the centre slot use the left branch; the rate is capped
                    // at 1 once the card is fully past the slot.
                    if(v.getLeft()<=padding){
                        if(v.getLeft()>=padding-v.getWidth()){
                            rate = (padding-v.getLeft())*1f/v.getWidth();
                        }else{
                            rate = 1;
                        }
                        v.setScaleX(1 - 0.1f * rate);
                        v.setScaleY(1 - 0.1f * rate);
                        v.setPivotX(width * 0.5f);
                        v.setPivotY(height);
                        v.setRotation(-0.1f*rate * 45f);
                    } else{
                        //往右  从   padding 到   recyclerView.getWidth()-padding
                        if(v.getLeft()<=recyclerView.getWidth()-padding){
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleX(0.9f + 0.1f * rate);
                        v.setScaleY(0.9f + 0.1f * rate);
                        v.setPivotX(width * 0.5f);
                        v.setPivotY(height);
                        v.setRotation((0.1f+0.1f*rate) * 45f);
                    }
                }
            }
        });
        mRecyclerViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                // roll_pages keeps the furthest one-based position reached, e.g. after swiping to
                // index 7 it is 8 and swiping back does not lower it.
                if (newPosition+1>roll_pages){
                    roll_pages = newPosition + 1;

                }
                Utils.LogD("addOnPageChanged  newPosition " + newPosition + "oldPosition " + oldPosition +  "roll_pages " + roll_pages);
                Utils.LogD("addOnPageChanged  recomendCarBeans.size() " + recomendCarBeans.size() + "likeCarBean.getTotal_page() " + likeCarBean.getTotal_page());
                if(newPosition < 0){
                    return  ;
                }
                if(newPosition >= recomendCarBeans.size()){
                    return;
                }
                // The last index is the footer once it has been added; before that it is the last
                // real car.
                if (newPosition == recomendCarBeans.size()-1){
                    //请求网络数据 然后跟新data,然后加载更多数据
                    if(isLoadingmore){
                        return ;
                    }
                    // More pages remain: the next page is requested and appended, e.g. at index 9
                    // of 10 cars with total_page 3 and page 1, page becomes 2.
                    if(likeCarBean.getTotal_page()>page){
                        page++;
                        selectTextView.setText(""+(newPosition+1));
                        scollTipTv.setVisibility(View.GONE);
                        initData();
                    } else{//显示第末页  显示 对号 显示滑动底部
                        leftImageView.setVisibility(View.VISIBLE);
                        rightImageView.setVisibility(View.GONE);
                        selectTextView.setVisibility(View.GONE);
                        scollTipTv.setVisibility(View.VISIBLE);
                        allTextView.setVisibility(View.GONE);
                        // The contains check stops a second footer, since the load callback may
                        // already have appended it.
                        if(!recomendCarBeans.contains(mfootCarBean)){
                            recomendCarBeans.add(mfootCarBean);
                            mRecomendDiscountAdapter.notifyDataSetChanged();
                        }
                    }
                } else{
                    scollTipTv.setVisibility(View.GONE);
                    selectTextView.setText(""+(newPosition+1));
                    allTextView.setVisibility(View.VISIBLE);
                    rightImageView.setVisibility(View.VISIBLE);
                    selectTextView.setVisibility(View.VISIBLE);
                    //否则显示具体的数字 newPosition+1  /  allTextView
                    if ( newPosition == 0){
                        leftImageView.setVisibility(View.GONE);
                    } else {
                        leftImageView.setVisibility(View.VISIBLE);
                    }
                }


            }
        });
    }

    /**
     * Subtracts down_time seconds from the remaining time of every promotion card; when the result
     * goes below zero it restarts from the promotion's total seconds, e.g. "0" becomes -1 and is
     * reset, while "1" becomes "0". Only the card at the current position is redrawn; the other
     * cards show their new values when they are bound again. It then posts the next tick.
     */
    private  void countDown(long down_time){
        int size = recomendCarBeans.size();
        for(int i =0;i<size;i++){
            RecomendCarBean recomendCarBean = recomendCarBeans.get(i);
            if("promo_car".equals(recomendCarBean.getRecommend_type())){
                 long time = Long.parseLong(recomendCarBean.getD_remain_time())-down_time;
                 if(time>=0){
                     recomendCarBean.setD_remain_time(time + "");
                 } else{
                     recomendCarBean.setD_remain_time(recomendCarBean.getPromo_total_seconds());
                 }
             }
        }
        mRecomendDiscountAdapter.notifyItemChanged(mRecyclerViewPager.getCurrentPosition());
        mHandler.sendEmptyMessageDelayed(TIME_REMAIN,1000);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the pending tick stops the countdown loop, which would otherwise keep touching
        // the adapter after the view is gone.
        if(mHandler != null){
            mHandler.removeMessages(TIME_REMAIN);
        }
        if (netDataJson != null) {
            netDataJson.cancelTask();
            // Nulled so that the next onCreateView builds a new listener bound to the new views.
            netDataJson = null;
        }
        if (changeCityNetDataJson != null) {
            changeCityNetDataJson.cancelTask();
            changeCityNetDataJson = null;
        }
    }

    /**
     * Reloads from page 1, jumps back to the first card via isSeeAgain, and records a refresh
     * point event.
     */
    public void gotoCheshi(){
        isSeeAgain = true;
        isNeedRefresh = true;
        page = 1;
        selectTextView.setText("1");
        initData();
        PointRecordManage
                .getInstance().addPoint(FeedbackAPI.mContext,"GoodCarRecommendRefresh");

    }
    public void haoping(){
        // Set before leaving the app so that onStop, or hiding this fragment, reloads from page 1.
        isNeedRefresh = true;
        try {
            Intent viewIntent = new Intent("android.intent.action.VIEW",
                    Uri.parse("market://details?id=com.dalritor"));
            viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(viewIntent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), "尚未安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when hidden with a refresh pending; isNeedRefresh stays true until the
        // response arrives and clears the list.
        if (hidden && isNeedRefresh) {
            page = 1;
            selectTextView.setText("1");
            initData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same reload as onHiddenChanged; the flag stays set until a successful response, so a
        // failed reload is tried again at the next stop.
        if(isNeedRefresh){
            page = 1;
            selectTextView.setText("1");
            initData();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so leaving the picker or the filter screen
        // without a result changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CITY_FRAGMENT://换城市的请求
                    Bundle bundle = data.getExtras();
                    String city = bundle.getString("city");
                    // The chosen city is written to MainActivity, Utils, the "user_city"
                    // preferences and the application's CityData, and the change flag is set,
                    // before the other fragment and this list reload.
                    MainActivity.main.currentCity = city;
                    Utils.changeCity(city);
                    SharedPreferences sharedPreferences = getActivity()
                            .getSharedPreferences("user_city",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("city", city);
                    edit.commit();
                    CityData mCityData = GPJApplication.getInstance()
                            .getCityData();
                    mCityData.mCurrentCity = city;
                    GPJApplication.getInstance().isChangeCity = true;
                    if(MainActivity.main != null){
                        if(MainActivity.main.assessmentFragment != null && MainActivity.main.assessmentFragment.isAdded()){
                            MainActivity.main.assessmentFragment.changCity(city);
                        }
                        if(isAdded()) {
                            updateDiscountListData();
                        }
                    }
                    break;
                case REQUEST_FILTER:
                    discountBundle = data.getExtras();
                    // Missing extras default to "", which removes that filter from the next
                    // request.
                    tags = discountBundle.getString("tags","");
                    car_age = discountBundle.getString("car_age","");
                    isFilter = true;
                    updateDiscountListData();
                    break;
            }
        }
    }

    public void updateDiscountListData() {
        // Public entry point, so it returns early when the fragment is not attached; otherwise it
        // resets to page 1, hides the carousel, and marks the reload as a refresh and an update.
        if(isAdded()){
        page = 1;
        selectTextView.setText("1");
        mRecyclerViewPager.setVisibility(View.GONE);
        selectLinearLayout.setVisibility(View.GONE);
        isNeedRefresh = true;
        mRecyclerViewPager.scrollToPosition(0);
        mRecyclerViewPager.scrollBy(5,0);
        // The selection is dropped so that updateDiscountListItem cannot change a card from the
        // previous list.
        selectRecomendCarBean = null;
        isUpdate = true;
        initData();
        }
    }

    /**
     * Marks the selected car as appointed and adds one to its appoint count, e.g. "4" becomes "5";
     * it does nothing unless setSelectRecomendCarBean was called since the last list reload.
     */
    public  void updateDiscountListItem(){
        if(selectRecomendCarBean != null){
            selectRecomendCarBean.setIs_appointed(true);
            int size = Integer.parseInt(selectRecomendCarBean.getAppoint_count()) + 1;
            selectRecomendCarBean.setAppoint_count(size + "");
            mRecomendDiscountAdapter.notifyDataSetChanged();
        }
    }

    public void setSelectRecomendCarBean(RecomendCarBean selectRecomendCarBean){
        this.selectRecomendCarBean = selectRecomendCarBean;
    }

    @Override
    public void onClick(View v) {
        if (v == againButton){
            // The tag set by the error paths picks the action: "no" opens the city picker, while
            // any other tag clears the list and reloads page 1 with the current tags and car age.
            if ("no".equals(errorTextView.getTag().toString())){
                Intent cityit = new Intent();
                cityit.putExtra("needProvince", false);
                cityit.setClass(getActivity(), CityActivity.class);
                startActivityForResult(cityit, REQUEST_CITY_FRAGMENT);
            } else {
                page = 1;
                selectTextView.setText("1");
                selectLinearLayout.setVisibility(View.GONE);
                recomendCarBeans.clear();
                mRecomendDiscountAdapter.notifyDataSetChanged();
                mRecyclerViewPager.smoothScrollToPosition(0);
                initData();
            }

        } else if(v == leftImageView){
            // The left arrow moves back one card, never before index 0.
            if (mRecyclerViewPager.getCurrentPosition() > 0){
                mRecyclerViewPager.smoothScrollToPosition(mRecyclerViewPager.getCurrentPosition()-1);
            }
        } else if(v == rightImageView){
            // The bound is the list size, which includes the footer when it is present.
            if (mRecyclerViewPager.getCurrentPosition() < recomendCarBeans.size()){
                mRecyclerViewPager.smoothScrollToPosition(mRecyclerViewPager.getCurrentPosition()+1);
            }
        }
    }
}
