/*
 * Shows DescribeDetail options as text rows, with each row's background following that detail's
 * check flag. getView reads the flag each time it runs but never changes it, so whoever toggles a
 * detail must call setData or notifyDataSetChanged for the colour to change.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.DescribeDetail;

import java.util.List;

/**
 * Detail options under one condition option; options marked checked get the highlight
 * background.
 */
public class DescribeChildPopAdapter extends BaseAdapter {

    private Context mContext;
    private List<DescribeDetail> mList;

    public DescribeChildPopAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<DescribeDetail> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null until setData, and counted as empty until then.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public DescribeDetail getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_datepicker_pop, parent, false);
        }
        // Text and background are both set on every call, because a recycled row still carries the
        // previous item's colour.
        DescribeDetail detail = getItem(position);
        ((TextView) convertView.findViewById(R.id.text)).setText(detail.getDescribeDetailName());
        // Checked rows get R.color.other_bg and all others R.color.white, both resolved through
        // the context's resources.
        convertView.findViewById(R.id.layout).setBackgroundColor(mContext.getResources().getColor(
                detail.isIscheck() ? R.color.other_bg : R.color.white));
        return convertView;
    }
}
