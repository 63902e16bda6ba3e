/*
 * Shows dealer search results: company name, count of cars on sale, last-update date, address,
 * distance, and a certified or uncertified badge. setData swaps the backing list and redraws.
 * getCount reads the list directly, so the list must not be null. Distances arrive as strings in
 * metres and are shown in kilometres to one decimal place.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.SearchDealerBean;

import java.text.DecimalFormat;
import java.util.List;

public class SearchDealerAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchDealerBean.DataEntity> mDataEntities;
    private LayoutInflater mLayoutInflater;
    /**
     * One decimal place with a leading digit, so 1.234 formats as "1.2" and 12 as "12.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    public SearchDealerAdapter(List<SearchDealerBean.DataEntity> dataEntities, Context context) {

        mDataEntities = dataEntities;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<SearchDealerBean.DataEntity> dataEntities) {
        this.mDataEntities = dataEntities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.dealers_layout_item, null);
            holder = new ViewHolder();
            holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
            holder.numTextView = (TextView) convertView.findViewById(R.id.num);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            holder.addressTextView = (TextView) convertView.findViewById(R.id.address);
            holder.distanceTextView = (TextView) convertView.findViewById(R.id.distance);
            holder.renzhengImageView = (ImageView) convertView.findViewById(R.id.rz);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchDealerBean.DataEntity dataEntity = mDataEntities.get(position);
        holder.nameTextView.setText(dataEntity.getCompany_name());
        // Appending "" turns the count into a string before it reaches setText.
        holder.numTextView.setText(dataEntity.getOn_sale_count()+"");
        // Only the part before the first space is shown. An empty value, or one without a space,
        // clears the text.
        if (!TextUtils.isEmpty(dataEntity.getUpdate_time()) && dataEntity.getUpdate_time().contains(" ")) {
            holder.timeTextView.setText("车源最后更新时间 " + dataEntity.getUpdate_time().split(" ")[0]);
        } else {
            holder.timeTextView.setText("");
        }
        if (!TextUtils.isEmpty(dataEntity.getDistance())) {
            // Worked example: "2345" metres becomes 2.345 and is shown as "2.3km".
            double distance = Double.parseDouble(dataEntity.getDistance());
            distance = distance / 1000.0;
            holder.distanceTextView.setText(df.format(distance)+ "km");
            holder.distanceTextView.setVisibility(View.VISIBLE);
        }else {
            // Without a distance the view is hidden, not blanked, so it takes no space in the row.
            holder.distanceTextView.setVisibility(View.GONE);
        }
        // Both branches set an icon, so a recycled row never keeps the previous dealer's badge.
        if(dataEntity.isIs_certify()){
            holder.renzhengImageView.setImageResource(R.drawable.dealer_renzheng);
        }else{
            holder.renzhengImageView.setImageResource(R.drawable.delear_weirenzheng);
        }

        holder.addressTextView.setText(dataEntity.getAddress());
        return convertView;
    }

    /**
     * Static holder created once per inflated row and stored as the row's plain tag.
     */
    public static class ViewHolder {
        public TextView nameTextView, numTextView, timeTextView,addressTextView,distanceTextView;
     public   ImageView renzhengImageView;
    }
}
