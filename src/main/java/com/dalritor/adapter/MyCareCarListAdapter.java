/*
 * Inflates car rows from the item_mycar_list layout without binding any data into them. getCount
 * returns 3 whatever list holds, so the view shows three rows.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalritor.R;
import com.dalritor.bean.Describe;

import java.util.List;

public class MyCareCarListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    List<Describe> list;

    public MyCareCarListAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData() {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public Describe getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        // Inflates only when no recycled view is given; the row is returned exactly as the layout
        // defines it.
        if (v == null) {
            v = mLayoutInflater.from(context).inflate(R.layout.item_mycar_list, null);
        }

        return v;
    }

}
