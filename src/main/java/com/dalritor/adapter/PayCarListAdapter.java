/*
 * Lists candidate cars for payment by title, marking one row as chosen through the selected state
 * of its check image. Rows have no click handling. The selection changes only when setData
 * supplies a new list and index, which redraws the list.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.ChatCarBean;

import java.util.List;

/**
 * 支付车辆列表,标出选中项
 */
public class PayCarListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView tvCarTitle;
        public ImageView checkImg;
    }

    private Context mContext;
    private List<ChatCarBean> mChatCarBean;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to 0, so the first row is marked until setData sets another index.
     */
    private int selectPosition;

    public PayCarListAdapter(List<ChatCarBean> assessHistories, Context context) {
        mChatCarBean = assessHistories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and the chosen index together. The list must be non-null because getCount
     * reads its size directly.
     */
    public void setData(List<ChatCarBean> mChatCarBean, int selectPosition) {
        this.mChatCarBean = mChatCarBean;
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mChatCarBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mChatCarBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.pay_car_item, null);
            holder = new ViewHolder();
            holder.checkImg = (ImageView) convertView.findViewById(R.id.check_img);
            holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        ChatCarBean source = mChatCarBean.get(position);
        convertView.setTag(R.id.tag_second, source);
        // The check is cleared explicitly on unchosen rows, so a recycled view does not keep an
        // old mark. Null items leave both title and check untouched.
        if (source != null) {
            holder.tvCarTitle.setText(source.title);
            if (selectPosition == position) {
                holder.checkImg.setSelected(true);
            } else {
                holder.checkImg.setSelected(false);
            }
        }
        return convertView;
    }
}
