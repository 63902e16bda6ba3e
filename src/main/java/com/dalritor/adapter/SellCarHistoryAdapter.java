/*
 * Lists past sell-car assessment requests, showing the model logo, title, sell type, number of
 * platforms submitted to, status and creation time. Each row also shows up to four per-platform
 * status lines. An edit mode toggled by setEdit shows a checkbox per row that reflects each
 * AssessHistory's isDelete flag. Leaving edit mode clears those flags, both in setEdit and while
 * drawing. Logos are resolved from the model slug through the application's CategoryData and
 * loaded by ImageLoad. Rows keep their holder under tag_first and the bound AssessHistory under
 * tag_second, so other code can read the entry from the row.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.utility.Utils;

import java.util.List;

public class SellCarHistoryAdapter extends BaseAdapter {
    private List<AssessHistory> mAssessHistories;
    /**
     * Taken from the application once at construction and used only to look up logo file names.
     */
    private CategoryData mCategoryData;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Starts false, so rows show no checkbox until setEdit(true).
     */
    private boolean isEdit = false;
    public SellCarHistoryAdapter(List<AssessHistory> assessHistories, Context context) {
        this.mAssessHistories = assessHistories;
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
        mCategoryData = GPJApplication.getInstance().getCategoryData();
    }

    /**
     * Replaces the list and redraws; the isDelete flags on the new entries are left as they come
     * until a row is drawn outside edit mode or setEdit(false) runs.
     */
    public void setData(List<AssessHistory> mAssessHistories) {
        this.mAssessHistories = mAssessHistories;
        notifyDataSetChanged();
    }

    /**
     * Switching edit mode redraws all rows. Leaving it clears the selection of every row.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (!isEdit) {
            for (AssessHistory history : mAssessHistories) {
                history.isDelete = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAssessHistories.size();
    }

    @Override
    public Object getItem(int position) {
        return mAssessHistories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.sellcar_his_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imgThumbnail = (ImageView) convertView
                    .findViewById(R.id.car_img);
            viewHolder.carName = (TextView) convertView
                    .findViewById(R.id.carName);
            viewHolder.plat_count = (TextView) convertView
                    .findViewById(R.id.plat_count);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.time);
            viewHolder.car_status = (TextView) convertView
                    .findViewById(R.id.car_status);
            viewHolder.car_plat = (TextView) convertView
                    .findViewById(R.id.car_plat);
            viewHolder.mainView = convertView.findViewById(R.id.main);
            viewHolder.paltMain = (LinearLayout) convertView.findViewById(R.id.platmain);
            viewHolder.moreTextView = (TextView) convertView.findViewById(R.id.more);
            viewHolder.switchImageView= (ImageView) convertView.findViewById(R.id.switch_id);
            viewHolder.redImageView= (ImageView) convertView.findViewById(R.id.red);
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        final AssessHistory source = mAssessHistories.get(position);
        // Rebound on every call so a recycled row reports the entry it currently shows.
        convertView.setTag(R.id.tag_second, source);
        if(isEdit){
            viewHolder.switchImageView.setVisibility(View.VISIBLE);
        }else{
            viewHolder.switchImageView.setVisibility(View.GONE);
            // Outside edit mode no row is selected; setEdit also clears rows never drawn.
            source.isDelete = false;
        }
        // The icon is set in both cases, so a recycled row never keeps another entry's checked
        // state.
        if(source.isDelete){
            viewHolder.switchImageView.setImageResource(R.drawable.checked);
        }else{
            viewHolder.switchImageView.setImageResource(R.drawable.uncheck);
        }
        viewHolder.carName.setText(source.title);
        viewHolder.car_plat.setText(source.sell_type);
        String  plat_counts =  source.plat_counts;
        // The colour span starts at 5, the length of the prefix "已为您向 ", and covers the count;
        // plat_counts "3" colours characters 5 to 6.
        viewHolder.plat_count.setText(Utils.changeColor(mContext, "已为您向 " + plat_counts + " 个平台提交", 5, plat_counts.length() + 5, R.color.new_color));
        viewHolder.time.setText(source.create_time);
        // Same span scheme: "车辆状态: " is 6 characters long, so only the status text after it is
        // coloured.
        viewHolder.car_status.setText(Utils.changeColor(mContext, "车辆状态: " + source.car_status, 6, source.car_status.length() + 6, R.color.status_color));

        // The logo address joins the meta-configured brand_model_logo_img path with this model's
        // file name, plus a query asking for a 100 by 100 image.
        String filename = mCategoryData.getLogoByModer(source.model_slug);
        String logo_url = "http://images.example/" + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img") + filename
                + "?imageView2/0/w/100/h/100";// 请求图片的尺寸

        ImageLoad.LoadImage(viewHolder.imgThumbnail, logo_url,
                R.drawable.car_loading, R.drawable.car_no, mContext);

        // Platform lines are cleared first because a recycled row still holds the lines added for
        // its previous entry.
        viewHolder.paltMain.removeAllViews();
        // With zero or one platform the breakdown is hidden. From two platforms on it is shown,
        // capped at four lines, so six platforms yield four.
        if(source.plat_list.size()<=1){ viewHolder.mainView.setVisibility(View.GONE);}else{
            viewHolder.mainView.setVisibility(View.VISIBLE);
            //只显示4个
            int size = source.plat_list.size();
            if(size>4) size = 4;
            for(int i =  0 ;i<size;i++){
                // Each added line shows the platform's update time, name and status text from
                // plat_list.
                View view = mLayoutInflater.inflate(R.layout.plat_item, null);
                TextView text1= (TextView) view.findViewById(R.id.text1);
                TextView text2= (TextView) view.findViewById(R.id.text2);
                TextView text3= (TextView) view.findViewById(R.id.text3);
                text1.setText(source.plat_list.get(i).getUpdate_time());
                text2.setText(source.plat_list.get(i).getPlat_name());
                text3.setText(source.plat_list.get(i).getStatus_str());
                viewHolder.paltMain.addView(view);
            }
        }



        // The red marker shows whenever platsJSONArray has any element, regardless of plat_list.
        if(source.platsJSONArray.length()>0){
            viewHolder.redImageView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.redImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Static holder built once per inflated row and stored under tag_first.
     */
    public static class ViewHolder {
        public TextView carName, plat_count, time,car_status,car_plat,moreTextView;
       public LinearLayout paltMain;
        public View mainView;
        public ImageView imgThumbnail,switchImageView,redImageView;
    }
}
