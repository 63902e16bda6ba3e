/*
 * Lists recommended apps from an AppRecomendBean, each row showing name, description and a rounded
 * thumbnail. Its download button records a "downloadapp" step with the app id and then opens the
 * app's URL with a VIEW intent. setData swaps the bean and refreshes the list.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.bean.AppRecomendBean;
import com.dalritor.utility.BaseViewHolder;
import com.dalritor.utility.StepRecord;
import com.dalritor.view.GlideRoundTransform;

public class AppRecomendAdapter extends BaseAdapter {

    private Context mContext;
    private AppRecomendBean mAppRecomendBean;


    public AppRecomendAdapter(Context context, AppRecomendBean appRecomendBeans) {
        mContext = context;
        mAppRecomendBean = appRecomendBeans;

    }

    @Override
    public int getCount() {
        // A null data list counts as zero rows, so getView is not asked for rows until data
        // exists.
        return mAppRecomendBean.getData() == null ? 0 : mAppRecomendBean.getData().size();
    }

    public void setData(AppRecomendBean appRecomendBeans) {
        mAppRecomendBean = appRecomendBeans;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mAppRecomendBean.getData() == null ? null : mAppRecomendBean.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.app_item, null, false);
        }

        TextView tv1 = BaseViewHolder.get(convertView, R.id.text1);
        TextView tv2 = BaseViewHolder.get(convertView, R.id.text2);
        TextView download = BaseViewHolder.get(convertView, R.id.download);
        ImageView imageView = BaseViewHolder.get(convertView, R.id.image);


        // getView reads getData() without a null check; it relies on getCount having returned a
        // non-zero count.
        final AppRecomendBean.DataEntity dataEntity = mAppRecomendBean.getData().get(position);
        tv1.setText(dataEntity.getName());
        tv2.setText(dataEntity.getDescription());
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The step is recorded before the intent is started, so it is logged even if no
                // app can handle the URL.
                StepRecord.recordStep(mContext, "downloadapp", dataEntity.getApp_id()+"");
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(dataEntity.getUrl()));
                // FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is not an
                // Activity.
                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(viewIntent);
            }
        });


        Glide.with(mContext).load(dataEntity.getThumbnail()).transform(new GlideRoundTransform(mContext)).into(imageView);

        return convertView;
    }

}
