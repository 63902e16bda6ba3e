/*
 * Backs the new-car listing. Each NewCarList.ResultsBean becomes a row of
 * R.layout.new_car_list_item showing model, trim, discounted price, monthly payment, the official
 * price struck through, a trade-in badge and a thumbnail. The adapter starts empty and receives
 * its list later through setData. getCount treats a null list as zero rows, so the list view can
 * be attached before data arrives. Rows are recycled through a CarSourceViewHolder kept under
 * R.id.tag_first, and the bound item is stored under R.id.tag_second.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.data.NewCarList;

import java.util.List;

/**
 * 新车展示页面的车款adapter
 */
public class NewCarSourceListAdapter extends BaseAdapter {

    /**
     * Public, so callers can read it directly. It stays null until setData is first called.
     */
    public List<NewCarList.ResultsBean> mCarSourceList;
    private LayoutInflater mInflater;
    private Context context;

    public NewCarSourceListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<NewCarList.ResultsBean> CarSourceList) {
        mCarSourceList = CarSourceList;
        notifyDataSetChanged();
    }

    /**
     * Holds one row's child views, so recycled rows avoid repeated findViewById lookups.
     */
    public class CarSourceViewHolder {

        public ImageView imgThumbnail;
        public TextView tvCarTitle;
        public TextView tvCarPrice;
        public TextView brandname;
        public TextView guide_price_tv;
        public TextView official_price_tv;
        public TextView old_car_change_tv;

    }

    @Override
    public int getCount() {
        // A null list (before setData) yields zero rows, which also keeps getView from ever
        // indexing a null list.
        return mCarSourceList == null ? 0 : mCarSourceList.size();
    }

    @Override
    public NewCarList.ResultsBean getItem(int position) {
        return mCarSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarSourceViewHolder holder;

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.new_car_list_item, null);
            holder = new CarSourceViewHolder();
            holder.brandname = (TextView) convertView.findViewById(R.id.brand_name);
            holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
            holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
            holder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
            holder.guide_price_tv = (TextView) convertView.findViewById(R.id.guide_price_tv);
            holder.old_car_change_tv = (TextView) convertView.findViewById(R.id.old_car_change_tv);
            holder.official_price_tv = (TextView) convertView.findViewById(R.id.official_price_tv);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (CarSourceViewHolder) convertView.getTag(R.id.tag_first);
        }

        NewCarList.ResultsBean source = mCarSourceList.get(position);
        convertView.setTag(R.id.tag_second, source);

        holder.brandname.setText(source.getModel());
        holder.tvCarTitle.setText(source.getModel_detail());
        // Prices carry the 万 unit (ten thousand). For example, a value of 12.5 shows as 12.5万.
        holder.guide_price_tv.setText(source.getConc_price() + "万");
        holder.tvCarPrice.setText(source.getLow_month_pay());
        holder.official_price_tv.setText("官方价" + source.getPrice() + "万");
        // setPaintFlags replaces the whole flag set, so anti-aliasing is set together with
        // strikethrough or it would be lost.
        holder.official_price_tv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Visibility is set in both branches because a recycled row may still show the badge from
        // its previous item.
        if (source.isIs_displaced()) {
            holder.old_car_change_tv.setVisibility(View.VISIBLE);
        } else {
            holder.old_car_change_tv.setVisibility(View.GONE);
        }
        // Shows car_loading until the image arrives, then center-crops it and cross-fades it in.
        Glide.with(context).load(source.getImage_url()).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder.imgThumbnail);

        return convertView;
    }
}
