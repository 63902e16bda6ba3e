/*
 * Backs a list of dealers the user can tick. initData installs the dealer maps and resets every
 * tick to false, getView binds each row through a ViewHolder, and getDealers collects the ticked
 * ids. The tick state lives in a static map keyed by row position that the list screen flips
 * through getIsSelected, so it is shared by every instance and must be reset by initData before
 * rows are shown.
 */
package com.dalritor.activity.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dalritor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dealers the user can tick, each with name, address and phone. The ticks are kept in a static
 * map by row position, which the list screen updates on each tap.
 */
public class DealerAdapter extends BaseAdapter {

    /**
     * Keys are row positions, not dealer ids, so a tick belongs to whatever dealer sits at that
     * row; initData refills the map with one false entry per row.
     */
    private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    private Activity mActivity;
    private List<Map<String, String>> mData;

    public static class ViewHolder {
        public CheckBox cBox;
        public TextView name;
        public TextView address;
        public TextView phone;
    }

    public DealerAdapter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Sets the dealers (maps with "company_name", "address", "phone" and "dealer_id") and
     * clears every tick.
     */
    public void initData(List<Map<String, String>> data) {
        mData = data;
        isSelected.clear();
        for (int i = 0; i < data.size(); i++) {
            isSelected.put(i, false);
        }
        notifyDataSetChanged();
    }

    public static Map<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    /**
     * The ids of the ticked dealers joined with ",", or "" when none is ticked.
     */
    public String getDealers() {
        StringBuilder dealers = new StringBuilder();
        for (int i = 0; i < mData.size(); i++) {
            // Every position from 0 to size-1 must have an entry, which initData provides.
            if (isSelected.get(i)) {
                // For example, ticks at rows 0 and 2 with dealer_id 5 and 9 give "5,9".
                if (dealers.length() > 0) {
                    dealers.append(",");
                }
                dealers.append(mData.get(i).get("dealer_id"));
            }
        }
        return dealers.toString();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_dealer_select, parent, false);
            holder = new ViewHolder();
            holder.cBox = (CheckBox) convertView.findViewById(R.id.check);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            // The list screen reads the holder from the row's tag to toggle the box.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> dealer = mData.get(position);
        holder.name.setText(dealer.get("company_name"));
        holder.address.setText(dealer.get("address"));
        holder.phone.setText(dealer.get("phone"));
        // Set on every bind because a recycled row still shows the previous row's tick.
        holder.cBox.setChecked(isSelected.get(position));
        return convertView;
    }
}
