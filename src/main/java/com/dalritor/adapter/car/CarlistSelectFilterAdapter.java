/*
 * Renders SelectBean choices as text cells. getView turns each bean's isCheack flag into one of
 * two styles: a filled button background with white text, or the discount_filter_normal background
 * with the title text colour. The adapter never writes the flag, so whoever changes a bean must
 * call setData or notifyDataSetChanged to restyle its cell.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.SelectBean;

import java.util.List;

/**
 * Grid of filter choices. Each cell shows its bean's show_name and follows the bean's checked
 * flag, so the selection lives in the beans.
 */
public class CarlistSelectFilterAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectBean> mList;

    public CarlistSelectFilterAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<SelectBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null until setData, and counted as empty until then.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_filter, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.price_one);
        SelectBean bean = mList.get(position);
        textView.setText(bean.getShow_name());
        // Both branches set the background and the text colour together. If either were left out,
        // a recycled cell would keep the previous bean's style.
        if (bean.isCheack()) {
            textView.setBackgroundResource(R.drawable.button_big_bg_normal);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            textView.setBackgroundResource(R.drawable.discount_filter_normal);
            textView.setTextColor(mContext.getResources().getColor(R.color.text_title_color));
        }
        return convertView;
    }
}
