/*
 * Renders price-change reminder entries as car listing rows: thumbnail, model and title, price,
 * mileage and year, plate domain and relative publish time. Each row also carries badges for
 * review status, dealer certification, warranty and seller type. The list is supplied through
 * setData, which also redraws; until then getCount reports zero. Each row keeps its view holder
 * under tag_first and its current entry under tag_second, so other code can read the bound entry
 * from the row view. Thumbnails load through Glide with a fixed image-processing query appended to
 * each address.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.bean.RecordBean;
import com.dalritor.utility.Utils;

import java.util.List;

public class PriceChangeAdapter extends BaseAdapter  {
    private Context context;
    private LayoutInflater mInflater;
    /** 数据 */
    public List<RecordBean.DataEntity.PriceChangeRemindsEntity> mCarSourceList;

    public PriceChangeAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<RecordBean.DataEntity.PriceChangeRemindsEntity> CarSourceList) {
        this.mCarSourceList = CarSourceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return mCarSourceList == null ? 0 : mCarSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarSourceViewHolder carSourceViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.price_change_item,
                    null);
            carSourceViewHolder = new CarSourceViewHolder();
            carSourceViewHolder.brandname = (TextView) convertView
                    .findViewById(R.id.brand_name);

            carSourceViewHolder.review = (TextView) convertView.findViewById(R.id.review);
            carSourceViewHolder.imgThumbnail = (ImageView) convertView
                    .findViewById(R.id.pic);
            carSourceViewHolder.renzhengImageView=(ImageView) convertView
                    .findViewById(R.id.renzheng);
            carSourceViewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
            carSourceViewHolder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
            carSourceViewHolder.tvDomain = (TextView) convertView.findViewById(R.id.domain);
            carSourceViewHolder.mileTextView=(TextView) convertView.findViewById(R.id.mile_text);
            carSourceViewHolder.shangTextView=(TextView) convertView.findViewById(R.id.shang_id);
            carSourceViewHolder.zhibaoTextView=(ImageView) convertView.findViewById(R.id.zhibao_view);
            carSourceViewHolder.timeTextView=(TextView) convertView.findViewById(R.id.push_time);
            // Keyed tags are used because the row also carries its entry under tag_second, and a
            // plain setTag would leave only one slot.
            convertView.setTag(R.id.tag_first, carSourceViewHolder);
        } else {
            carSourceViewHolder = (CarSourceViewHolder) convertView
                    .getTag(R.id.tag_first);
        }

        // Rebound on every call so a recycled row always points at the entry it now shows.
        convertView.setTag(R.id.tag_second, mCarSourceList.get(position));
        // Only rows with status "review" show the review marker; every other status hides it.
        if ("review".equals(mCarSourceList.get(position).getStatus())) {
            carSourceViewHolder.review.setVisibility(View.VISIBLE);
        } else {
            carSourceViewHolder.review.setVisibility(View.GONE);
        }

        // Certified entries always show the badge. The dealer and 4s categories pick their own
        // icons, and any other category gets the trans drawable. Uncertified entries hide the
        // badge.
        if(mCarSourceList.get(position).isIs_certify()){
            if ("dealer".equals(mCarSourceList.get(position).getDealer_category())) {
                carSourceViewHolder.renzhengImageView.setImageResource(R.drawable.renzheng);
            } else if("4s".equals(mCarSourceList.get(position).getDealer_category())){
                carSourceViewHolder.renzhengImageView.setImageResource(R.drawable.renzheng_4s);
            }else{

                carSourceViewHolder.renzhengImageView.setImageResource(R.drawable.trans);
            }
            carSourceViewHolder.renzhengImageView.setVisibility(View.VISIBLE);
        }else{
            carSourceViewHolder.renzhengImageView.setVisibility(View.GONE);
        }
        // A 质保 (warranty) tag shows the warranty icon in place of the seller-type label, so the
        // two are never visible together.
        if(mCarSourceList.get(position).getQs_tags().contains("质保")){
            carSourceViewHolder.zhibaoTextView.setVisibility(View.VISIBLE);
            carSourceViewHolder.shangTextView.setVisibility(View.GONE);
        }else {
            carSourceViewHolder.zhibaoTextView.setVisibility(View.GONE);
            carSourceViewHolder.shangTextView.setVisibility(View.VISIBLE);
            // personal maps to 个, and dealer, cpo or odealer map to 商, each with its own
            // background; any other source type hides the label that was just made visible.
            if("personal".equals(mCarSourceList.get(position).getSource_type())){
                carSourceViewHolder.shangTextView.setText("个");
                carSourceViewHolder.shangTextView.setBackgroundResource(R.drawable.sort_ge);
                carSourceViewHolder.shangTextView.setTextColor(context.getResources().getColor(R.color.white));

            }else if ("dealer".equals(mCarSourceList.get(position).getSource_type())||"cpo".equals(mCarSourceList.get(position).getSource_type())||"odealer".equals(mCarSourceList.get(position).getSource_type())){
                carSourceViewHolder.shangTextView.setText("商");
                carSourceViewHolder.shangTextView.setBackgroundResource(R.drawable.sort_shang);
                carSourceViewHolder.shangTextView.setTextColor(context.getResources().getColor(R.color.white));
            }else {
                carSourceViewHolder.shangTextView.setVisibility(View.GONE);
            }
        }
        carSourceViewHolder.brandname.setText(mCarSourceList.get(position).getModel_slug_zh());
        // Mileage and year share one line; a mile of 3.5 and a year of 2015 give "3.5万公里/2015年".
        carSourceViewHolder.mileTextView.setText(mCarSourceList.get(position).getMile()+"万公里/"+mCarSourceList.get(position).getYear()+"年");
        // Only an exactly empty detailed model name falls back to the listing title.
        if("".equals(mCarSourceList.get(position).getModel_detail_slug_zh())){
            carSourceViewHolder.tvCarTitle.setText(mCarSourceList.get(position).getTitle());
        }else {
            carSourceViewHolder.tvCarTitle.setText(mCarSourceList.get(position).getModel_detail_slug_zh());
        }
        carSourceViewHolder.tvCarPrice.setText(String.valueOf(mCarSourceList.get(position).getPrice()));
        carSourceViewHolder.tvDomain.setText(mCarSourceList.get(position).getDomain());
        // The publish timestamp is rendered relative to the current time by
        // Utils.getTimeByTimestamp.
        String timetitle= Utils.getTimeByTimestamp(mCarSourceList.get(position).getPub_timestamp(),System.currentTimeMillis());
        carSourceViewHolder.timeTextView.setText(timetitle);
        String uri = mCarSourceList.get(position).getThumbnail() + "?imageMogr2/thumbnail/!50p";

        // car_loading shows while the image loads, centerCrop fills the slot, and crossFade blends
        // the loaded image in.
        Glide.with(context)
                .load(uri)
                .placeholder(R.drawable.car_loading)
                .centerCrop()
                .crossFade()
                .into(carSourceViewHolder.imgThumbnail);

        return convertView;
    }

    /**
     * Created once per inflated row and reused while the row is recycled.
     */
    public class CarSourceViewHolder {
        /** 车商车源封面图 */
        public ImageView imgThumbnail;
        /** 车商认证标识图标   ,质保服务*/
        public ImageView renzhengImageView,zhibaoTextView;


        public TextView
                /** 车源名称 */
                tvCarTitle,
                /** 车源报价 */
                tvCarPrice, timeTextView,review,
                shangTextView,
                // 车型
                brandname,
                mileTextView,
                // 上牌地
                tvDomain;


    }
}
