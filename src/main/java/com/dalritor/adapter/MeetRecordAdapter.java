/*
 * Shows the user's appointments as an expandable list in which each MeetRecord is a group and its
 * appointList entries are the children. Group headers show a date only for records of type vip.
 * Each child row shows a car's name, a mileage line, the price and its difference from the
 * evaluated price. Tapping the row opens the car detail screen, the phone icon places a call, and
 * the bargain-result icon posts message 101 to the Handler given by the owner. setData swaps the
 * list and redraws.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.car.CarBuyDetailActivity;
import com.dalritor.bean.MeetRecord;
import com.dalritor.utility.AbStrUtil;
import com.dalritor.utility.TimeUtils;
import com.dalritor.utility.Utils;

import java.util.List;

/**
 * 我的预约的嵌套ExpandableListView
 */

public class MeetRecordAdapter extends BaseExpandableListAdapter {

    /**
     * Groups come straight from this list and children from each record's appointList. Neither is
     * null-checked.
     */
    private List<MeetRecord> mMeetRecordList;
    private Context mContext;
    /**
     * Receives message 101 from the bargain-result icon. The adapter only sends messages and never
     * handles them itself.
     */
    private Handler mHandler;
    private LayoutInflater mLayoutInflater;

    public MeetRecordAdapter(List<MeetRecord> meetRecordList, Context mContext, Handler handler) {
        mMeetRecordList = meetRecordList;
        this.mContext = mContext;
        this.mHandler = handler;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<MeetRecord> meetRecordList) {
        mMeetRecordList = meetRecordList;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mMeetRecordList.size();

    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mMeetRecordList.get(groupPosition).appointList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mMeetRecordList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mMeetRecordList.get(groupPosition).appointList;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /*****************************
     * 可以设置不同的布局
     *****************************/
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentViewHolder parentViewHolder;
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.meet_record_parent_item, null);
            parentViewHolder = new ParentViewHolder();
            parentViewHolder.timeTv = (TextView) convertView.findViewById(R.id.time);
            parentViewHolder.timeTitletv = (TextView) convertView.findViewById(R.id.time_title);
            parentViewHolder.timeIm = (TextView) convertView.findViewById(R.id.time_tv);
            convertView.setTag(parentViewHolder);
        } else {
            parentViewHolder = (ParentViewHolder) convertView.getTag();
        }
        // Both branches set all three visibilities, because a recycled header may come from the
        // other kind of record.
        if ("vip".equals(mMeetRecordList.get(groupPosition).type)) {
            parentViewHolder.timeTv.setText(TimeUtils.timeChineseFormat(mMeetRecordList.get(groupPosition).date_time));
            parentViewHolder.timeTv.setVisibility(View.VISIBLE);
            parentViewHolder.timeTitletv.setVisibility(View.VISIBLE);
            parentViewHolder.timeIm.setVisibility(View.VISIBLE);
        } else {
            parentViewHolder.timeTv.setVisibility(View.GONE);
            parentViewHolder.timeTitletv.setVisibility(View.GONE);
            parentViewHolder.timeIm.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.meet_record_item, null);
            holder = new ViewHolder();

            holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);

            holder.tvCarName = (TextView) convertView.findViewById(R.id.carName);

            holder.tvCarTitle = (TextView) convertView.findViewById(R.id.cartitle);

            holder.mileTextView = (TextView) convertView.findViewById(R.id.mile);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
            holder.bargainAddress = (TextView) convertView.findViewById(R.id.bargain_address);
            holder.evalPrice = (TextView) convertView.findViewById(R.id.eval_price);
            holder.bargainResult = (ImageView) convertView.findViewById(R.id.bargain_result);
            holder.phoneIm = convertView.findViewById(R.id.phone_im);
            holder.hadsellTv = (TextView) convertView.findViewById(R.id.had_sell_tv);
            holder.caridTv = (TextView) convertView.findViewById(R.id.car_id_tv);

            // Child holders are stored under tag_first, unlike group holders, which use the plain
            // tag.
            convertView.setTag(R.id.tag_first, holder);

        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        final MeetRecord.Appoint appoint = mMeetRecordList.get(groupPosition).appointList.get(childPosition);
        // A null appointment leaves the recycled row's text, image and click listeners from its
        // earlier use.
        if (appoint != null) {
            // A car under review is shown as taken down. The label reads 已下架, and the ID and
            // bargain-result icon are hidden, so the icon's old listener cannot be reached.
            if ("review".equals(appoint.car_status)) {
                holder.bargainResult.setVisibility(View.GONE);
                holder.hadsellTv.setText("已下架");
                holder.hadsellTv.setVisibility(View.VISIBLE);
                holder.caridTv.setVisibility(View.GONE);
            } else {

                // Status S shows the 预约成功 label in place of the ID. Any other status shows the car
                // ID instead.
                if ("S".equals(appoint.status)) {
                    holder.hadsellTv.setText("预约成功");
                    holder.hadsellTv.setVisibility(View.VISIBLE);
                    holder.caridTv.setVisibility(View.GONE);

                } else {
                    holder.hadsellTv.setVisibility(View.GONE);
                    holder.caridTv.setVisibility(View.VISIBLE);
                    holder.caridTv.setText("ID: " + appoint.car_id);
                }

                holder.bargainResult.setVisibility(View.VISIBLE);
                holder.bargainResult.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The message carries what=101, the appointment id in arg1 and the group's
                        // type in obj. What happens next is up to the Handler's owner.
                        Message msg = Message.obtain();
                        msg.what = 101;
                        msg.arg1 = appoint.id;
                        msg.obj = mMeetRecordList.get(groupPosition).type;
                        mHandler.sendMessage(msg);
                    }
                });
            }

            holder.phoneIm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials at once instead of opening the dialer, which Android
                    // allows only when the CALL_PHONE permission has been granted.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
                    mContext.startActivity(intent);
                }
            });

            // The listener goes on the whole row because isChildSelectable returns false. car_id
            // is passed as a string.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CarBuyDetailActivity.class);
                    intent.putExtra("typevalue", String.valueOf(appoint.car_id));
                    intent.putExtra("from", "appointRecord");
                    mContext.startActivity(intent);
                }
            });

            holder.tvCarName.setText(appoint.model_zh);
            // model_detail_zh is used when present, and title is the fallback when the detail name
            // is empty or null.
            if (TextUtils.isEmpty(appoint.model_detail_zh)) {
                holder.tvCarTitle.setText(appoint.title);
            } else {
                holder.tvCarTitle.setText(appoint.model_detail_zh);
            }

            // Joins mile, year and city with fixed unit text, so mile 3.5 renders as "3.5万公里/"
            // followed by the year and city.
            holder.mileTextView.setText(appoint.mile + "万公里/" + appoint.year + "年上牌/" + appoint.city);

            holder.priceTextView.setText(appoint.price);

            // The comparison runs only when eval_price is non-empty and Utils.isLing returns
            // false. Both price and eval_price must then parse as doubles, or the bind throws.
            if (!"".equals(appoint.eval_price) && !Utils.isLing(appoint.eval_price)) {
                String comparePrice = "与公平价估值一致";
                // The difference is price minus eval_price, passed through AbStrUtil.get2Double.
                // For example, price 12.5 and eval_price 13 give -0.5 before that call. A negative
                // result is shown as its absolute value in the 低于 text, and zero keeps the
                // matching-value text.
                double priceCompare = AbStrUtil.get2Double(Double.parseDouble(appoint.price) - Double.parseDouble(appoint.eval_price));
                if (priceCompare < 0) {
                    comparePrice = "(低于公平价估值" + (-priceCompare) + "万)";
                } else if (priceCompare > 0) {
                    comparePrice = "(高于公平价估值" + priceCompare + "万)";
                }
                holder.evalPrice.setText(comparePrice);
            } else {
                // Cleared so that a recycled row does not show another car's comparison.
                holder.evalPrice.setText("");

            }

            // Each branch sets both the text and the colour, so a recycled row never keeps the
            // other branch's colour.
            if (TextUtils.isEmpty(appoint.appoint_address)) {
                holder.bargainAddress.setText(R.string.default_address);
                holder.bargainAddress.setTextColor(mContext.getResources().getColor(R.color.text_orange_dark));

            } else {
                holder.bargainAddress.setText(appoint.appoint_address);
                holder.bargainAddress.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));

            }
            // Glide shows car_loading until the thumbnail arrives, then shows it center-cropped
            // with a cross-fade.
            Glide.with(mContext)
                    .load(appoint.thumbnail).placeholder(R.drawable.car_loading).centerCrop().crossFade()
                    .into(holder.imgThumbnail);
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, and taps are handled by the listeners attached in
        // getChildView.
        return false;
    }

    /**
     * Holds the three header views, which are shown or hidden together.
     */
    public static class ParentViewHolder {

        public TextView timeTv;
        public TextView timeTitletv;
        public TextView timeIm;
    }


    /**
     * Caches the child row's views. phoneIm is a plain View because only its click is used.
     */
    public static class ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvCarName;
        public TextView tvCarTitle;
        public TextView mileTextView;
        public TextView priceTextView;
        public TextView evalPrice;
        public TextView bargainAddress;
        public ImageView bargainResult;
        public View phoneIm;
        public TextView hadsellTv;
        public TextView caridTv;


    }
}
