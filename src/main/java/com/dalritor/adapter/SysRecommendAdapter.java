/*
 * Binds recommended CarSource entries to rows of a VIP car list: thumbnail, title, price, a
 * numeric index with a rating style, certification and seller badges, tag badges, publish time,
 * and how many matching cars that source holds. Tapping the count opens CarListActivity for the
 * row's source, carrying the VipBuycarBean given at construction or through setSysData. setData
 * replaces the list and redraws; setSysData does not redraw, but the click handler reads
 * mSysBuycarBean at tap time, so the latest bean reaches rows already drawn. Each row view also
 * carries its CarSource under R.id.tag_second.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.CarListActivity;
import com.dalritor.bean.CarSource;
import com.dalritor.bean.VipBuycarBean;
import com.dalritor.utility.Utils;

import java.util.List;

public class SysRecommendAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    /**
     * Public and assigned as passed in; getCount treats null as an empty list.
     */
    public List<CarSource> mCarSourceList;
    private VipBuycarBean mSysBuycarBean;

    public SysRecommendAdapter(Context context, List<CarSource> CarSourceList, VipBuycarBean sysBuycarBean) {
        this.context = context;
        mCarSourceList = CarSourceList;
        mSysBuycarBean = sysBuycarBean;
        mInflater = LayoutInflater.from(context);
    }


    public void setData(List<CarSource> CarSourceList) {
        mCarSourceList = CarSourceList;
        notifyDataSetChanged();
    }

    /**
     * No redraw is needed here: the bean is read only inside the count click handler, when tapped.
     */
    public void setSysData(VipBuycarBean sysBuycarBean) {
        mSysBuycarBean = sysBuycarBean;
    }

    @Override
    public int getCount() {
        return mCarSourceList == null ? 0 : mCarSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        CarSourceViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder is stored under
        // R.id.tag_first so a reused row skips the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.vip_carlist_item, null);
            holder = new CarSourceViewHolder();
            holder.brandname = (TextView) convertView.findViewById(R.id.brand_name);
            holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
            holder.car_numTextView = (TextView) convertView.findViewById(R.id.car_num);
            holder.renzhengImageView = (ImageView) convertView.findViewById(R.id.renzheng);
            holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
            holder.pushTextView = (TextView) convertView.findViewById(R.id.push_time);
            holder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
            holder.tvGPJIndex = (TextView) convertView.findViewById(R.id.tv_index);
            holder.tvDomain = (TextView) convertView.findViewById(R.id.domain);
            holder.tuihuanImageView = (TextView) convertView.findViewById(R.id.tuihuan_img);
            holder.shiguImageView = (TextView) convertView.findViewById(R.id.shigu_img);
            holder.index_img = (ImageView) convertView.findViewById(R.id.index_img);
            holder.index_txt = (TextView) convertView.findViewById(R.id.index_txt);

            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            holder.shangImageView = (TextView) convertView.findViewById(R.id.shang_id);
            holder.zhibaoImageView = (ImageView) convertView.findViewById(R.id.zhibao_view);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (CarSourceViewHolder) convertView.getTag(R.id.tag_first);

        }
        CarSource source = mCarSourceList.get(position);
        // The bound CarSource rides on the row view, so code that holds only the View can reach
        // the item it shows.
        convertView.setTag(R.id.tag_second, source);

        int carNum = source.car_num;
        // Counts above 100 show "100+"; exactly 100 takes the else branch and shows the number.
        // Here the span 4 to 10 runs from the space before "100+" to just past the space after it.
        if (carNum > 100) {
            String title = "他家共有 100+ 辆车符合您";
            holder.car_numTextView.setText(Utils.changeColor(context, title, 4, 10, R.color.new_color));
        } else {
            String title = "他家共有 " + carNum + " 辆车符合您";
            // The span covers only the digits after the 5-character lead-in: carNum 35 gives size
            // 2 and span 5 to 7.
            int size = (carNum + "").length();
            holder.car_numTextView.setText(Utils.changeColor(context, title, 5, 5 + size, R.color.new_color));
        }
        holder.car_numTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list by the captured position when tapped, and passes the row's source
                // as "domain" with type "vip_domain".
                Intent intent = new Intent(context, CarListActivity.class);
                intent.putExtra("type", "vip_domain");
                intent.putExtra("mVipBuycarBean", mSysBuycarBean);
                intent.putExtra("domain", mCarSourceList.get(position).mSource);
                context.startActivity(intent);
            }
        });
        // Certified rows always show the badge; a dealer_category other than "dealer" or "4s" gets
        // R.drawable.trans.
        if (source.is_certify) {
            if ("dealer".equals(source.dealer_category)) {
                holder.renzhengImageView.setImageResource(R.drawable.renzheng);
            } else if ("4s".equals(source.dealer_category)) {
                holder.renzhengImageView.setImageResource(R.drawable.renzheng_4s);
            } else {
                holder.renzhengImageView.setImageResource(R.drawable.trans);
            }
            holder.renzhengImageView.setVisibility(View.VISIBLE);
        } else {
            holder.renzhengImageView.setVisibility(View.GONE);
        }
        // A warranty tag takes the badge slot: the seller-type badge appears only when that tag is
        // absent.
        if (source.mQsTags.contains("质保")) {
            holder.zhibaoImageView.setVisibility(View.VISIBLE);
            holder.shangImageView.setVisibility(View.GONE);
        } else {
            holder.zhibaoImageView.setVisibility(View.GONE);
            holder.shangImageView.setVisibility(View.VISIBLE);

            // Personal sellers get one label and background; dealer, cpo and odealer share
            // another; any other type hides the badge that was just made visible.
            if ("personal".equals(source.mSourceType)) {
                holder.shangImageView.setText("个");
                holder.shangImageView.setBackgroundResource(R.drawable.sort_ge);
                holder.shangImageView.setTextColor(context.getResources().getColor(R.color.white));
            } else if ("dealer".equals(source.mSourceType) || "cpo".equals(source
                    .mSourceType) || "odealer".equals(source.mSourceType)) {
                holder.shangImageView.setText("商");
                holder.shangImageView.setBackgroundResource(R.drawable.sort_shang);
                holder.shangImageView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.shangImageView.setVisibility(View.GONE);
            }
        }
        holder.brandname.setText(source.model_zh);

        // 构建基本信息
        holder.timeTextView.setText(source.getmYear() + "年上牌/" + source.getmMile() + "万公里");
        // An empty model_detail_zh falls back to the listing title; any other value is shown as
        // is.
        if ("".equals(source.model_detail_zh)) {
            holder.tvCarTitle.setText(source.getmTitle());

        } else {
            holder.tvCarTitle.setText(source.model_detail_zh);

        }
        holder.tvCarPrice.setText(String.valueOf(source.mPrice));
        holder.tvGPJIndex.setText(String.valueOf(source.mGpjIndex));
        // All three index views are made visible first because a recycled row may have had them
        // hidden by the index <= 0 branch.
        holder.tvGPJIndex.setVisibility(View.VISIBLE);
        holder.index_txt.setVisibility(View.VISIBLE);
        holder.index_img.setVisibility(View.VISIBLE);
        double index = source.mGpjIndex;
        // Bands: above 0 and below 7, and from 7 to below 9, colour the number and set the icon
        // but keep the text label hidden; 9 and above also shows the label; 0 or below hides all
        // three. Example: 8.5 takes the second band.
        if (index > 0.0 && index < 7.0) {
            holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.bad_color));
            holder.index_txt.setText("不推荐");
            holder.index_txt.setTextColor(context.getResources().getColor(R.color.bad_color));
            holder.index_txt.setBackgroundResource(R.drawable.bad_bg);
            holder.index_img.setImageResource(R.drawable.bad_img);
            holder.index_txt.setVisibility(View.GONE);
        } else if (index < 9.0 && index >= 7.0) {
            holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.yiban_color));
            holder.index_txt.setText("一般");
            holder.index_txt.setTextColor(context.getResources().getColor(R.color.yiban_color));
            holder.index_txt.setBackgroundResource(R.drawable.yiban_bg);
            holder.index_img.setImageResource(R.drawable.yiban_img);
            holder.index_txt.setVisibility(View.GONE);
        } else if (index >= 9.0) {
            holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.tuijian_color));
            holder.index_txt.setText("超值");
            holder.index_txt.setTextColor(context.getResources().getColor(R.color.tuijian_color));
            holder.index_txt.setBackgroundResource(R.drawable.tuijian_bg);
            holder.index_img.setImageResource(R.drawable.tuijian_img);
            holder.index_txt.setVisibility(View.VISIBLE);
        } else if (index <= 0.0) {
            holder.tvGPJIndex.setVisibility(View.GONE);
            holder.index_txt.setVisibility(View.GONE);
            holder.index_img.setVisibility(View.GONE);
        }
        // Each tag badge is set both ways, so a recycled row never keeps a badge from the car it
        // showed before.
        if (source.mQsTags.contains("可退换")) {
            holder.tuihuanImageView.setVisibility(View.VISIBLE);
        } else {
            holder.tuihuanImageView.setVisibility(View.GONE);
        }
        if (source.mQsTags.contains("无大事故")) {
            holder.shiguImageView.setVisibility(View.VISIBLE);
        } else {
            holder.shiguImageView.setVisibility(View.GONE);
        }
        holder.tvDomain.setText(source.mSource);
        // The publish timestamp and the current time are both passed, so the label is computed at
        // bind time and changes only when the row is rebound.
        String timetitle = Utils.getTimeByTimestamp(source.pub_timestamp, System.currentTimeMillis());
        holder.pushTextView.setText(timetitle);
        // 加载图片
        String uri = source.mUrl + "?imageMogr2/thumbnail/!50p";
        // Glide shows car_loading until the image arrives, then center-crops and fades it in;
        // loading into the holder's ImageView lets a reused row replace the earlier request for
        // that view.
        Glide.with(context).load(uri).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder
                .imgThumbnail);
        return convertView;
    }

    /**
     * Cached child views of one row, kept under R.id.tag_first on the row view.
     */
    public class CarSourceViewHolder {
        public ImageView imgThumbnail;
        public TextView car_numTextView;
        public TextView tvCarTitle;
        public TextView tvCarPrice;
        public TextView tvGPJIndex;
        public TextView tvDomain;
        public ImageView renzhengImageView;
        public TextView timeTextView;
        public ImageView zhibaoImageView;
        public TextView shangImageView;
        public TextView brandname;
        public TextView pushTextView;
        public TextView tuihuanImageView;
        public TextView shiguImageView;
        public TextView index_txt;
        public ImageView index_img;


    }
}
