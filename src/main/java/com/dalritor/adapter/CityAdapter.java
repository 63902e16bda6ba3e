/*
 * Lists city names as single text rows. setData swaps in the list and tells the view to redraw,
 * getCount reports zero until a list arrives, and getView fills a recycled or newly inflated row
 * with the name at that position.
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
 * The cities of the picked province, in the city column of the city picker.
 */
public class CityAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mList;

    public CityAdapter(Context context) {
        mContext = context;
    }

    /**
     * The list is kept by reference, not copied, so later edits to it reach the view only after
     * another notify.
     */
    public void setData(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setData is called.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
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
        ((TextView) convertView.findViewById(R.id.text)).setText(getItem(position));
        return convertView;
    }
}
