/*
 * Binds CarSource items to analysis rows and lets the caller reorder them in place by price, age
 * or mileage. setData stores the caller's list. Each sort method sorts that same list with one of
 * three comparators, reverses it for descending order, and redraws. Thumbnails load through the
 * Universal Image Loader singleton, using the shared display options from MyValueFix.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.CarSource;
import com.dalritor.utility.MyValueFix;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CarAnalysisListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater mInflater;
    /**
     * Public and held by reference: sorting rearranges this very list, so the list the caller
     * passed to setData is reordered too.
     */
    public List<CarSource> mCarSourceList;

    public CarAnalysisListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<CarSource> CarSourceList) {
        this.mCarSourceList = CarSourceList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero while no list has been set.
        return mCarSourceList == null ? 0 : mCarSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarSourceViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_car_analysis_list, null);
            holder = new CarSourceViewHolder();
            holder.carSourceImage = (ImageView) convertView.findViewById(R.id.pic);
            holder.carSourceTitle = (TextView) convertView.findViewById(R.id.carName);
            holder.carSourcePrice = (TextView) convertView.findViewById(R.id.price);
            holder.formT = (TextView) convertView.findViewById(R.id.form);
            holder.desT = (TextView) convertView.findViewById(R.id.des);
            holder.rec_img = (ImageView) convertView.findViewById(R.id.rec_img);
            convertView.setTag(holder);
        } else {
            holder = (CarSourceViewHolder) convertView.getTag();
        }
        holder.carSourceTitle.setText(mCarSourceList.get(position).mTitle);
        holder.carSourcePrice.setText(mCarSourceList.get(position).mPrice + "万");
        holder.desT.setText(mCarSourceList.get(position).mMile + " 万公里/"
                + mCarSourceList.get(position).mYear + "年上牌");
        holder.formT.setText(mCarSourceList.get(position).mTime);
        // The image is requested with a fixed query suffix appended to mUrl; the log line below
        // records the bare mUrl.
        ImageLoader.getInstance().displayImage(
                mCarSourceList.get(position).mUrl + "?imageMogr2/thumbnail/!50p",
                holder.carSourceImage, MyValueFix.optionsDefault);
        Log.i("image url", "url:" + mCarSourceList.get(position).mUrl);
        return convertView;
    }

    /* 按照车源价格排序的比较器 */
    public Comparator<CarSource> mPriceComparator = new Comparator<CarSource>() {
        @Override
        public int compare(CarSource lhs, CarSource rhs) {
            // Orders prices ascending. For example, prices 8 and 12 give -1, so the cheaper car
            // comes first; equal prices give 0.
            return (lhs.mPrice == rhs.mPrice) ? 0 : ((lhs.mPrice > rhs.mPrice) ? 1 : -1);
        }
    };
    /* 按照车源车龄排序的比较器 */
    public Comparator<CarSource> mAgeComparator = new Comparator<CarSource>() {
        @Override
        public int compare(CarSource lhs, CarSource rhs) {
            // Uses mYear's own compareTo, so the order is the natural order of that field's type.
            return lhs.mYear.compareTo(rhs.mYear);
        }
    };
    /* 按照车源里程排序的比较器 */
    public Comparator<CarSource> mMileComparator = new Comparator<CarSource>() {

        @Override
        public int compare(CarSource lhs, CarSource rhs) {
            return lhs.mMile.compareTo(rhs.mMile);
        }
    };

    public void sortByPrice(boolean asce) {
        // setData must have been called first, since the list is dereferenced here. An empty list
        // leaves everything untouched, with no redraw.
        if (!mCarSourceList.isEmpty()) {
            Collections.sort(mCarSourceList, mPriceComparator);
            // Descending order comes from reversing the ascending sort. Prices 8, 12, 10 sort to
            // 8, 10, 12 and then reverse to 12, 10, 8. Equal items end up in reversed relative
            // order.
            if (!asce)
                Collections.reverse(mCarSourceList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Same sort-then-reverse pattern as sortByPrice, keyed on mYear through mAgeComparator.
     */
    public void sortByAge(boolean asce) {
        if (!mCarSourceList.isEmpty()) {
            Collections.sort(mCarSourceList, mAgeComparator);
            if (!asce)
                Collections.reverse(mCarSourceList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Same sort-then-reverse pattern as sortByPrice, keyed on mMile through mMileComparator.
     */
    public void sortByMile(boolean asce) {
        if (!mCarSourceList.isEmpty()) {
            Collections.sort(mCarSourceList, mMileComparator);
            if (!asce)
                Collections.reverse(mCarSourceList);
            this.notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    public class CarSourceViewHolder {
        public ImageView carSourceImage;
        public TextView carSourceTitle;
        public TextView carSourcePrice;
        public TextView formT;
        public TextView desT;
        public ImageView rec_img;
    }
}
