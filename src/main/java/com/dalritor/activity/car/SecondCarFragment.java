/*
 * Fills a used-car detail page from one JSON object passed to loadDataSuccess: an image pager,
 * title and spec fields, loan terms, order and appointment state, a countdown to remain_time, and
 * a list of the same car's prices on other platforms. onCreateView calls initView before
 * returning, and loadDataSuccess depends on this because every parsing step writes to the views
 * initView looked up. Values read from the JSON, such as car_id, mTitle and status, are used later
 * by the click handlers. These open the pay-detail screen directly, or after a login round trip
 * through onActivityResult. A CountDownTimer subclass refreshes the remaining time each second and
 * is cancelled in onDestroy.
 */
package com.dalritor.activity.car;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritor.R;
import com.dalritor.activity.main.BaseScrollFragment;
import com.dalritor.activity.main.LoginActivity;
import com.dalritor.adapter.car.DisountCarDetailAdapter;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.car.PlatPrice;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.StepMonitor;
import com.dalritor.utility.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondCarFragment extends BaseScrollFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View view;
    private TextView titleTextView;
    private TextView priceTextView;
    private TextView timeTextView;
    private TextView mTextViewYear;
    private TextView mTextViewCity;
    private TextView mTextViewMile;
    private TextView mTextViewVolume;
    private TextView mTextViewControl;
    private TextView mTextViewColor;
    private TextView mTextViewCompany;
    private TextView mTextViewRegion;
    private TextView mTextViewDescription;
    private TextView imageselectTextView;
    private TextView imageAllTextView;
    private ViewPager viewPager;
    /**
     * Image URLs copied from "imgs"; the array length drives the pager counter.
     */
    private String[] mProductImgsUrls;
    private ImageView img;
    private TextView appiontTextView;
    private ViewGroup viewGroup;
    /**
     * Countdown started by initTitle; kept so onDestroy can cancel it.
     */
    private TimeCount downTimer;
    private RelativeLayout flyPagerGuidLayout;
    private LinearLayout other_linearLayout;
    /**
     * Other-platform offers parsed by initGridView and rendered by addOtherPrice.
     */
    private List<PlatPrice> platPrices;
    private TextView tv_car_source_type;
    private TextView mandatory_insurance;
    private TextView examine_insurance;
    private LinearLayout mPayCarLl;
    private TextView yuefuTextView;
    private TextView shoufuTextView;
    /**
     * 举报
     **/
    private View reportView;
    private String phone = "";
    /**
     * car_status from the JSON; appiontSuccess overwrites it with "appointed".
     */
    private String status;
    /**
     * Request code for the login screen opened from the pay bar; a RESULT_OK reply continues to
     * gotoPayDatail.
     */
    private static final int REQUEST_PAYDETAIL = 101;
    private String mTitle;
    /**
     * Stays empty until initTitle reads "id"; onClick ignores the pay bar while it is empty.
     */
    private String car_id = "";
    /**
     * Read from "online_status"; offline cars get the 已下架 label instead of the appointment state.
     */
    private boolean isOnline = true;
    /**
     * Request code for SeeCarActivity; a RESULT_OK reply shows the success toast and marks the car
     * appointed.
     */
    private static final int SEE_CAR_REQUEST = 916;
    /**
     * Equals 915, one below SEE_CAR_REQUEST, so it never collides with 916 or 101 in
     * onActivityResult.
     */
    private static final int LOGINING_FORSEECAR = SEE_CAR_REQUEST - 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isScrollPage = true;
        view = inflater.inflate(R.layout.usedcar_item, container, false);
        initView();
        return view;
    }

    private void initView() {
        shoufuTextView = (TextView) view.findViewById(R.id.shoufu);
        yuefuTextView = (TextView) view.findViewById(R.id.yuefu);
        reportView = view.findViewById(R.id.report_view);

        imageselectTextView = (TextView) view.findViewById(R.id.iamge_select);
        imageAllTextView = (TextView) view.findViewById(R.id.iamge_all);
        appiontTextView = (TextView) view.findViewById(R.id.appiond_id);
        viewGroup = (ViewGroup) view.findViewById(R.id.main);
        titleTextView = (TextView) view.findViewById(R.id.car_title);
        priceTextView = (TextView) view.findViewById(R.id.car_price);
        timeTextView = (TextView) view.findViewById(R.id.time_dealine);
        other_linearLayout = (LinearLayout) view.findViewById(R.id.content);
        img = (ImageView) view.findViewById(R.id.img_d);
        mTextViewYear = (TextView) view.findViewById(R.id.car_year);
        mTextViewCity = (TextView) view.findViewById(R.id.car_city);
        mTextViewMile = (TextView) view.findViewById(R.id.car_mile);
        mTextViewVolume = (TextView) view.findViewById(R.id.car_volume);
        mTextViewControl = (TextView) view.findViewById(R.id.car_control);
        mTextViewColor = (TextView) view.findViewById(R.id.car_color);
        mTextViewCompany = (TextView) view.findViewById(R.id.car_comp);
        mandatory_insurance = (TextView) view.findViewById(R.id.mandatory_insurance);
        mTextViewRegion = (TextView) view.findViewById(R.id.car_region);
        examine_insurance = (TextView) view.findViewById(R.id.examine_insurance);
        mTextViewDescription = (TextView) view.findViewById(R.id.car_meta);
        tv_car_source_type = (TextView) view.findViewById(R.id.tv_car_source_type);
        flyPagerGuidLayout = (RelativeLayout) view.findViewById(R.id.flyPagerGuidLayout);
        viewPager = (ViewPager) view.findViewById(R.id.guidePages);
        Utils.flySetViewPagerDuration(viewPager, 1000);
        // Page changes reach onPageSelected, which updates the image index counter.
        viewPager.addOnPageChangeListener(this);
        // Only the report view gets its listener here; whether the pay bar is clickable is decided
        // by order_status in initTitle.
        reportView.setOnClickListener(this);
        mPayCarLl = (LinearLayout) view.findViewById(R.id.pay_car_ll);
    }

    /**
     * Runs the pager, title and platform-list steps in that order and reveals the main group only
     * if all three finish. Any exception is swallowed, including JSON, number-format and cast
     * errors, so views filled before the failure keep their values and the main group's visibility
     * is left as it was.
     */
    public void loadDataSuccess(JSONObject json) {
        try {
            JSONArray imgs = json.getJSONArray("imgs");
            initViewPage(imgs);
            initTitle(json);
            initGridView(json);
            viewGroup.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    private void initTitle(JSONObject json) throws Exception {
        mTitle = json.getString("title");
        titleTextView.setText(mTitle);
        priceTextView.setText(json.getString("promo_price"));
        mTextViewYear.setText(json.getString("year"));
        mTextViewCity.setText(json.getString("city"));
        phone = json.getString("phone");
        DecimalFormat df = new DecimalFormat("0.00");

        JSONObject loan_info = json.getJSONObject("loan_info");
        // Both payment keys must be present for the loan lines to show; otherwise both lines are
        // hidden.
        if (loan_info != null && loan_info.has("down_payments") && loan_info.has("monthly_payments")) {
            yuefuTextView.setVisibility(View.VISIBLE);
            shoufuTextView.setVisibility(View.VISIBLE);
            // Worked example: down_payments 35000 / 10000 = 3.5, formatted as "3.50", giving
            // "首付3.50万,". The span from 2 to price.length()+2, here 2..6, is exactly the number
            // after the two-character prefix, and changeColor receives it with text_orange_dark.
            String price = df.format(((double) loan_info.getInt("down_payments")) / 10000);
            String sf = "首付" + price + "万,";
            shoufuTextView.setText(Utils.changeColor(getActivity(), sf, 2, price.length() + 2, R.color.text_orange_dark));

            String price1 = loan_info.getInt("monthly_payments") + "";
            // Worked example: monthly_payments 2800 with months 36 gives "月供2800元 (36期)", and the
            // span 2..6 again covers only the amount. A missing "months" key throws and aborts the
            // rest of loading.
            String sf1 = "月供" + price1 + "元" + " (" + loan_info.getInt("months") + "期)";
            yuefuTextView.setText(Utils.changeColor(getActivity(), sf1, 2, price1.length() + 2, R.color.text_orange_dark));
        } else {
            yuefuTextView.setVisibility(View.GONE);
            shoufuTextView.setVisibility(View.GONE);
        }


        String mMile = json.getString("mile");
        // Empty, "None" and "null" all count as unknown and show "-". The same rule is repeated
        // for volume, control, color, company, region and description.
        if (mMile.length() == 0 || mMile.equals("None") || mMile.equals("null")) {
            mTextViewMile.setText("-");
        } else {
            // Mileage gets a 万公里 (ten-thousand km) suffix, so "3.2" becomes "3.2万公里".
            mTextViewMile.setText(mMile + "万公里");
        }
        String mVolume = json.getString("volume");
        if (mVolume.length() == 0 || mVolume.equals("None") || mVolume.equals("null")) {
            mTextViewVolume.setText("-");
        } else {
            mTextViewVolume.setText(mVolume + "L");
        }
        String mControl = json.getString("control");
        if (mControl.length() == 0 || mControl.equals("None") || mControl.equals("null")) {
            mTextViewControl.setText("-");
        } else {
            mTextViewControl.setText(mControl);
        }

        String mColor = json.getString("color");
        if (mColor.length() == 0 || mColor.equals("None") || mColor.equals("null")) {
            mTextViewColor.setText("-");
        } else {
            mTextViewColor.setText(mColor);
        }

        String mCompany = json.getString("company_name");
        if (mCompany.length() == 0 || mCompany.equals("None") || mCompany.equals("null")) {
            mTextViewCompany.setText("-");
        } else {
            mTextViewCompany.setText(mCompany);
        }

        String mRegion = json.getString("region");
        if (mRegion.length() == 0 || mRegion.equals("None") || mRegion.equals("null")) {
            mTextViewRegion.setText("-");
        } else {
            mTextViewRegion.setText(mRegion);
        }

        String mDescription = json.getString("description");
        if (mDescription.length() == 0 || mDescription.equals("None") || mDescription.equals("null")) {
            mTextViewDescription.setText("-");
        } else {
            mTextViewDescription.setText(mDescription);
        }

        // The insurance fields treat only the empty string as missing; "None" or "null" would be
        // shown as they are.
        if (json.getString("mandatory_insurance").equals("")) {
            mandatory_insurance.setText("-");
        } else {
            mandatory_insurance.setText(json.getString("mandatory_insurance"));
        }

        if (json.getString("examine_insurance").equals("")) {
            examine_insurance.setText("-");
        } else {
            examine_insurance.setText(json.getString("examine_insurance"));
        }


        car_id = json.getString("id");
        String order_status = json.getString("order_status");

        // "ordered" relabels the pay bar as deposit-paid on a grey background without a click
        // listener, "available" makes it clickable, and any other status hides it.
        if ("ordered".equals(order_status)) {
            TextView textView = (TextView) view.findViewById(R.id.pag_tv);
            textView.setText("已交定金");
            mPayCarLl.setBackgroundColor(Color.parseColor("#5A5A5A"));
        } else if ("available".equals(order_status)) {
            mPayCarLl.setOnClickListener(this);
        } else {
            mPayCarLl.setVisibility(View.GONE);
        }

        isOnline = json.getBoolean("online_status");
        // remain_time is a string of seconds; a non-numeric value throws, which skips initGridView
        // and keeps the main group's visibility unchanged.
        long time = Long.parseLong(json.getString("remain_time"));
        status = json.getString("car_status");
        // A zero remaining time, or a car_status of "end" or "success", hides the countdown.
        // Otherwise 90 seconds, for example, becomes a 90000 ms timer ticking every 1000 ms.
        if (time == 0 || "end".equals(status) || "success".equals(status)) {
            resetime();
        } else {
            timeTextView.setText(Utils.dateDiff(time));
            downTimer = new TimeCount(time * 1000, 1000);
            downTimer.start();
        }
        // Online cars show the appointment label only when status is already "appointed".
        if (isOnline) {
            if ("appointed".equals(status)) {
                //如果已经预约
                enableButton();
            }
        } else {
            appiontTextView.setVisibility(View.VISIBLE);
            appiontTextView.setText("已下架");
        }

    }

    /**
     * Called after SeeCarActivity returns RESULT_OK: records the appointed status so later checks
     * see it, and shows the label.
     */
    public void appiontSuccess() {
        status = "appointed";
        appiontTextView.setVisibility(View.VISIBLE);
    }

    private void enableButton() {
        appiontTextView.setVisibility(View.VISIBLE);
    }

    private void resetime() {
        img.setVisibility(View.GONE);
        timeTextView.setVisibility(View.GONE);
    }

    private void initGridView(JSONObject json) throws Exception {
        JSONArray jsonArray = json.getJSONArray("other_plat_list");
        // dealer_tag only toggles the source-type label.
        boolean isDealer_tag = json.getBoolean("dealer_tag");
        if (isDealer_tag) {
            tv_car_source_type.setVisibility(View.VISIBLE);
        } else {
            tv_car_source_type.setVisibility(View.GONE);
        }
        platPrices = new ArrayList<>();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            PlatPrice platPrice = new PlatPrice();
            // Each entry must be an object with all six keys, otherwise the whole step throws.
            JSONObject item = (JSONObject) jsonArray.get(i);
            platPrice.setName(item.getString("plat"));
            platPrice.setId(item.getString("id"));
            platPrice.setUri(item.getString("url"));
            platPrice.setPrice(item.getString("price"));
            platPrice.setDiscount(item.getString("discount"));
            platPrice.setTitle(item.getString("title"));
            platPrices.add(platPrice);
        }
        addOtherPrice();
    }

    private void addOtherPrice() {
        int size = platPrices.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.discount_other_item, null);
                TextView title = (TextView) view.findViewById(R.id.title);
                TextView discount = (TextView) view.findViewById(R.id.sheng_id);
                TextView price = (TextView) view.findViewById(R.id.car_price);
                TextView noimage = (TextView) view.findViewById(R.id.noimage);
                ImageView imageView = (ImageView) view.findViewById(R.id.iv_item);
                title.setText(platPrices.get(i).getTitle());
                discount.setText(platPrices.get(i).getDiscount() + "元");
                price.setText(platPrices.get(i).getPrice());
                // An image id of 0 makes the row show the platform name as text in place of an
                // image.
                int id = platPrices.get(i).getImageId();
                if (id == 0) {
                    noimage.setVisibility(View.VISIBLE);
                    noimage.setText(platPrices.get(i).getName());
                    imageView.setVisibility(View.GONE);
                } else {
                    noimage.setVisibility(View.GONE);
                    imageView.setImageBitmap(Utils.readBitMap(getActivity(), platPrices.get(i).getImageId()));
                }

                // Inserting at index i keeps the rows in JSON order, ahead of any children the
                // layout already holds.
                other_linearLayout.addView(view, i);
                // The tag carries the PlatPrice so the click handler can tell which offer was
                // tapped.
                view.setTag(platPrices.get(i));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlatPrice platPrice = (PlatPrice) v.getTag();
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), CarBuyDetailActivity.class);
                        // Opens another detail screen with type "other_plat", keyed by the offer's
                        // id.
                        intent.putExtra("typevalue", platPrice.getId());
                        intent.putExtra("type", "other_plat");
                        startActivity(intent);
                    }
                });
            }
        } else {
            // With no offers, a placeholder row is inserted at the top instead.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.no_other_layout, null);
            other_linearLayout.addView(view, 0);
        }
    }

    private void initViewPage(JSONArray imgs) throws JSONException {
        mProductImgsUrls = new String[imgs.length()];
        for (int i = 0; i < imgs.length(); i++) {
            // Each entry is cast to String; a non-string throws ClassCastException, which only the
            // catch in loadDataSuccess handles.
            mProductImgsUrls[i] = (String) imgs.get(i);
        }
        // An empty image list hides the guide overlay, and the counter stays blank. The adapter
        // still receives the empty array, with the flag false.
        if (mProductImgsUrls.length == 0) {
            flyPagerGuidLayout.setVisibility(View.GONE);
            viewPager.setAdapter(new DisountCarDetailAdapter(mProductImgsUrls, this, false));
        } else {
            // The counter suffix "/N" pairs with the 1-based index from onPageSelected to read
            // like "1/N".
            imageAllTextView.setText("/" + mProductImgsUrls.length);
            flyPagerGuidLayout.setVisibility(View.VISIBLE);
            viewPager.setAdapter(new DisountCarDetailAdapter(mProductImgsUrls, this, true));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from writing to views after the fragment is
        // destroyed.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    /**
     * Counts down the remaining time, showing it each second through Utils.dateDiff and hiding the
     * timer views when it ends.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {       // 计时完毕后时触发
            resetime();
        }

        @Override
        public void onTick(long millisUntilFinished) {   // 计时过程显示
            // Converts milliseconds back to whole seconds, the same unit initTitle passes to
            // Utils.dateDiff; 59999 ms shows as 59 seconds.
            timeTextView.setText(Utils.dateDiff(millisUntilFinished / 1000));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Pager positions start at 0, so adding 1 shows the first image as "1".
        imageselectTextView.setText("" + (index + 1));
    }

    @Override
    public void onClick(View v) {
        // The report tap casts the host to DiscountDetailActivity and hands the report to it.
        if (v == reportView) {
            DiscountDetailActivity discountDetailActivity = (DiscountDetailActivity) getActivity();
            discountDetailActivity.report();
        } else if (v == mPayCarLl) {
            // Pay taps do nothing until initTitle has set car_id. Logged-out users go to login
            // first, and the REQUEST_PAYDETAIL result brings them on to gotoPayDatail.
            if (!TextUtils.isEmpty(car_id)) {
                if (GPJApplication.getInstance().isLogin()) {
                    gotoPayDatail();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_PAYDETAIL);
                }
            }
        }
    }

    private void gotoPayDatail() {
        Intent i = new Intent(getActivity(), PayDetailActivity.class);
        i.putExtra("action_type", "recommend_detail_detailCarOrder");
        // Logs a click monitor event before the pay screen opens.
        StepMonitor.getInstance().addMonitor(new Monitor("click", "recommend_detail_detailCarOrder", System.currentTimeMillis(), 1));
        i.putExtra("carName", mTitle);
        i.putExtra("car_id", car_id);
        i.putExtra("type", "promo_car_ordered_record");
        startActivity(i);
    }

    private void gotoSeeCar() {
        StepMonitor.getInstance().addMonitor(new Monitor("click", "recommend_detail_appoint", System.currentTimeMillis(), 1));
        Intent intent = new Intent(getActivity(), SeeCarActivity.class);
        intent.putExtra("car_id", car_id);
        startActivityForResult(intent, SEE_CAR_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled; a cancelled login or appointment screen changes
        // nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == LOGINING_FORSEECAR) {
                gotoSeeCar();
            } else if (requestCode == SEE_CAR_REQUEST) {
                Toast.makeText(getActivity(), "预约成功！", Toast.LENGTH_SHORT).show();
                appiontSuccess();
            } else if (requestCode == REQUEST_PAYDETAIL) {
                gotoPayDatail();
            }
        }
    }
}
