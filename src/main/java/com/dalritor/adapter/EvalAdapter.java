/*
 * Renders evaluation history rows from AssessHistory beans: thumbnail, combined model title,
 * evaluation time, mileage and evaluation price. A market badge shows a rise or fall icon
 * depending on the sign of eval_price_change. getView reuses rows through a ViewHolder cached
 * under tag_first and stores the bean under tag_second. Image loading goes through ImageLoad with
 * loading and fallback drawables. setData replaces the list and triggers a redraw.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.imageload.ImageLoad;

import java.util.List;

/**
 * 评估数据数据
 */
public class EvalAdapter extends BaseAdapter {

    private List<AssessHistory> mAssessHistories;

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    public EvalAdapter(List<AssessHistory> assessHistories, Context
            context) {
        mAssessHistories = assessHistories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<AssessHistory> mAssessHistories) {
        this.mAssessHistories = mAssessHistories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAssessHistories.size();
    }

    @Override
    public Object getItem(int i) {
        return mAssessHistories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every row is fully reset on each call because recycled views carry the prior bean's icon,
     * visibility and text.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.eval_item, null);

            viewHolder = new ViewHolder();
            viewHolder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);//图片
            viewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);//标题，车型，
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);//评估时间
            viewHolder.mileTextView = (TextView) convertView.findViewById(R.id.mile);//公里数
            viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.price);//评估价
            viewHolder.reviewTextView = (TextView) convertView.findViewById(R.id.review);//是否下架
            viewHolder.hangqingView = convertView.findViewById(R.id.linear2);//是否行情
            viewHolder.hangqingImageView= (ImageView) convertView.findViewById(R.id.hangqing);//是否行情
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        AssessHistory source = mAssessHistories.get(i);
        convertView.setTag(R.id.tag_second, source);

        // eval_price_change must parse as a float. Above 0 shows the zhang icon, below 0 the jiang
        // icon, and exactly 0 hides the whole linear2 block. For example, "1.2" shows zhang and
        // "-0.5" shows jiang.
        if (Float.parseFloat(source.eval_price_change)>0){
            viewHolder.hangqingImageView.setImageResource(R.drawable.zhang);
            viewHolder.hangqingView.setVisibility(View.VISIBLE);
        }else  if (Float.parseFloat(source.eval_price_change)<0){
            viewHolder.hangqingImageView.setImageResource(R.drawable.jiang);
            viewHolder.hangqingView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.hangqingView.setVisibility(View.GONE);
        }

        //下架
        if ("false".equals(source.review)) {
            viewHolder.reviewTextView.setVisibility(View.GONE);
        } else {
            viewHolder.reviewTextView.setVisibility(View.GONE);
        }


        // Model and model_detail are joined with no separator, so a space, if one is wanted, must
        // already be in the data.
        viewHolder.tvCarTitle.setText(source.model + source.model_detail);
        viewHolder.mileTextView.setText(source.year + "年上牌/" + source.mile + "万公里");
        viewHolder.timeTextView.setText(source.create_time);
        viewHolder.priceTextView.setText(source.eval_price);


    // ImageLoad receives the target view, url, the car_loading and car_no drawables and the
    // context.
    ImageLoad.LoadImage(viewHolder.imgThumbnail,source.url,R.drawable.car_loading,R.drawable.car_no,mContext );

        return convertView;
    }

    public static class ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvCarTitle;
        public TextView timeTextView;
        public TextView mileTextView;
        public TextView priceTextView;
        public TextView domainTextView;
        public View hangqingView;
        public ImageView hangqingImageView;
        public TextView reviewTextView;//是否下架
    }
}
