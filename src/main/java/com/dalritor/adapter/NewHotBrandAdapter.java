/*
 * Turns a list of brand maps into cells that show the "name" text and the logo loaded from
 * "logo_img". The list comes once through the constructor and is read directly. It must not be
 * null, and changes to it appear only after notifyDataSetChanged. The "slug" entry is not read
 * here.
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

import java.util.List;
import java.util.Map;

/**
 * Hot brands of the filter screen, each a logo with its name. The items are the maps of
 * CategoryData.mHotBrandList ("name", "slug", "logo_img").
 */
public class NewHotBrandAdapter extends BaseAdapter {

    private Activity mActivity;
    private List<Map<String, String>> mHotBrandList;

    public NewHotBrandAdapter(Activity activity, List<Map<String, String>> hotBrandList) {
        mActivity = activity;
        mHotBrandList = hotBrandList;
    }

    @Override
    public int getCount() {
        // size() is called directly, so the constructor's list must be non-null.
        return mHotBrandList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotBrandList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.hot_item, parent, false);
        }
        Map<String, String> brand = mHotBrandList.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(brand.get("name"));
        // brandnull is passed for both drawable arguments, so the cell falls back to the same
        // image whichever one the loader uses.
        ImageLoad.LoadImage((ImageView) convertView.findViewById(R.id.image), brand.get("logo_img"),
                R.drawable.brandnull, R.drawable.brandnull, mActivity);
        return convertView;
    }
}
