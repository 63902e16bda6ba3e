/*
 * Lists the cars the user has already contacted as rows with a thumbnail, title, time, mileage,
 * price, city, delisted marker and the contact method. Each row also has a result area. When
 * contact_result is set, it shows that text and is not clickable. Otherwise it shows a 设置结果 prompt
 * and an icon, and a click goes to the shared listener, which calls showPopup on the hosting
 * ContractActivity. The clicked view carries the row position in its tag.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.ContractActivity;
import com.dalritor.bean.AssessHistory;

import java.util.List;

/**
 * 已联系车辆列表
 */
public class ContractAdapter extends BaseAdapter {

    private List<AssessHistory> mAssessHistories;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    /**
     * One listener serves all rows; it casts mContext to ContractActivity, so the adapter must be
     * built with that activity as its context before any result area is clicked.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ContractActivity contractActivity = (ContractActivity) mContext;
            contractActivity.showPopup(v);
        }
    };

    public ContractAdapter(List<AssessHistory> assessHistories, Context
            context) {
        mAssessHistories = assessHistories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<AssessHistory> mAssessHistories) {
        this.mAssessHistories = mAssessHistories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAssessHistories.size();
    }

    @Override
    public Object getItem(int i) {
        return mAssessHistories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A recycled row keeps its old visibilities and listener, so every branch below sets both
     * outcomes explicitly.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.contract_item, null);

            viewHolder = new ViewHolder();
            viewHolder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);//图片
            viewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);//标题，车型，
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);//时间
            viewHolder.mileTextView = (TextView) convertView.findViewById(R.id.mile);//公里数
            viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.price);//价格
            viewHolder.domainTextView = (TextView) convertView.findViewById(R.id.domain);//地区
            viewHolder.reviewTextView = (TextView) convertView.findViewById(R.id.review);//是否下架
            viewHolder.contract_typeTextView = (TextView) convertView.findViewById(R.id.contract_type);//联系方式
            viewHolder.settingTextView = (TextView) convertView.findViewById(R.id.setting);
            viewHolder.settingImageView = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.settingView = convertView.findViewById(R.id.setting_layout);
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        AssessHistory source = mAssessHistories.get(i);
        convertView.setTag(R.id.tag_second, source);

        //下架
        if ("false".equals(source.review)) {
            viewHolder.reviewTextView.setVisibility(View.GONE);
        } else {
            viewHolder.reviewTextView.setText("已下架");
            viewHolder.reviewTextView.setVisibility(View.VISIBLE);
        }

        // An empty or null city hides the label; otherwise, for example, city 上海 shows 上海车源.
        if (TextUtils.isEmpty(source.city)) {
            viewHolder.domainTextView.setVisibility(View.GONE);
        } else {
            viewHolder.domainTextView.setVisibility(View.VISIBLE);
            viewHolder.domainTextView.setText(source.city + "车源");
        }

        viewHolder.tvCarTitle.setText(source.title);
        viewHolder.mileTextView.setText(source.year + "年上牌/" + source.mile + "万公里");
        viewHolder.timeTextView.setText(source.create_time);
        viewHolder.priceTextView.setText(source.price);


        // Only "phone" and "message" produce a label (已电话联系 or 已短信联系); any other type, null
        // included, hides it.
        if ("phone".equals(source.type)) {
            viewHolder.contract_typeTextView.setVisibility(View.VISIBLE);
            viewHolder.contract_typeTextView.setText("已电话联系");
        } else if ("message".equals(source.type)) {
            viewHolder.contract_typeTextView.setVisibility(View.VISIBLE);
            viewHolder.contract_typeTextView.setText("已短信联系");
        } else {
            viewHolder.contract_typeTextView.setVisibility(View.GONE);
        }


        // A recorded result turns the area into plain text: the icon is hidden and the listener
        // removed so a recycled row cannot open the popup for a finished contact.
        if (!TextUtils.isEmpty(source.contact_result)) {
            viewHolder.settingTextView.setText(source.contact_result);
            viewHolder.settingImageView.setVisibility(View.GONE);
            viewHolder.settingView.setOnClickListener(null);
        } else {
            viewHolder.settingTextView.setText("设置结果");
            viewHolder.settingImageView.setVisibility(View.VISIBLE);
            viewHolder.settingView.setOnClickListener(mOnClickListener);
            // The position is tagged as an Integer on the clicked area, because the shared
            // listener receives only the View.
            viewHolder.settingView.setTag(i);
        }

        // Glide shows car_loading until the image from url arrives, crops it to fill the view and
        // fades it in.
        Glide.with(mContext)
                .load(source.url)
                .placeholder(R.drawable.car_loading)
                .centerCrop()
                .crossFade()
                .into(viewHolder.imgThumbnail);

        return convertView;
    }

    public static class ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvCarTitle;
        public TextView timeTextView;
        public TextView mileTextView;
        public TextView priceTextView;
        public TextView domainTextView;//车源的地区
        public TextView reviewTextView;//是否下架
        public TextView contract_typeTextView;//联系方式
        public TextView settingTextView;//设置按钮
        public ImageView settingImageView;//设置按钮图标
        public View settingView;
    }
}
