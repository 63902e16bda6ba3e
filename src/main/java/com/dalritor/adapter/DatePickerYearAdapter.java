/*
 * Builds a list of year labels around a given year and renders them as rows, shading the row that
 * matches the current selection. The constructor fills the list once through initData, so getCount
 * and getItem rely on yearAgo, yearLast and currentyear staying as given. Callers change the
 * selection with setCurrentSelect, which redraws the rows, and read it back with getCurrentYear.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;

import java.util.ArrayList;
import java.util.List;

public class DatePickerYearAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    List<String> list;
    int currentyear;
    int yearAgo;
    int yearLast;
    String selectText;

    public DatePickerYearAdapter(Context context, int currentyear, int yearAgo, int yearLast, String selectText) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
        this.currentyear = currentyear;
        this.yearAgo = yearAgo;
        this.yearLast = yearLast;
        this.selectText = selectText;
        initData();
    }

    private void initData() {
        list = new ArrayList<String>();
        // Counts down from yearAgo to 0, so the oldest year comes first and the last entry is
        // currentyear itself; e.g. currentyear 100 and yearAgo 2 give 98年, 99年, 100年.
        for (int i = yearAgo; i >= 0; i--) {
            String year = (currentyear - i) + "年";
            list.add(year);
        }
        // Appends the following yearLast years, so the list holds yearAgo + yearLast + 1 labels,
        // the same count getCount reports.
        for (int i = 1; i <= yearLast; i++) {
            String year = (currentyear + i) + "年";
            list.add(year);
        }
    }

    @Override
    public int getCount() {
        return yearAgo + yearLast + 1;
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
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
        // Inflates a row only when the list passes no recycled view.
        if (v == null) {
            v = mLayoutInflater.from(context).inflate(R.layout.item_datepicker_pop, null);
        }

        View layoutV = v.findViewById(R.id.layout);
        String text = getItem(position);
        // Matching uses contains, so a selection string that includes the label highlights the
        // row. The selection is then replaced by the exact label, so getCurrentYear returns the
        // row text.
        if (selectText.contains(text)) {
            // 展示当前选中的是哪个年份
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
