/*
 * Shows SuggestionPlace items in the platform's two-line list row: text1 holds the styled name and
 * text2 the details. The list comes by reference from the constructor with no null check. It must
 * not be null, and edits to it show only after notifyDataSetChanged.
 */
package com.dalritor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.bean.SuggestionPlace;

import java.util.List;

/**
 * Place suggestions for the typed key: the name with the key highlighted, and the address below.
 */
public class SuggestionAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<SuggestionPlace> mDatas;

    public SuggestionAdapter(Activity activity, List<SuggestionPlace> datas) {
        mActivity = activity;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // size() is called directly, so an empty list is fine but null is not.
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // simple_list_item_2 is the platform layout that holds the android.R.id.text1 and
            // text2 views filled below.
            convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        SuggestionPlace place = mDatas.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(place.getStyleName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(place.getDetails());
        return convertView;
    }
}
