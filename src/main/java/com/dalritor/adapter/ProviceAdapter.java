/*
 * Shows a list of strings as rows, leaving out the list's first element, and shades the row that
 * matches a selection string. setData replaces the list and redraws; setCurrentSelect sets the
 * selection and redraws, and getCurrentYear returns it. Rows reuse the item_datepicker_pop layout.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.data.CityData;

import java.util.List;

public class ProviceAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    List<String> list;
    int currentyear;
    int yearAgo;
    int yearLast;
    String selectText;

    private CityData mCityData;

    public ProviceAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is one less than the list size because the first element is not shown;
        // e.g. a list of four entries gives three rows.
        return list == null ? 0 : list.size() - 1;
    }

    @Override
    public String getItem(int position) {
        // Positions are offset by one: row 0 shows list element 1.
        return list.get(position + 1);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public void setCurrentSelect(String text) {
        this.selectText = text;
        notifyDataSetChanged();
    }

    public String getCurrentYear() {
        return selectText;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        if (v == null) {
            v = mLayoutInflater.from(context).inflate(R.layout.item_datepicker_pop, null);
        }

        View layoutV = v.findViewById(R.id.layout);
        String text = getItem(position);
        // A null selection leaves every row white. Otherwise matching uses contains, and the
        // selection is replaced by the exact row text.
        if (selectText != null && selectText.contains(text)) {
            // 展示当前选中的是哪一项
            layoutV.setBackgroundColor(context.getResources().getColor(R.color.other_bg));
            selectText = text;
        } else {
            layoutV.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        TextView textT = (TextView) v.findViewById(R.id.text);
        textT.setText(text);
        return v;
    }

}
