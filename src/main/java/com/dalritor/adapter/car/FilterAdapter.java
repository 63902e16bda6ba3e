/*
 * Shows DiscountFliterBean filter options as text chips, each styled by its own isSelect flag.
 * Selected chips get a filled background with white text, and the others get a plain background
 * with the title color. The selection state lives in the beans, so a change to a bean's flag
 * appears only after the list is redrawn.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.DiscountFliterBean;
import com.dalritor.utility.BaseViewHolder;

import java.util.List;

public class FilterAdapter extends BaseAdapter {

    private Context mContext;
    private List<DiscountFliterBean> mDiscountFliterBeans;
    private Resources mResources;

    public FilterAdapter(Context context, List<DiscountFliterBean> discountFliterBeans) {
        mContext = context;
        mResources = mContext.getResources();
        mDiscountFliterBeans = discountFliterBeans;
    }

    @Override
    public int getCount() {
        return mDiscountFliterBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mDiscountFliterBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // The row is inflated against the parent without attaching to it, so the item layout's
            // own layout params apply.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.discount_filter_item, parent, false);
        }

        TextView titleTextView = BaseViewHolder.get(convertView, R.id.text);
        DiscountFliterBean discountFliterBean = mDiscountFliterBeans.get(position);
        titleTextView.setText(discountFliterBean.getTitle());
        // Background and text color are both set in each branch, because a recycled row may still
        // carry the other style.
        if (discountFliterBean.isSelect()) {
            titleTextView.setBackgroundResource(R.drawable.button_big_bg_normal);
            titleTextView.setTextColor(mResources.getColor(R.color.white));
        } else {
            titleTextView.setBackgroundResource(R.drawable.discount_filter_normal);
            titleTextView.setTextColor(mResources.getColor(R.color.text_title_color));
        }
        return convertView;
    }
}
