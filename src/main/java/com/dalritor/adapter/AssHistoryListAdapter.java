/*
 * Binds a list of AssessHistory records to rows showing model, price, mileage and year, creation
 * time and a network-loaded picture. The list arrives through setData, which also triggers the
 * redraw; until then getCount reports zero rows. Pictures go through the Volley ImageLoader the
 * caller passes in, shown in one NetworkImageView2 per row.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.utility.NetworkImageView2;

import java.util.List;

public class AssHistoryListAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    Context context;
    ImageLoader mImageLoader;
    public List<AssessHistory> mAssessHistoryList;

    public AssHistoryListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mImageLoader = imageLoader;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it appear only after another
     * notifyDataSetChanged.
     */
    public void setData(List<AssessHistory> list) {
        this.mAssessHistoryList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is null before setData, which reads as an empty list, so getView is not
        // reached.
        return mAssessHistoryList == null ? 0 : mAssessHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Fetched before the recycle check because both branches bind the same record.
        AssessHistory ah = mAssessHistoryList.get(position);
        CarSourceViewHolder holder;
        // New rows are inflated and their child views cached once in a holder; recycled rows carry
        // that holder in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_ass_history_list, null);
            holder = new CarSourceViewHolder();
            holder.carSourceImage = (NetworkImageView2) convertView.findViewById(R.id.pic);
            holder.carSourceTitle = (TextView) convertView.findViewById(R.id.carName);
            holder.carSourcePrice = (TextView) convertView.findViewById(R.id.price);
            holder.carSourceTime = (TextView) convertView.findViewById(R.id.date);
            holder.desT = (TextView) convertView.findViewById(R.id.des);
            convertView.setTag(holder);
        } else {
            holder = (CarSourceViewHolder) convertView.getTag();
        }
        holder.carSourceTitle.setText(ah.model + " " + ah.model_detail);
        // The price gets a 万 unit suffix. The description line joins mileage and registration
        // year, so mile 3.5 renders as "3.5 万公里/" followed by the year and its suffix.
        holder.carSourcePrice.setText(ah.eval_price + "万");
        holder.desT.setText(ah.mile + " 万公里/" + ah.year + "年上牌");
        holder.carSourceTime.setText(ah.create_time);
        /* 加载图片 */
        holder.carSourceImage.setImageUrl(ah.url, mImageLoader);
        return convertView;
    }

    /**
     * Caches the five child views of one row so that getView avoids repeated findViewById calls.
     */
    public class CarSourceViewHolder {
        public NetworkImageView2 carSourceImage;
        public TextView carSourceTitle;
        public TextView carSourcePrice;
        public TextView carSourceTime;
        public TextView desT;
    }
}
