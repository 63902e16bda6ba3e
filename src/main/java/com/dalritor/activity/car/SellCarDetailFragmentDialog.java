/*
 * Shows one sell-car record in a full dialog. The constructor keeps the record and also writes it
 * as JSON into the arguments. onCreateDialog reads it back from there when the field is null, then
 * fills the header counts, platform count, status, brand logo and a per-platform list from that
 * record alone. After the view is set it posts the car id to a history-detail endpoint through a
 * NetDataJson that is made once and reused; its listener ignores both the result and any error, so
 * the request never changes what the dialog shows.
 */
package com.dalritor.activity.car;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.network.NetDataJson;
import com.dalritor.utility.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SellCarDetailFragmentDialog extends DialogFragment {

    private AssessHistory mAssessHistory;
    private TextView carNameTextView;
    private TextView timeTextView;
    private TextView titleTextView;
    private TextView car_plat;
    private TextView plat_countTextView;
    private NetworkImageView mNetworkImageView;
    private CategoryData mCategoryData;
    private TextView car_statusTextView;
    private LayoutInflater mLayoutInflater;
    private LinearLayout mLinearLayout;
    private NetDataJson mNetwork;
    private View view;
    private String car_id;

    /**
     * The record passed in is the only source for every view in the dialog. publish_days,
     * replied_plat_num, not_replied_plat_num, plat_counts and car_status must be non-null, because
     * their lengths set the span offsets. The arguments keep a copy, from which a dialog the system
     * recreates reads it.
     */
    public SellCarDetailFragmentDialog(AssessHistory mAssessHistory) {
        this.mAssessHistory = mAssessHistory;
        Bundle args = new Bundle();
        args.putString("assessHistory", new Gson().toJson(mAssessHistory));
        setArguments(args);
    }

    public SellCarDetailFragmentDialog() {
    }

    /**
     * Creates the dialog showing the sell record of the car.
     *
     * @param savedInstanceState Last saved instance state of the dialog.
     * @return Return a new Dialog instance to be displayed by the Fragment.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is null when the fragment was built with the no-argument constructor, so the
        // arguments must then hold the "assessHistory" JSON; without arguments getArguments()
        // returns null and this line throws.
        if (mAssessHistory == null) {
            mAssessHistory = new Gson().fromJson(getArguments().getString("assessHistory"), AssessHistory.class);
        }
        Dialog dialog = new Dialog(getActivity(), R.style.FragmentDialog);
        mLayoutInflater = LayoutInflater.from(getActivity());
        // Category data is needed further down to turn model_slug into a logo file name.
        mCategoryData = GPJApplication.getInstance().getCategoryData();
        view = mLayoutInflater.inflate(R.layout.sellcar_detail, null, false);

        ImageView btn_back = (ImageView) view.findViewById(R.id.title_back);
        btn_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title_txt = (TextView) view.findViewById(R.id.top_title);
        title_txt.setText("卖车记录");

        mLinearLayout = (LinearLayout) view.findViewById(R.id.platmain);

        titleTextView = (TextView) view.findViewById(R.id.title_text);
        carNameTextView = (TextView) view.findViewById(R.id.carName);
        plat_countTextView = (TextView) view.findViewById(R.id.plat_count);
        timeTextView = (TextView) view.findViewById(R.id.time);
        car_statusTextView = (TextView) view.findViewById(R.id.car_status);
        car_plat = (TextView) view.findViewById(R.id.car_plat);
        mNetworkImageView = (NetworkImageView) view.findViewById(R.id.car_img);

        // Kept in a field because postData reads it after this method has moved on.
        car_id = mAssessHistory.car_id;

        carNameTextView.setText(mAssessHistory.title);
        car_plat.setText(mAssessHistory.sell_type);
        // The span offsets below count characters of this exact text. For example, with days "3",
        // replied "12" and not-replied "5" it reads "已发布 3 天,有 12 个商家已响应,还有 5 个商家未响应", and the
        // three coloured ranges come out as [4,5), [10,12) and [23,24).
        String headerTitle = "已发布 " + mAssessHistory.publish_days + " 天," + "有 " +
                mAssessHistory.replied_plat_num + " 个商家已响应,还有 " + mAssessHistory.not_replied_plat_num + " 个商家未响应";
        SpannableStringBuilder style = new SpannableStringBuilder(headerTitle);
        // Start 4 is the length of the "已发布 " prefix, so this range covers just the publish_days
        // digits.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.new_color)), 4, 4 + mAssessHistory.publish_days.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +5 skips the five characters " 天,有 " between the day count and the replied count.
        style.setSpan(new ForegroundColorSpan(getResources().getColor(
                R.color.new_color)), 4 + mAssessHistory.publish_days.length() + 5, 4
                + mAssessHistory.publish_days.length() + 5 + mAssessHistory.replied_plat_num.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The +16 is those 5 characters plus the 11 in " 个商家已响应,还有 ", which places the range on
        // the not-replied count. Any change to the wording must update these offsets.
        style.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.new_color)),
                4 + mAssessHistory.publish_days.length() + 16 + mAssessHistory.replied_plat_num.length(),
                4 + mAssessHistory.publish_days.length() + 16 + mAssessHistory.replied_plat_num.length() + mAssessHistory.not_replied_plat_num.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleTextView.setText(style);

        String plat_counts = mAssessHistory.plat_counts;
        // Start 5 is the length of the "已为您向 " prefix, so the range passed here lines up with the
        // plat_counts text.
        plat_countTextView.setText(Utils.changeColor(
                getActivity(),
                "已为您向 " + plat_counts + " 个平台提交",
                5,
                5 + plat_counts.length(),
                R.color.new_color));
        timeTextView.setText(mAssessHistory.create_time);
        // Start 6 covers "车辆状态", the full-width colon and the space, so the status colour starts
        // at the status value.
        car_statusTextView.setText(Utils.changeColor(
                getActivity(),
                "车辆状态： " + mAssessHistory.car_status,
                6,
                6 + mAssessHistory.car_status.length(),
                R.color.status_color));

        String filename = mCategoryData.getLogoByModer(mAssessHistory.model_slug);
        // The URL joins a fixed host, a path read from the app meta under "brand_model_logo_img"
        // and the logo file name. The query suffix carries width and height values of 100.
        String logo_url = "http://img.example/" + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img") + filename + "?imageView2/0/w/100/h/100";
        // The two drawables are what the view shows while loading and when there is no image.
        ImageLoad.LoadImage(mNetworkImageView, logo_url, R.drawable.car_loading, R.drawable.car_no);

        mLinearLayout.removeAllViews();
        // A list with zero or one platform hides the whole section, so one platform gets no row.
        // plat_list must not be null.
        if (mAssessHistory.plat_list.size() <= 1) {
            mLinearLayout.setVisibility(View.GONE);
        } else {
            mLinearLayout.setVisibility(View.VISIBLE);

            int size = mAssessHistory.plat_list.size();
            for (int i = 0; i < size; i++) {
                // This local view shadows the field. Each row is inflated with no parent and added
                // in list order.
                View view = mLayoutInflater.inflate(R.layout.plat_item, null);
                TextView text1 = (TextView) view.findViewById(R.id.text1);
                TextView text2 = (TextView) view.findViewById(R.id.text2);
                TextView text3 = (TextView) view.findViewById(R.id.text3);
                text1.setText(mAssessHistory.plat_list.get(i).getUpdate_time());
                text2.setText(mAssessHistory.plat_list.get(i).getPlat_name());
                text3.setText(mAssessHistory.plat_list.get(i).getStatus_str());

                mLinearLayout.addView(view);
            }
        }
        // The content is set before the request goes out, so the dialog shows at once. A request
        // is sent every time the dialog is created.
        dialog.setContentView(view);
        postData();
        return dialog;
    }

    /**
     * The network object is made only on the first call and reused after that. Because its
     * listener has empty callbacks, nothing in the dialog depends on the reply.
     */
    private void postData() {
        if (mNetwork == null) {
            mNetwork = new NetDataJson(new NetDataJson.OnNetDataJsonListener() {
                @Override
                public void onDataJsonUpdate(JSONObject jsonresult) {
                }

                @Override
                public void onDataJsonError(String message) {
                }
            });
        }

        mNetwork.setUrl("/mobile/history/get-sell-car-detail/");
        mNetwork.addParam("car_id", car_id);
        mNetwork.request("post");
    }
}
