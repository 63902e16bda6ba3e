/*
 * Builds the pages of a looping image banner and turns a tap on a page into navigation. Each page
 * is an ImageView whose img is loaded through Glide or ImageLoad, depending on the istop and
 * isBaoxian flags. A tap reads the entry's url. An http url opens the web view, except for one
 * loan banner in two cities, which first posts to the loan order endpoint in getOrderId and then
 * opens the loan page through gotoWeb. An app url is matched against fixed keywords that start
 * in-app screens.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.BuyCarVipActivity;
import com.dalritor.activity.car.SellCarHistoryActivity;
import com.dalritor.activity.loans.LoanIndexActivity;
import com.dalritor.activity.main.CarOrderCheckActivity;
import com.dalritor.activity.main.MainActivity;
import com.dalritor.activity.tool.WebViewActivity;
import com.dalritor.activity.vip.VIPDetailActivity;
import com.dalritor.bean.BannerBean;
import com.dalritor.bean.Monitor;
import com.dalritor.data.LoanOrderData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.GPSUtil;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;
import com.dalritor.widget.autoviewpagers.LoopPagerAdapter;
import com.dalritor.widget.autoviewpagers.RollPagerView;
import com.google.gson.Gson;

import java.util.List;

/**
 * 评估banner
 */
public class LooperAdapter extends LoopPagerAdapter {
    /**
     * When true, taps are logged with the entry id, and the assessment fragment's playback is
     * stopped before an http banner is followed.
     */
    private boolean isStop = false;
    /**
     * Only matters when istop is false. It makes baoxian_example the placeholder and error image
     * instead of the transparent drawable.
     */
    private boolean isBaoxian = false;
    /**
     * When true, images go through Glide resized to 700x300, and isBaoxian is ignored.
     */
    private boolean istop = false;
    private List<BannerBean.DataEntity.EvalEntity> dataEntities;
    private Context mContext;
    private FragmentManager fragmentManager;


    /**
     * Leaves istop false, so images load through ImageLoad.
     */
    public LooperAdapter(RollPagerView viewPager, List<BannerBean.DataEntity.EvalEntity> dataEntities, Context mContext, FragmentManager fragmentManager, boolean isStop) {
        super(viewPager);
        this.dataEntities = dataEntities;
        this.mContext = mContext;
        this.isStop = isStop;
        this.fragmentManager = fragmentManager;
    }

    public LooperAdapter(RollPagerView viewPager, List<BannerBean.DataEntity.EvalEntity> dataEntities, Context mContext, FragmentManager fragmentManager, boolean isStop, boolean istop) {
        super(viewPager);
        this.dataEntities = dataEntities;
        this.mContext = mContext;
        this.isStop = isStop;
        this.fragmentManager = fragmentManager;
        this.istop = istop;
    }

    /**
     * Must be called before pages are built, because getView reads the flag only when it creates a
     * page.
     */
    public void setIsBaoxian(boolean for_Baoxian) {
        isBaoxian = for_Baoxian;
    }

    @Override
    public View getView(ViewGroup container, final int position) {
        // A new ImageView is built on every call, and no view is reused.
        ImageView view = new ImageView(container.getContext());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL makes the banner inert. A null URL makes it inert too.
                if (dataEntities.get(position).getUrl() != null && !"".equals(dataEntities.get(position).getUrl())) {
                    if (isStop) {
                        // The entry id is attached so the click log identifies which banner was
                        // tapped.
                        Monitor monitor = new Monitor("click", "eval_banner", System.currentTimeMillis(), 1.0F, dataEntities.get(position).getId());
                        StepMonitor.getInstance().addMonitor(monitor);
                    }

                    if (dataEntities.get(position).getUrl().startsWith("http")) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);

                        // The playback stop comes before the branch below, so it also applies to
                        // the loan banner, which never uses this intent.
                        if (isStop && MainActivity.main != null && MainActivity.main.assessmentFragment.isAdded()) {
                            intent.putExtra("from", "bannar");
                            MainActivity.main.assessmentFragment.stopPlay();
                        }

                        String url = dataEntities.get(position).getUrl();
                        String name = dataEntities.get(position).getName();
                        String city = Utils.getCityName(mContext.getApplicationContext());

                        // This one banner, in these two cities, skips the plain web page. A
                        // logged-in user gets an order created first, and other users are sent to
                        // the fragment's login flow. If the main activity or its fragment is not
                        // available, the tap does nothing.
                        if ("贷款买车生活0压力".equals(name) && ("苏州".equals(city) || "成都".equals(city))) {
                            if (GPJApplication.getInstance().isLogin()) {
                                getOrderId();
                            } else if (MainActivity.main != null && MainActivity.main.assessmentFragment.isAdded()) {
                                MainActivity.main.assessmentFragment.loginforBannerLoan();
                            }
                        } else {
                            intent.putExtra("url", url);
                            intent.putExtra("content", name);
                            mContext.startActivity(intent);
                        }

                    } else if (dataEntities.get(position).getUrl().startsWith("app")) {

                        String url = dataEntities.get(position).getUrl().substring(6);
                        if ("promotionlist".equals(url)) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("type", "promotionlist");
                            mContext.startActivity(intent);
                        } else if ("sellcar".equals(url)) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("type", "sell_car");
                            mContext.startActivity(intent);
                        } else if ("vipbuy".equals(url)) {
                            Intent intent = new Intent(mContext, BuyCarVipActivity.class);
                            mContext.startActivity(intent);
                        } else if ("sellcarhistory".equals(url)) {
                            Intent intent = new Intent(mContext, SellCarHistoryActivity.class);
                            mContext.startActivity(intent);
                        } else if ("market".equals(url)) {
                            Intent intent = new Intent(mContext, MainActivity.class);
                            intent.putExtra("type", "market");
                            mContext.startActivity(intent);
                        } else if ("vip-charge".equals(url)) {
                            Intent intent = new Intent(mContext, VIPDetailActivity.class);
                            intent.putExtra("from", "eval_banner");
                            mContext.startActivity(intent);
                        } else if ("detection".equals(url)) {
                            Intent intent = new Intent(mContext, CarOrderCheckActivity.class);
                            mContext.startActivity(intent);
                        } else if ("loan".equals(url)) {
                            Intent intent = new Intent(mContext, LoanIndexActivity.class);
                            intent.putExtra("from", "home");
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (istop) {
            // override(700,300) asks Glide for a 700 by 300 pixel image, with a transparent
            // placeholder and error image.
            Glide.with(mContext).load(dataEntities.get(position).getImg()).override(700,300).placeholder(R.drawable.trans).error(R.drawable.trans).into(view);

        } else {

            if (isBaoxian) {
                ImageLoad.LoadImage(view, dataEntities.get(position).getImg(), R.drawable.baoxian_example, R.drawable.baoxian_example, mContext);
            } else {
                ImageLoad.LoadImage(view, dataEntities.get(position).getImg(), R.drawable.trans, R.drawable.trans, mContext);

            }
        }
        return view;
    }


    /**
     * Opens the loan page in the web view with the order number after the hash, plus order, user,
     * IP and city extras. The click is logged only after the activity has been started.
     */
    private void gotoWeb(String order_id, String user_id) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        String url = "http://loanpartner.example/app/index.html#" + order_id;
        intent.putExtra("url", url);
        intent.putExtra("order_id", order_id);
        intent.putExtra("user_id", user_id);
        intent.putExtra("vehicle_value", "");
        intent.putExtra("access_ip", GPSUtil.getLocalIpAddress());
        // The same source value that getOrderId posts.
        intent.putExtra("source", 2);
        intent.putExtra("loadType", "post");
        intent.putExtra("city", Utils.getCityName(mContext.getApplicationContext()));

        // Repeats the check from the tap handler, so the web view is also told that it was opened
        // from the banner.
        if (isStop && MainActivity.main != null && MainActivity.main.assessmentFragment.isAdded()) {
            intent.putExtra("from", "bannar");
            MainActivity.main.assessmentFragment.stopPlay();
        }

        intent.putExtra("url", url);
        intent.putExtra("type", "eval_flashloan");
        intent.putExtra("content", "贷款买车");

        mContext.startActivity(intent);
        Monitor monitor = new Monitor("click", "eval_flashloan", System.currentTimeMillis(), 1.0F);
        StepMonitor.getInstance().addMonitor(monitor);
    }

    /**
     * Posts source=2 to the loan order endpoint and opens the loan page with the returned order_no
     * and user_id. Errors only show a toast. A response without data also shows a toast.
     */
    public void getOrderId() {
        NetDataJson netDataJson = new NetDataJson(new NetDataJson.OnStringListener() {
            @Override
            public void onDataJsonError(String errorMessage) {
                Toast.makeText(mContext, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onDataJsonUpdate(String dataJson) {
                // Gson returns null for an empty body, and the check below gives that case the
                // same toast as a response that lacks data.
                Gson gson = new Gson();
                LoanOrderData loanOrderData = gson.fromJson(dataJson, LoanOrderData.class);
                if (loanOrderData == null || loanOrderData.getData() == null) {
                    Toast.makeText(mContext, "获取订单失败", Toast.LENGTH_SHORT).show();
                    return;
                }

                String order_id = loanOrderData.getData().getOrder_no();
                String user_id = loanOrderData.getData().getUser_id();
                gotoWeb(order_id, user_id);
            }
        }, 1);
        // The full endpoint URL is set directly and flagged with setUseOtherDomain. source is the
        // only parameter sent.
        netDataJson.setUrl("http://loan.carvalue.example/api/v2/loan/carloan/orders/");
        netDataJson.setUseOtherDomain(true);
        netDataJson.addParam("source", 2);
        netDataJson.request("post");
    }


    @Override
    protected int getRealCount() {
        return dataEntities.size();
    }
}
