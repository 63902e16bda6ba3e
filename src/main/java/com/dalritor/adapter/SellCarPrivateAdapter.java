/*
 * Binds a list of the user's privately listed cars to rows, each showing title, plate year and
 * mileage, status, publish time, and view and like counts. An edit mode, switched by setEdit,
 * shows a selection icon per row whose checked image follows each bean's isDelete flag; leaving
 * edit mode resets every flag. Each row has two actions: refresh, which logs a click through
 * StepMonitor and asks the owning fragment to refresh that car by id, and preview, which opens
 * CarBuyDetailActivity. The list is held by reference and swapped through setData, and both
 * setters redraw the list.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.activity.sell.SellCarPrivateFragment;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.SellPrivateBean;
import com.dalritor.utility.StepMonitor;

import java.util.List;

public class SellCarPrivateAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference as passed in; getCount, setEdit and getView use it without a null check,
     * so it must be non-null from construction on.
     */
    private List<SellPrivateBean> mSellPrivateBeans;
    private LayoutInflater mLayoutInflater;
    /**
     * Owning fragment; each row's refresh button calls its refreshItem with the bean's id.
     */
    private SellCarPrivateFragment sellCarPrivateFragment;
    /**
     * When true, every row shows its selection icon; only setEdit changes it.
     */
    private boolean isEdit = false;

    public SellCarPrivateAdapter(List<SellPrivateBean> assessHistories, Context context, SellCarPrivateFragment
            sellCarPrivateFragment) {
        mSellPrivateBeans = assessHistories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.sellCarPrivateFragment = sellCarPrivateFragment;
    }

    /**
     * Replaces the backing list and redraws; isEdit is kept, so an adapter already in edit mode
     * stays in it for the new rows.
     */
    public void setData(List<SellPrivateBean> assessHistories) {
        mSellPrivateBeans = assessHistories;
        notifyDataSetChanged();
    }

    /**
     * Switching edit mode off clears isDelete on every row, including rows never bound again.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
        if (!isEdit) {
            for (SellPrivateBean sellPrivateBean : mSellPrivateBeans) {
                sellPrivateBean.isDelete = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mSellPrivateBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; its ViewHolder is stored under
        // R.id.tag_first so a reused view skips the findViewById lookups.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.sell_car_history_item, null);
            holder = new ViewHolder();
            holder.car_status = (TextView) convertView.findViewById(R.id.status);
            holder.car_name = (TextView) convertView.findViewById(R.id.carName);
            holder.car_mile = (TextView) convertView.findViewById(R.id.mile);
            holder.car_time = (TextView) convertView.findViewById(R.id.time);
            holder.viewTextView = (TextView) convertView.findViewById(R.id.view_id);
            holder.collectTextView = (TextView) convertView.findViewById(R.id.collect_id);
            holder.selectImageView = (ImageView) convertView.findViewById(R.id.switch_id);
            holder.lineTextView = convertView.findViewById(R.id.line);
            holder.refreshTextView = (TextView) convertView.findViewById(R.id.refresh);
            holder.seeTextView = (TextView) convertView.findViewById(R.id.yulan);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        // The icon's checked or unchecked image is still set below in both modes, but it is only
        // seen while the icon is visible in edit mode.
        if (isEdit) {
            holder.selectImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectImageView.setVisibility(View.GONE);
            // Outside edit mode no row is selected; setEdit also clears rows never drawn.
            mSellPrivateBeans.get(position).isDelete = false;
        }
        if (mSellPrivateBeans.get(position).isDelete) {
            holder.selectImageView.setImageResource(R.drawable.checked);
        } else {
            holder.selectImageView.setImageResource(R.drawable.uncheck);
        }
        holder.viewTextView.setText("" + mSellPrivateBeans.get(position).getView_times());
        holder.collectTextView.setText("" + mSellPrivateBeans.get(position).getLike_times());
        holder.car_name.setText(mSellPrivateBeans.get(position).getTitle());
        // Example: getYear 2015 and getMile 3.2 give "2015上牌/3.2万公里".
        holder.car_mile.setText(mSellPrivateBeans.get(position).getYear() + "上牌/" + mSellPrivateBeans.get(position).getMile() +
                "万公里");
        holder.car_status.setText(mSellPrivateBeans.get(position).getStatus_zh());
        holder.car_time.setText(mSellPrivateBeans.get(position).getPub_time());
        //判断车辆状态是否是在售状态
        if (!"S".equals(mSellPrivateBeans.get(position).getStatus())) {
            // Any status other than "S", including null, takes this branch and hides the preview
            // button, so only "S" rows can be previewed.
            holder.car_status.setTextColor(mContext.getResources().getColor(R.color.discount_title));
            holder.seeTextView.setVisibility(View.GONE);
        } else {
            holder.car_status.setTextColor(mContext.getResources().getColor(R.color.discount_price_color));
            holder.seeTextView.setVisibility(View.VISIBLE);
        }
        //判断车辆是否可刷新
        if (mSellPrivateBeans.get(position).isCar_refresh()) {
            holder.refreshTextView.setVisibility(View.VISIBLE);
        } else {
            holder.refreshTextView.setVisibility(View.GONE);
        }
        //控制中间的分割线显示
        if (holder.refreshTextView.getVisibility() == View.VISIBLE && holder.seeTextView.getVisibility() == View
                .VISIBLE) {
            // The divider depends on the two visibilities set just above, so this check must stay
            // after them; it shows only when both refresh and preview are visible.
            holder.lineTextView.setVisibility(View.VISIBLE);
        } else {
            holder.lineTextView.setVisibility(View.GONE);
        }
        // 点击刷新
        holder.refreshTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind, so the captured position always matches
                // the row this recycled view now shows; the event is logged before the fragment is
                // asked to refresh.
                StepMonitor.getInstance().addMonitor(new Monitor("click", "my_sellRecord_refresh",
                        System.currentTimeMillis(), 1.0F));
                sellCarPrivateFragment.refreshItem(mSellPrivateBeans.get(position).getId());
            }
        });
        //点击预览
        holder.seeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The car_id goes under the key "typevalue" and the city under "city" for the
                // detail screen.
                Intent intent = new Intent();
                intent.setClass(mContext, CarBuyDetailActivity.class);
                intent.putExtra("typevalue", mSellPrivateBeans.get(position).getCar_id());
                intent.putExtra("city", mSellPrivateBeans.get(position).getCity());
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row; lineTextView is a plain View used as the divider between the
     * refresh and preview buttons.
     */
    public static class ViewHolder {
        public TextView car_status;
        public TextView car_name;
        public TextView car_mile;
        public TextView car_time;
        public TextView viewTextView;
        public TextView collectTextView;
        public ImageView selectImageView;
        public TextView refreshTextView;
        public TextView seeTextView;
        public View lineTextView;
    }


}
