/*
 * Shows a list of AssessHistory entries as rows with a thumbnail, title, mileage, price-change
 * badge, delisted marker, owner price and evaluation or promo price. In edit mode each row also
 * shows a checkbox drawn from the bean's isDelete flag. setEdit switches the mode and clears those
 * flags when leaving it. getView also clears the flag for each row it draws outside edit mode.
 * setData swaps the list, and every change ends in notifyDataSetChanged so the visible rows are
 * rebuilt.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.bean.AssessHistory;
import com.dalritor.utility.Utils;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    /**
     * Held by reference; setEdit writes isDelete straight into these beans, so the caller sees the
     * selection state in its own list.
     */
    private List<AssessHistory> mAssessHistories;

    private Context mContext;


    private LayoutInflater mLayoutInflater;


    /**
     * While this is false, no row is selected; setEdit(false) clears every bean's isDelete flag.
     */
    private boolean isEdit = false;

    public CollectAdapter(List<AssessHistory> assessHistories, Context
            context) {
        mAssessHistories = assessHistories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<AssessHistory> mAssessHistories) {
        this.mAssessHistories = mAssessHistories;
        notifyDataSetChanged();
    }

    /**
     * Redraws all visible rows so the checkboxes appear or disappear. When leaving edit mode,
     * the isDelete flags of all beans are reset, drawn or not.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        if (!edit) {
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
    public Object getItem(int i) {
        return mAssessHistories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Each call resets every view whose state depends on the bean (visibility, images, texts),
     * because a recycled row still carries the previous bean's state.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.collect_item, null);

            viewHolder = new ViewHolder();
            viewHolder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);//图片
            viewHolder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);//标题，车型，
            viewHolder.mileTextView = (TextView) convertView.findViewById(R.id.mile);//公里数
            viewHolder.priceTextView = (TextView) convertView.findViewById(R.id.eval_price);//评估价
            viewHolder.reviewTextView = (TextView) convertView.findViewById(R.id.review);//是否下架
            viewHolder.mCheckBox = (ImageView) convertView.findViewById(R.id.switch_id);//复选按钮
            viewHolder.upTextView = (TextView) convertView.findViewById(R.id.uptext);//上升or 下降
            viewHolder.shoujiaTextView = (TextView) convertView.findViewById(R.id.price);//车主售价
            viewHolder.eval_View = convertView.findViewById(R.id.eval_layout);//评估价 是布局


            // The holder goes under tag_first and the bean under tag_second, so the row keeps two
            // separate tagged values.
            convertView.setTag(R.id.tag_first, viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        AssessHistory source = mAssessHistories.get(i);

        convertView.setTag(R.id.tag_second, source);


        // The checkbox is shown only while isEdit is true, and its image is chosen further down
        // from isDelete.
        if (isEdit) {
            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheckBox.setVisibility(View.GONE);
            // Clearing here as well as in setEdit keeps a row drawn outside edit mode from keeping
            // a stale selection.
            source.isDelete = false;

        }

        // price_decrease must be an integer string, since it is parsed on each branch test. A
        // negative value means the price went up (red 涨价了), a positive value means it went down
        // (green 降价了), and 0 hides the badge. For example, "-2" gives the red badge and "3" gives
        // the green one.
        if (Integer.parseInt(source.price_decrease) < 0) {
            viewHolder.upTextView.setVisibility(View.VISIBLE);
            viewHolder.upTextView.setText("涨价了");
            viewHolder.upTextView.setTextColor(Color.parseColor("#FB787A"));

        } else if (Integer.parseInt(source.price_decrease) > 0) {
            viewHolder.upTextView.setVisibility(View.VISIBLE);
            viewHolder.upTextView.setText("降价了");
            viewHolder.upTextView.setTextColor(Color.parseColor("#31C27C"));
        } else {
            viewHolder.upTextView.setVisibility(View.GONE);
        }


        // Checked or unchecked image follows isDelete, so toggling a bean's flag and calling
        // notifyDataSetChanged updates the box.
        if (source.isDelete) {
            viewHolder.mCheckBox.setImageResource(R.drawable.checked);
        } else {
            viewHolder.mCheckBox.setImageResource(R.drawable.uncheck);
        }


        //下架
        if ("false".equals(source.review)) {
            viewHolder.reviewTextView.setVisibility(View.GONE);
        } else {
            viewHolder.reviewTextView.setText("已下架");
            viewHolder.reviewTextView.setVisibility(View.VISIBLE);
        }

        //车主售价
        viewHolder.shoujiaTextView.setText("车主售价: " + source.price + "万");


        // The title uses model_detail only, unlike adapters that show title.
        viewHolder.tvCarTitle.setText(source.model_detail);
        viewHolder.mileTextView.setText(source.year + "年上牌/" + source.mile + "万公里");


        //如果是特价车，显示特价车信息、反之评估价信息
        if ("promo_car".equals(source.record_type)) {
            viewHolder.priceTextView.setText(source.promo_price);


        } else {
            //如果是零，不显示评估价
            if ("".equals(source.eval_price) || Utils.isLing(source.eval_price)) {
                viewHolder.eval_View.setVisibility(View.GONE);
            } else {
                viewHolder.eval_View.setVisibility(View.VISIBLE);
            }
            viewHolder.priceTextView.setText(source.eval_price);
        }

        // Glide shows car_loading until the image from url arrives, crops it to fill the view and
        // fades it in.
        Glide.with(mContext)
                .load(source.url)
                .placeholder(R.drawable.car_loading)
                .centerCrop()
                .crossFade()
                .into(viewHolder.imgThumbnail);
        return convertView;
    }

    public static class ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvCarTitle;
        public TextView mileTextView;
        public TextView priceTextView;
        public TextView reviewTextView;
        public TextView upTextView;//上升or 下降
        public TextView shoujiaTextView;//车主售价
        public ImageView mCheckBox;
        public View eval_View;//评估价 布局
    }
}
