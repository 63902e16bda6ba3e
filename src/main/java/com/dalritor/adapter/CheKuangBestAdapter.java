/*
 * Holds a list of strings replaced through setData and shows each one in the name TextView of
 * item_chekuang_child. Row views are reused when the list recycles them.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;

import java.util.List;

/**
 * Lists the descriptions of one condition grade, one line each.
 */
public class CheKuangBestAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public CheKuangBestAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, so later changes to it show only after another
     * notifyDataSetChanged.
     */
    public void setData(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before setData there is no list, which counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chekuang_child, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(mList.get(position));
        return convertView;
    }
}
