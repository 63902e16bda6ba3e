/*
 * Holds a list set through setData and a chosen index set through setPos, and each call redraws
 * the rows. getView colours the row at the chosen index with nav_bg_color and all others with
 * text_title_color.
 */
package com.dalritor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;

import java.util.List;

/**
 * Drop-down menu of text choices (the mileage ranges); the chosen row is drawn in the highlight
 * colour.
 */
public class CarListMenuAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<String> mList;
    /**
     * Chosen row. It starts at 0, so the first row is highlighted until setPos is called; an index
     * outside the list highlights nothing.
     */
    private int mPos;

    public CarListMenuAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(List<String> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Marks the row at pos as chosen.
     */
    public void setPos(int pos) {
        mPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list before setData gives zero rows instead of failing.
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
            // Uses the item_datepicker_pop layout, which must contain a TextView with id text.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_datepicker_pop, parent, false);
        }
        TextView textT = (TextView) convertView.findViewById(R.id.text);
        textT.setText(mList.get(position));
        textT.setTextColor(mActivity.getResources().getColor(
                position == mPos ? R.color.nav_bg_color : R.color.text_title_color));
        return convertView;
    }
}
