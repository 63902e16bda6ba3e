/*
 * Fills a grid of hot car brands or models from HotCarBean items. Each cell shows the name, shows
 * and loads an image only when getIsShowImg is true, and hides its divider line on the last cell
 * of every group of four. Views are fetched per call through BaseViewHolder.get on a reused or
 * newly inflated hot_item.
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
import com.dalritor.bean.HotCarBean;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.utility.BaseViewHolder;

import java.util.List;

public class HotAdapter extends BaseAdapter{
    private List<HotCarBean> mHotCarBeans;
    private Context mContext;
    public  HotAdapter(List<HotCarBean> hotCarBeans,Context context){
        mHotCarBeans=hotCarBeans;
        mContext=context;
    }
    @Override
    public int getCount() {
        return mHotCarBeans.size();
    }
    @Override
    public Object getItem(int position) {
        return mHotCarBeans.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            // Inflating with the parent and false gives the row the parent's layout parameters
            // without attaching it, which the list view does itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hot_item, parent, false);
        }
        TextView titleTextView = BaseViewHolder.get(convertView, R.id.name);
        ImageView networkImageView=BaseViewHolder.get(convertView, R.id.image);//车型图片
        View line=BaseViewHolder.get(convertView, R.id.line);//每行显示四个item，四个显示完毕之后，下面的间隔线不显示

        titleTextView.setText(mHotCarBeans.get(position).getName());

        // The image view is hidden when there is no picture, so text-only entries take no image
        // space; brandnull is passed for both drawable arguments of ImageLoad.
        if(mHotCarBeans.get(position).getIsShowImg()){//热门车辆显示图片
            networkImageView.setVisibility(View.VISIBLE);
            ImageLoad.LoadImage(networkImageView,mHotCarBeans.get(position).getUrl(),R.drawable.brandnull,R.drawable.brandnull,mContext);
        }else {
            networkImageView.setVisibility(View.GONE);
        }

        // Positions are 0-based, so position 3 gives 4 % 4 == 0 and its line is hidden, while
        // position 4 gives 5 % 4 == 1 and its line shows. The pattern repeats at 7, 11 and so on.
        if ((position+1)%4==0){
            line.setVisibility(View.GONE);
        }else {
            line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

}
