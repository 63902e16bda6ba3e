/*
 * Feeds a list of car brands into a list view, one row per NewCarBrand showing its name and a
 * remote logo, with at most one row highlighted. The caller picks the highlighted row through
 * setPosition, which stores the index and redraws the list; getView then compares each row index
 * with it. Logo file names come from the application's category data, keyed by brand slug.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.dalritor.R;
import com.dalritor.data.NewCarBrand;
import com.dalritor.global.GPJApplication;
import com.dalritor.imageload.ImageLoad;
import com.dalritor.utility.BaseViewHolder;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

    private Context context;
    private List<NewCarBrand> newCarBrand;
    /**
     * Index of the highlighted row; the starting value -1 matches no row, so nothing is
     * highlighted until setPosition is called.
     */
    private int position = -1;

    public BrandAdapter(List<NewCarBrand> newCarBrand, Context context) {
        this.newCarBrand = newCarBrand;
        this.context = context;
    }

    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return newCarBrand.size();
    }

    @Override
    public Object getItem(int position) {
        return newCarBrand.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.newcar_brand_item, null, false);
        }

        // Child views are fetched through BaseViewHolder on every bind, whether the row was just
        // inflated or recycled.
        TextView tv = BaseViewHolder.get(convertView, R.id.title);
        ImageView brand_img = (ImageView)
                BaseViewHolder.get(convertView, R.id.brand_img);

        tv.setText(newCarBrand.get(position).getBrand());
        // The text color is set in both branches on every bind, because a recycled row may still
        // carry the highlight color from another position.
        if (position != this.position) {
            tv.setTextColor(context.getResources().getColor(R.color.discount_title));
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.nav_bg_color));
        }
        // The row labelled 全部品牌 (all brands) has no logo, so its image is hidden; other rows must
        // set it back to VISIBLE because their view may be recycled from that row.
        if ("全部品牌".equals(newCarBrand.get(position).getBrand())) {
            brand_img.setVisibility(View.GONE);
        } else {

            // The logo name is looked up by brand_slug, then placed after the path stored in app
            // metadata under brand_model_logo_img, with a suffix asking for a 100 by 100 image.
            String filename = GPJApplication.getInstance().getCategoryData().getLogoByBrand(newCarBrand.get(position).getBrand_slug());
            String logo_url = "http://images.cdn.example/" + GPJApplication.getInstance().getApiUrlFromMeta("brand_model_logo_img") + filename + "?imageView2/0/w/100/h/100";

            brand_img.setVisibility(View.VISIBLE);

            ImageLoad.LoadImage(brand_img, logo_url,
                    R.drawable.brandnull, R.drawable.brandnull,
                    FeedbackAPI.mContext);

        }
        return convertView;
    }
}
