/*
 * Lists records as two-line rows in the platform simple_list_item_2 layout. getView finds the two
 * text views and passes them, with the row's record, to bind. Subclasses override bind to show
 * other fields. setData swaps the list and redraws, and a null list shows as empty.
 */
package com.dalritor.adapter.tool;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Claim records of the insurance query, two lines each: when the damage happened and what was
 * paid. The records are the maps of the query's JSON fields.
 */
public class InsuranceAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Map<String, String>> mList;

    public InsuranceAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(List<Map<String, String>> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setData, counts as empty.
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
            convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Inflating and recycling stay here and only the text mapping goes to bind, so a subclass
        // changes just what each line says.
        bind((TextView) convertView.findViewById(android.R.id.text1),
                (TextView) convertView.findViewById(android.R.id.text2), mList.get(position));
        return convertView;
    }

    /**
     * Fills the two lines of a row from its record.
     */
    protected void bind(TextView line1, TextView line2, Map<String, String> record) {
        // A missing key gives null from the map, and string concatenation turns it into the text
        // "null" after the label.
        line1.setText("出险时间：" + record.get("DamageDate"));
        line2.setText("赔付金额：" + record.get("SumPaid"));
    }
}
