/*
 * Shows dealer JSON objects as rows with name, logo and a tick. The selection is the boolean
 * "check" key inside each JSONObject. The adapter only reads that key, so code that changes it
 * must call setData or notifyDataSetChanged before the ticks redraw.
 */
package com.dalritor.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.imageload.ImageLoad;

import org.json.JSONObject;

import java.util.List;

/**
 * Dealers to sell to, each with logo, name and a tick that follows its "check" flag.
 */
public class SelectShopAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<JSONObject> mData;

    public SelectShopAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setData(List<JSONObject> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, before setData, counts as empty.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_select_shop, parent, false);
        }
        // optString returns "" for a missing key instead of throwing. A dealer without
        // "dealer_name" or "logo" still renders, with a blank name and an empty image URL.
        JSONObject dealer = mData.get(position);
        ((TextView) convertView.findViewById(R.id.car_tv)).setText(dealer.optString("dealer_name"));
        ImageLoad.LoadImage((ImageView) convertView.findViewById(R.id.logo), dealer.optString("logo"),
                R.drawable.trans, R.drawable.trans, mActivity);
        ((ImageView) convertView.findViewById(R.id.check)).setImageResource(
                dealer.optBoolean("check") ? R.drawable.sellcar_check : R.drawable.sellcar_uncheck);
        return convertView;
    }
}
