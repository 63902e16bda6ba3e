/*
 * A single-choice list of cars for an order. Each row shows a car image, the per-car and per-time
 * charges from charge_info, and a check image whose selected state marks the chosen row. The
 * choice lives in selectPosition: it starts at 0, can be set through setData, and changes when a
 * row is tapped. After a tap, notifyDataSetChanged rebinds every visible row, so only the tapped
 * one is marked. Callers read the choice through getSelectPosition.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.bean.OrderCarData;

import java.util.List;

/**
 * 可选车辆列表,单选
 */
public class OrderCheckCarListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public ImageView checkImg;
        public ImageView car_img;
        public TextView price_by_num_tv;
        public TextView price_by_day_tv;
    }

    private Context mContext;
    private List<OrderCarData.DataBean> mDataBean;
    private LayoutInflater mLayoutInflater;
    /**
     * Index of the chosen row, defaulting to the first. A value outside the list's range leaves no
     * row marked.
     */
    private int selectPosition = 0;


    public OrderCheckCarListAdapter(List<OrderCarData.DataBean> dataBean, Context context) {
        mDataBean = dataBean;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and the selection together, then redraws.
     */
    public void setData(List<OrderCarData.DataBean> dataBean, int selectPosition) {
        this.mDataBean = dataBean;
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.order_check_car_item, null);
            holder = new ViewHolder();
            holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
            holder.car_img = (ImageView) convertView.findViewById(R.id.car_img);
            holder.price_by_num_tv = (TextView) convertView.findViewById(R.id.price_by_num_tv);
            holder.price_by_day_tv = (TextView) convertView.findViewById(R.id.price_by_day_tv);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        OrderCarData.DataBean source = mDataBean.get(position);
        convertView.setTag(R.id.tag_second, source);
        if (source != null) {
            holder.price_by_num_tv.setText("按辆收费:" + source.getCharge_info().getCar());
            holder.price_by_day_tv.setText("按时收费:" + source.getCharge_info().getTime());
            Glide.with(mContext).load(source.getImg()).placeholder(R.drawable.car_loading).error(R.drawable.car_loading).into(holder.car_img);
        }

        // The selected state is set on every bind, not only for the chosen row, so a recycled row
        // drops a stale check.
        if (selectPosition == position) {
            holder.checkImg.setSelected(true);
        } else {
            holder.checkImg.setSelected(false);
        }

        // A new listener is attached on each bind so it captures this row's current position, not
        // the one the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPosition = position;
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Returns the chosen index, which may be out of range if setData passed one.
     */
    public int getSelectPosition() {
        return selectPosition;
    }
}
