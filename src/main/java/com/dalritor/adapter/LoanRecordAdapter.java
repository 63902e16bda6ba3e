/*
 * Fills a list with one row per loan order, showing the order number, status, amount in units of
 * ten thousand and last-update time. The caller supplies the list at construction and can swap it
 * with setData, which redraws the list. getView reads the current list on every call, so rows
 * follow whichever list reference was set last.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.data.OrderRecord;
import com.dalritor.utility.TimeUtils;

import java.util.List;

/**
 * 类名称：LoanRecordAdapter
 * 功能：贷款记录的列表适配器
 */
public class LoanRecordAdapter extends BaseAdapter {
    /**
     * getCount and getView read this without a null check, so the list passed in must not be null.
     */
    private List<OrderRecord.DataBean> mRecordsBeans;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public LoanRecordAdapter(List<OrderRecord.DataBean> mRecordsBeans, Context mContext) {
        this.mRecordsBeans = mRecordsBeans;
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<OrderRecord.DataBean> mRecordsBeans) {
        this.mRecordsBeans = mRecordsBeans;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mRecordsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when setData supplies a reordered list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.loan_record_item, null);
            holder = new ViewHolder();
            holder.loan_num_tv = (TextView) convertView.findViewById(R.id.loan_num_tv);
            holder.status_tv = (TextView) convertView.findViewById(R.id.status_tv);
            holder.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
            holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
            // The holder goes under tag_first, which leaves tag_second free for the bean that is
            // set below.
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        OrderRecord.DataBean dataBean = mRecordsBeans.get(position);
        // The bean is tagged on every bind, including recycled views, so the tag always matches
        // the row being shown.
        convertView.setTag(R.id.tag_second, dataBean);
        // For a null entry the recycled view keeps the previous row's text.
        if (dataBean != null) {
            holder.loan_num_tv.setText(dataBean.getOrder_no());
            holder.status_tv.setText(dataBean.getStatus_name() + "");
            // requestValue is parsed as a float and divided by 10000, so "125000" becomes "12.5万".
            // A non-numeric value throws.
            holder.money_tv.setText(Float.parseFloat(dataBean.getRequestValue()) / 10000.f + "万");
            // updated_at holds seconds as a decimal string. Multiplying by 1000 and rounding gives
            // milliseconds, so "12.3456" gives 12346.
            String time_text = TimeUtils.timeMonthHourMinFormat(Math.round(Double.parseDouble(dataBean.getUpdated_at()) * 1000));
            holder.time_tv.setText(time_text);
        }
        return convertView;
    }


    public static class ViewHolder {
        public TextView loan_num_tv;
        public TextView status_tv;
        public TextView money_tv;
        public TextView time_tv;

    }

}
