/*
 * Builds the account page: a pull-to-refresh list whose header shows either login/register buttons
 * or the signed-in user's badge, level and progress bar, plus entries for tools, history and
 * feedback. When the user is logged in, refreshMycar requests the car detail first, and both of
 * its callbacks then call getMaintainData. getMaintainData requests the user info, animates the
 * level bar and builds the list rows through setAdapterData. The two requests share hascar and
 * likecarjson, so they have to run in that order. A successful login returned through
 * onActivityResult triggers the pull refresh, which reruns the whole chain.
 */
package com.dalritor.activity.main;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.car.HistoryCollectActivity;
import com.dalritor.activity.fb.FBListActivity;
import com.dalritor.activity.tool.ToolsActivity;
import com.dalritor.adapter.MyAdapter;
import com.dalritor.bean.MyBean;
import com.dalritor.data.UserManager;
import com.dalritor.global.GPJApplication;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.StepRecord;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for the header entries and its own refresh listener for
 * the list.
 */
public class MyFragment extends Fragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    private LinearLayout feedback;
    private LinearLayout collect;
    private ImageView head;
    private TextView user_type;
    private Button login;
    private Button register;

    /**
     * Replaced by the object that LoadUserInfo returns, both in onCreate and on every refreshView,
     * so the dealer flag it reports is current.
     */
    private UserManager mUserManager = null;

    private LinearLayout unlogin_layout;
    private RelativeLayout loginlayout;
    private LinearLayout tool;

    /**
     * Hidden as soon as either request answers, and straight away when nobody is logged in.
     */
    private View loading;
    //等级
    private TextView level;
    /**
     * Its width is animated from 0 up to a share of PROGRESSWITH dp, so it reads as the fill over
     * the progress_bg background.
     */
    private ImageView level_progress;

    private PullToRefreshListView pullToRefreshListView;// 拉动listview

    private View headView;

    private View view;
    /**
     * Holds the unlogin TextView from the fragment layout; only its visibility is ever changed.
     */
    private View view1;

    MyAdapter adapter;
    private ListView listView;

    /**
     * Each NetDataJson is created lazily once and reused; onDestroyView cancels it and nulls it,
     * so a recreated view gets a fresh one.
     */
    private NetDataJson detailNetDataJson;
    private NetDataJson mydetelNetDataJson;

    /**
     * Set by setAdapterData: true when view_car_type_info has at least one key.
     */
    public boolean haveSeeCar = true;
    ValueAnimator valueAnimator;

    /**
     * 0 or 1, set by the car-detail callbacks before getMaintainData runs; setAdapterData reads it
     * to choose a row of type 0 or type 1.
     */
    int hascar = 0;
    /**
     * Full bar width in dp, used both for the background width and as the target of the fill
     * animation.
     */
    private final int PROGRESSWITH = 170;
    /**
     * The request codes tell the two kinds of return apart in onActivityResult.
     */
    private final int REQUEST_LOGIN = 152;

    private final int REGISTER = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserManager = new UserManager(getActivity());
        // onCreate runs before onCreateView, so the user info is already loaded when initView
        // reads the dealer flag.
        mUserManager = mUserManager.LoadUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my, container, false);
        initView();
        return view;
    }

    private void initView() {
        view1 = (TextView) view.findViewById(R.id.unlogin);
        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        // While a refresh runs, scrolling is turned off, and the list can only be pulled from the
        // top.
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(false);
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(this);

        // All the account widgets live in this header, so they are looked up on headView rather
        // than on view.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_headview, null);

        listView = pullToRefreshListView.getRefreshableView();
        // The header is added before setAdapter, because older ListView versions reject a header
        // added after the adapter is set.
        listView.addHeaderView(headView);
        adapter = new MyAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setSelector(getResources().getDrawable(R.color.nothing));
        loading = view.findViewById(R.id.main_loading);

        unlogin_layout = (LinearLayout) headView.findViewById(R.id.unloginlayout);
        loginlayout = (RelativeLayout) headView.findViewById(R.id.loginlayout);

        login = (Button) headView.findViewById(R.id.login);
        register = (Button) headView.findViewById(R.id.register);
        user_type = (TextView) headView.findViewById(R.id.user_type);
        level = (TextView) headView.findViewById(R.id.level);
        level_progress = (ImageView) headView.findViewById(R.id.level_progress);
        head = (ImageView) headView.findViewById(R.id.head);
        tool = (LinearLayout) headView.findViewById(R.id.tool);
        collect = (LinearLayout) headView.findViewById(R.id.collect);
        feedback = (LinearLayout) headView.findViewById(R.id.feedback);

        head.setOnClickListener(this);

        login.setOnClickListener(this);
        register.setOnClickListener(this);
        tool.setOnClickListener(this);
        collect.setOnClickListener(this);
        feedback.setOnClickListener(this);


        // When logged in, the badge and head image are chosen by the dealer flag; a value other
        // than "n" or "y" keeps the layout defaults. The bar background is then sized and the
        // request chain starts. When logged out, the list is cleared with null data.
        if (GPJApplication.getInstance().isLogin()) {
            view1.setVisibility(View.GONE);
            unlogin_layout.setVisibility(View.GONE);
            loginlayout.setVisibility(View.VISIBLE);
            if ("n".equals(mUserManager.getDealer())) {
                user_type.setBackgroundResource(R.drawable.cliant_img);
                user_type.setText("个人");
                head.setImageResource(R.drawable.my_person);
            } else if ("y".equals(mUserManager.getDealer())) {
                user_type.setBackgroundResource(R.drawable.bus_img);
                head.setImageResource(R.drawable.my_business);
                user_type.setText("商家");
            }
            setWithParms();
            refreshMycar();
        } else {
            loading.setVisibility(View.GONE);
            unlogin_layout.setVisibility(View.VISIBLE);
            loginlayout.setVisibility(View.GONE);
            view1.setVisibility(View.VISIBLE);
            adapter.setData(null);
        }
    }

    /**
     * Only updates the header from the login state and starts no requests, because onRefresh
     * starts them itself. Unlike initView, any dealer flag other than "n" is shown as a merchant.
     */
    private void refreshView() {
        // Guards against the fragment having no activity when a refresh comes in.
        if (isAdded()) {
            if (GPJApplication.getInstance().isLogin()) {
                view1.setVisibility(View.GONE);
                mUserManager = mUserManager.LoadUserInfo();
                String use_type = mUserManager.getDealer();
                unlogin_layout.setVisibility(View.GONE);
                loginlayout.setVisibility(View.VISIBLE);
                if ("n".equals(use_type)) {
                    user_type.setBackgroundResource(R.drawable.cliant_img);
                    user_type.setText("个人");
                    head.setImageResource(R.drawable.my_person);
                } else {
                    user_type.setBackgroundResource(R.drawable.bus_img);
                    user_type.setText("商家");
                    head.setImageResource(R.drawable.my_business);
                }
            } else {
                view1.setVisibility(View.VISIBLE);
                loading.setVisibility(View.GONE);
                unlogin_layout.setVisibility(View.VISIBLE);
                loginlayout.setVisibility(View.GONE);
                adapter.setData(null);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any request still running as the views go away, and nulls the reference so the
        // next view builds a listener that points at its own widgets.
        if (mydetelNetDataJson != null) {
            mydetelNetDataJson.cancelTask();
            mydetelNetDataJson = null;
        }
        if (detailNetDataJson != null) {
            detailNetDataJson.cancelTask();
            detailNetDataJson = null;
        }
    }

    /**
     * The second step of the chain. On success it parses the level block, starts the bar animation
     * and sets the level text. setAdapterData is called outside the try, so the list is rebuilt
     * even if the level block fails to parse.
     */
    private void getMaintainData() {
        if (mydetelNetDataJson == null) {
            mydetelNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loading.setVisibility(View.GONE);
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    try {
                        loading.setVisibility(View.GONE);
                        JSONObject leveljo = json.getJSONObject("level");
                        int progress = Integer.parseInt(leveljo.getString("blocks_percent"));

                        final ViewGroup.LayoutParams lv = level_progress.getLayoutParams();
                        // The target width uses integer math in dp before the px conversion. For
                        // example, progress 60 gives 170*60/100 = 102 dp, and progress 33 gives
                        // 5610/100 = 56 dp after truncation.
                        valueAnimator = ValueAnimator.ofInt(0, DhUtil.dip2px(getActivity(), PROGRESSWITH * progress / 100));
                        valueAnimator.setDuration(500);
                        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Each frame writes the new width into the shared params and sets
                                // them again, so the view lays itself out anew.
                                int value = (int) (animation.getAnimatedValue());
                                lv.width = value;
                                level_progress.setLayoutParams(lv);
                            }
                        });
                        valueAnimator.start();

                        level.setText("LV." + leveljo.getString("level"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    setAdapterData(json);
                }
            });
        }
        // The URL is set on every call, since the NetDataJson object is reused across refreshes.
        mydetelNetDataJson.setUrl("/mobile/account/get-user-info/");
        mydetelNetDataJson.request("get");

    }

    /**
     * The last car-detail response, kept so that setAdapterData can put its data object into the
     * type 1 row.
     */
    JSONObject likecarjson;

    /**
     * Only ends the indicator when a pull refresh is showing, because the first load from initView
     * runs without one.
     */
    private void setComplete() {
        if (pullToRefreshListView.isRefreshing())
            pullToRefreshListView.onRefreshComplete();
    }

    /**
     * The first step of the chain. An error counts as having no car, and both callbacks then call
     * getMaintainData, so hascar is always set before setAdapterData reads it.
     */
    private void refreshMycar() {
        if (detailNetDataJson == null) {
            detailNetDataJson = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonError(String errorMessage) {
                    loading.setVisibility(View.GONE);
                    hascar = 0;
                    getMaintainData();
                    setComplete();
                    Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onDataJsonUpdate(JSONObject json) {
                    loading.setVisibility(View.GONE);
                    setComplete();
                    likecarjson = json;
                    try {
                        // Only this exact msg text means there is no car; any other msg sets
                        // hascar to 1. If msg is missing, the exception skips getMaintainData and
                        // the list is not rebuilt.
                        if ("没有符合条件的结果".equals(json.getString("msg"))) {
                            hascar = 0;
                        } else {
                            hascar = 1;
                        }
                        getMaintainData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
        }
        detailNetDataJson.setUrl("/mobile/my-car/get-detail/");
        detailNetDataJson.request("get");
    }

    /**
     * Rows go in a fixed order: type 0 (no car) or type 1 (car data); type 2 if viewed types are
     * present; type 3 if viewed prices are present; type 4 always. For example, hascar 1, an empty
     * view_car_type_info and a non-empty price object give rows 1, 3, 4. A missing key throws
     * before setData, so the old rows stay.
     */
    public void setAdapterData(JSONObject json) {
        try {
            List<MyBean> list = new ArrayList<>();
            if (hascar == 0) {
                MyBean bean0 = new MyBean();
                bean0.setType(0);
                list.add(bean0);
            } else {
                MyBean bean1 = new MyBean();
                bean1.setType(1);
                bean1.setJo(likecarjson.getJSONObject("data"));
                list.add(bean1);
            }
            MyBean bean2 = new MyBean();
            bean2.setType(2);
            bean2.setJo(json.getJSONObject("view_car_type_info"));
            if (bean2.getJo().length() > 0) {
                list.add(bean2);
                haveSeeCar = true;
            } else {
                haveSeeCar = false;
            }
            MyBean bean3 = new MyBean();
            bean3.setType(3);
            bean3.setJo(json.getJSONObject("view_car_price_info"));
            if (bean3.getJo().length() > 0) {
                list.add(bean3);
            }

            MyBean bean4 = new MyBean();
            bean4.setType(4);
            // Copies only the three statistic strings into a new object for the type 4 row.
            JSONObject jo = new JSONObject();
            jo.put("time_login_frequency", json.getString("time_login_frequency"));
            jo.put("join_time_str", json.getString("join_time_str"));
            jo.put("open_times", json.getString("open_times"));
            bean4.setJo(jo);
            list.add(bean4);

            adapter.setData(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setWithParms() {
        // Fixes the background at PROGRESSWITH dp, so a 100% fill exactly covers it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DhUtil.dip2px(getActivity(), PROGRESSWITH), RelativeLayout.LayoutParams.WRAP_CONTENT);
        headView.findViewById(R.id.progress_bg).setLayoutParams(lp);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.login:
                intent.setClass(getActivity(), NewLoginActivity.class);
                // Both login and the head image use REQUEST_LOGIN, so an OK result from either
                // screen refreshes the page.
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            case R.id.head:
                intent.setClass(getActivity(), AccountActivity.class);
                startActivityForResult(intent, REQUEST_LOGIN);
                break;

            case R.id.register:
                intent.setClass(getActivity(), NewRegisterActivity.class);
                // An OK result from registration opens the login screen instead of refreshing the
                // page.
                startActivityForResult(intent, REGISTER);
                break;

            case R.id.collect:
                intent.setClass(getActivity(), HistoryCollectActivity.class);
                startActivity(intent);
                // Records a named step for analytics; here it comes after the screen starts, while
                // feedback and tool record theirs before.
                StepRecord.recordStep(getActivity(), "Cd1_history", "");
                break;
            case R.id.feedback: {
                Intent it = new Intent();
                StepRecord.recordStep(getActivity(), "Cd1_feedback", "");
                it.setClass(getActivity(), FBListActivity.class);
                startActivity(it);
                break;
            }

            case R.id.tool:
                StepRecord.recordStep(getActivity(), "Cd1_tools", "");
                Intent toolit = new Intent(getActivity(), ToolsActivity.class);
                startActivity(toolit);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; other request codes fall through without effect.
        if (resultCode == Activity.RESULT_OK) {// 通过请求码判断是哪一个返回
            switch (requestCode) {
                case REQUEST_LOGIN:
                    refresh();
                    break;
                case REGISTER:
                    Intent intent = new Intent(getActivity(), NewLoginActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts the request chain and then syncs the header with the login state; refreshMycar
        // runs even when nobody is logged in.
        view1.setVisibility(View.GONE);
        refreshMycar();
        refreshView();
    }

    public void refresh() {
        if (isAdded()) {
            // Starts the pull-to-refresh in code, which shows the indicator and leads to
            // onRefresh.
            pullToRefreshListView.setRefreshing();
        }
    }
}
