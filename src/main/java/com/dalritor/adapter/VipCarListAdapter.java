/*
 * Fills ListView rows with dealer car listings, one CarSource per row, showing seller badges,
 * price, a value index, quality tags, listing age and a thumbnail. setData supplies the list that
 * getCount and getView read. getView inflates vip_carlist_item only when no view is recycled,
 * keeps its holder under tag_first, and stores the row's current CarSource under tag_second. The
 * VipBuycarBean given to the constructor is never displayed. It is only passed on, together with
 * the row's source domain, when the car-count line is tapped to open CarListActivity.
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

public class VipCarListAdapter extends BaseAdapter {
    /**
     * Buy criteria that are forwarded unchanged in the intent when a row's count line is tapped.
     */
    private VipBuycarBean mVipBuycarBean;
    private Context context;
    private LayoutInflater mInflater;
    public List<CarSource> mCarSourceList;

    public VipCarListAdapter(Context context, VipBuycarBean bean) {
        this.context = context;
        this.mVipBuycarBean = bean;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * 添加数据
     *
     * @param CarSourceList
     */
    public void setData(List<CarSource> CarSourceList) {
        mCarSourceList = CarSourceList;
        notifyDataSetChanged();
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
        if (null == convertView) {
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
            // Keyed tags let the holder and the row's data item sit on the same view without
            // overwriting each other.
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (CarSourceViewHolder) convertView.getTag(R.id.tag_first);
        }
        CarSource source = mCarSourceList.get(position);
        // Reset on every bind, so a recycled view always carries the CarSource it currently
        // displays.
        convertView.setTag(R.id.tag_second, source);
        int car_num = source.car_num;
        // Counts above 100 are capped in the text. The colored span covers offsets 4 to 10 of the
        // fixed string, that is the capped number and the spaces around it.
        if (car_num > 100) {
            String title = "他家共有 100+ 辆车适合您";
            holder.car_numTextView.setText(Utils.changeColor(context, title, 4, 10, R.color.new_color));
        } else {
            String title = "他家共有 " + car_num + " 辆车适合您";
            // The number starts at offset 5, after the four-character prefix and a space, so the
            // span ends after its digit count. For 37 the length is 2, so offsets 5 to 7 are
            // colored.
            int length = ("" + car_num).length();
            holder.car_numTextView.setText(Utils.changeColor(context, title, 5, length + 5, R.color.new_color));
        }


        // Each bind sets a new listener that replaces the one from the row's previous item. It
        // reads the list at click time with the captured position, so it uses whatever list
        // setData has installed by then.
        holder.car_numTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CarListActivity.class);
                intent.putExtra("type", "vip_domain");
                intent.putExtra("mVipBuycarBean", mVipBuycarBean);
                intent.putExtra("domain", mCarSourceList.get(position).mSource);
                context.startActivity(intent);
            }
        });


        // Certified sellers get an icon chosen by dealer category; any other category gets a
        // transparent drawable so the view keeps its space. Uncertified sellers have the icon
        // removed from the layout.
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

        // 是否有质保
        if (source.mQsTags.contains("质保")) {
            holder.zhibaoImageView.setVisibility(View.VISIBLE);
            holder.shangImageView.setVisibility(View.GONE);
        } else {
            holder.zhibaoImageView.setVisibility(View.GONE);
            holder.shangImageView.setVisibility(View.VISIBLE);

            // Without the warranty tag, the text badge shows a personal mark for "personal" and a
            // dealer mark for dealer, cpo or odealer. It is hidden for any other type, including
            // null, because the literals are on the left.
            if ("personal".equals(source.mSourceType)) {
                holder.shangImageView.setText("个");
                holder.shangImageView.setBackgroundResource(R.drawable.sort_ge);
                holder.shangImageView.setTextColor(context.getResources().getColor(R.color.white));
            } else if ("dealer".equals(source.mSourceType) || "cpo".equals(source.mSourceType) || "odealer".equals(source.mSourceType)) {
                holder.shangImageView.setText("商");
                holder.shangImageView.setBackgroundResource(R.drawable.sort_shang);
                holder.shangImageView.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.shangImageView.setVisibility(View.GONE);
            }
        }


        holder.brandname.setText(source.model_zh);
        holder.timeTextView.setText(source.getmYear() + "年上牌" + "/" + source.getmMile() + "万公里");
        // Only the exact empty string falls back to the title; a null model_detail_zh goes
        // straight to setText.
        if ("".equals(source.model_detail_zh)) {
            holder.tvCarTitle.setText(source.getmTitle());
        } else {
            holder.tvCarTitle.setText(source.model_detail_zh);
        }

        holder.tvCarPrice.setText(String.valueOf(source.mPrice));

        // All three index views are made visible first, because a recycled row may have hidden
        // them for an earlier item that had no index.
        holder.tvGPJIndex.setText(String.valueOf(source.mGpjIndex));
        holder.tvGPJIndex.setVisibility(View.VISIBLE);
        holder.index_txt.setVisibility(View.VISIBLE);
        holder.index_img.setVisibility(View.VISIBLE);
        // Bands: an index of 0 or below hides all three views, above 0 and below 7 gets the bad
        // style, 7 up to 9 the medium style, and 9 or above the value style. The label is visible
        // only in the top band. For example, 8.5 gets the medium color and image with no label,
        // while 9.2 also shows the label.
        double index = source.mGpjIndex;
        // 没有指数时隐藏
        if (index <= 0) {
            holder.tvGPJIndex.setVisibility(View.GONE);
            holder.index_txt.setVisibility(View.GONE);
            holder.index_img.setVisibility(View.GONE);
        } else if (index < 7) {
            holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.bad_color));
            holder.index_txt.setText("不推荐");
            holder.index_txt.setTextColor(context.getResources().getColor(R.color.bad_color));
            holder.index_txt.setBackgroundResource(R.drawable.bad_bg);
            holder.index_img.setImageResource(R.drawable.bad_img);
            holder.index_txt.setVisibility(View.GONE);
        } else if (index < 9 && index >= 7) {
            holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.yiban_color));
            holder.index_txt.setText("一般");
            holder.index_txt.setTextColor(context.getResources().getColor(R.color.yiban_color));
            holder.index_txt.setBackgroundResource(R.drawable.yiban_bg);
            holder.index_img.setImageResource(R.drawable.yiban_img);
            holder.index_txt.setVisibility(View.GONE);
        } else if (index >= 9) {
            holder.tvGPJIndex.setTextColor(context.getResources().getColor(R.color.tuijian_color));
            holder.index_txt.setText("超值");
            holder.index_txt.setTextColor(context.getResources().getColor(R.color.tuijian_color));
            holder.index_txt.setBackgroundResource(R.drawable.tuijian_bg);
            holder.index_img.setImageResource(R.drawable.tuijian_img);
            holder.index_txt.setVisibility(View.VISIBLE);
        }

        // Each tag-driven badge is set both visible and gone across the branches on every bind, so
        // recycled rows never keep a previous item's badge.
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
        // The listing age text comes from Utils.getTimeByTimestamp, using pub_timestamp and the
        // current clock.
        String timetitle = Utils.getTimeByTimestamp(source.pub_timestamp, System.currentTimeMillis());
        holder.pushTextView.setText(timetitle);
        // A fixed thumbnail query is appended to the image URL instead of loading the full image.
        String uri = source.mUrl + "?" + "imageMogr2/thumbnail/!50p";

        // Glide shows the placeholder until loading finishes, then crops to fill the view. Loading
        // into the same ImageView on a recycled row replaces that view's earlier request.
        Glide.with(context).load(uri).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder.imgThumbnail);
        return convertView;
    }

    /**
     * Holder for vip_carlist_item. Several fields named as images are TextViews, matching the
     * casts in getView.
     */
    public class CarSourceViewHolder {
        public ImageView zhibaoImageView;
        public TextView shiguImageView;
        public TextView tuihuanImageView;
        public ImageView index_img;
        public TextView index_txt;
        public ImageView renzhengImageView;
        public TextView brandname;
        public ImageView imgThumbnail;
        public TextView car_numTextView;
        public TextView tvDomain;
        public TextView shangImageView;
        public TextView pushTextView;
        public TextView timeTextView;
        public TextView tvCarTitle;
        public TextView tvCarPrice;
        public TextView tvGPJIndex;

    }
}
