/*
 * Supplies the rows of a car-selection list from a list of ChatCarBean. getCount and getItem read
 * that list directly. getView inflates a chat_car_item row or reuses a recycled one, keeps the
 * row's text views in a ViewHolder, and fills in the title, the registration year with mileage,
 * and the formatted publish time. setData replaces the whole list and asks the list view to
 * redraw.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.ChatCarBean;
import com.dalritor.utility.TimeUtils;

import java.util.List;

/**
 * 选择车辆列表数据
 */
public class ChatCarListAdapter extends BaseAdapter {

    /**
     * Stored by reference from the constructor or setData, so it must not be null; edits the
     * caller makes to it only appear after notifyDataSetChanged.
     */
    private List<ChatCarBean> mChatCarBean;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public ChatCarListAdapter(List<ChatCarBean> assessHistories, Context
            context) {
        mChatCarBean = assessHistories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<ChatCarBean> mChatCarBean) {
        this.mChatCarBean = mChatCarBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mChatCarBean.size();
    }

    @Override
    public Object getItem(int i) {
        return mChatCarBean.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // A new row is built only when the list view has none to recycle; passing a null
            // parent means the layout's root layout parameters are not applied.
            convertView = mLayoutInflater.inflate(R.layout.chat_car_item, null);

            viewHolder = new ViewHolder();
            viewHolder.carStatus = (TextView) convertView.findViewById(R.id.car_status);//状态
            viewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);//标题，车型，
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);//发布时间
            viewHolder.mileTextView = (TextView) convertView.findViewById(R.id.message_txt);//里程
            // The holder is cached under tag_first so a recycled row skips the findViewById
            // lookups; the else branch depends on every row having been tagged here.
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        ChatCarBean source = mChatCarBean.get(i);
        // The bean is stored under a second tag key so code that only has the row View can get
        // back to its data without the position.
        convertView.setTag(R.id.tag_second, source);
        // A null element leaves a recycled row showing the texts of whatever bean it last
        // displayed.
        if (source != null) {

            viewHolder.tvCarTitle.setText(source.title);
            // Year and mileage are joined into one label, for example year 2015 and mile 3.5 give
            // 2015年上牌/3.5万公里.
            viewHolder.mileTextView.setText(source.year + "年上牌/" + source.mile + "万公里");
            viewHolder.timeTextView.setText(TimeUtils.timeFormat(source.pub_time));

        }


        return convertView;
    }

    public static class ViewHolder {
        public TextView tvCarTitle;
        public TextView timeTextView;
        public TextView mileTextView;
        public TextView carStatus;
    }
}
