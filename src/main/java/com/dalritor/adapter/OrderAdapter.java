/*
 * Shows the user's order records, one R.layout.order_item row per RecordsBean, filled from the
 * record and its nested CarBean. Besides car name, title, price, mileage/year/city and badges,
 * getView wires two actions per row. One is a refund link that logs a StepMonitor event and starts
 * RefundActivity for a result. The other is a contact area that logs an event and places a phone
 * call. The adapter takes an Activity rather than a Context because it calls
 * startActivityForResult on it. Rows are recycled through a ViewHolder under R.id.tag_first, and
 * the bound record is stored under R.id.tag_second.
 */
package com.dalritor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.activity.pay.RefundActivity;
import com.dalritor.bean.Monitor;
import com.dalritor.bean.car.OrderRecord;
import com.dalritor.utility.StepMonitor;

import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseAdapter {

    public static class ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvCarName;
        public TextView tvCarTitle;
        public TextView mileTextView;
        public TextView priceTextView;
        public TextView refundTv;
        public TextView bargainSource;
        public LinearLayout phoneLl;
        public TextView personTv;
        public ImageView renzhengImageView;
        public TextView yanTextView;
        public ImageView zhibaoImageView;
        public TextView typeTextView;
    }

    /**
     * The host Activity also receives the RefundActivity result, under request code 0.
     */
    private Activity mContext;
    private List<OrderRecord.DataBean.RecordsBean> mOrderRecord;
    private LayoutInflater mLayoutInflater;

    public OrderAdapter(List<OrderRecord.DataBean.RecordsBean> orderRecord, Activity context) {
        mOrderRecord = orderRecord;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws. getCount reads the list directly, so it must not be
     * null.
     */
    public void setData(List<OrderRecord.DataBean.RecordsBean> mOrderRecord) {
        this.mOrderRecord = mOrderRecord;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mOrderRecord.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderRecord.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.order_item, null);
            holder = new ViewHolder();
            holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
            holder.tvCarName = (TextView) convertView.findViewById(R.id.carName);
            holder.tvCarTitle = (TextView) convertView.findViewById(R.id.title);
            holder.mileTextView = (TextView) convertView.findViewById(R.id.mile);
            holder.priceTextView = (TextView) convertView.findViewById(R.id.price);
            holder.refundTv = (TextView) convertView.findViewById(R.id.refund_tv);
            holder.bargainSource = (TextView) convertView.findViewById(R.id.bargain_source);
            holder.phoneLl = (LinearLayout) convertView.findViewById(R.id.phone_ll);
            holder.personTv = (TextView) convertView.findViewById(R.id.person_tv);
            holder.renzhengImageView = (ImageView) convertView.findViewById(R.id.renzheng);
            holder.yanTextView = (TextView) convertView.findViewById(R.id.yan);
            holder.zhibaoImageView = (ImageView) convertView.findViewById(R.id.zhibao_view);
            holder.typeTextView = (TextView) convertView.findViewById(R.id.type);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        final OrderRecord.DataBean.RecordsBean source = mOrderRecord.get(position);
        convertView.setTag(R.id.tag_second, source);
        final OrderRecord.DataBean.RecordsBean.CarBean carBean = source.getCar();
        // Nothing below runs unless the record has a car; otherwise the row is returned without
        // being rebound.
        if (null != source && null != carBean) {

            // A refundable order gets a clickable link in the discount_title color. Any other
            // order shows its status text in grey and is made non-clickable.
            if (source.isCan_refund()) {
                holder.refundTv.setTextColor(mContext.getResources().getColor(R.color.discount_title));
                holder.refundTv.setText("申请退款 >");
                holder.refundTv.setClickable(true);
                holder.refundTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StepMonitor.getInstance().addMonitor(new Monitor("click", "my_orderList_applyRefund", System.currentTimeMillis(), 1.0f));
                        Intent intent = new Intent(mContext, RefundActivity.class);
                        // The refund screen receives the record id under car_id and the record
                        // type under type.
                        intent.putExtra("car_id", source.getId());
                        intent.putExtra("type", source.getType());
                        mContext.startActivityForResult(intent, 0);
                    }
                });
            } else {
                holder.refundTv.setClickable(false);
                holder.refundTv.setText(source.getStatus_zh());
                holder.refundTv.setTextColor(mContext.getResources().getColor(R.color.text_grey_dark));
            }

            // Contact type owner labels the row as the car owner. Any other value, including null,
            // labels it customer service.
            if ("owner".equals(source.getContact_type())) {
                holder.personTv.setText("车主");
            } else {
                holder.personTv.setText("客服");
            }

            // The number is chosen when tapped: the car's own phone for owner contacts, otherwise
            // a fixed number. Each path logs its own StepMonitor event name.
            holder.phoneLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String phone = "";
                    if ("owner".equals(source.getContact_type())) {
                        phone = carBean.getPhone();
                        StepMonitor.getInstance().addMonitor(new Monitor("click", "my_orderList_contactDealer", System.currentTimeMillis(), 1.0f));
                    } else {
                        phone = "4000000000";
                        StepMonitor.getInstance().addMonitor(new Monitor("click", "my_orderList_staff", System.currentTimeMillis(), 1.0f));
                    }

                    // ACTION_CALL dials straight away with no confirmation screen, which Android
                    // allows only with the CALL_PHONE permission.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    mContext.startActivity(intent);
                }
            });

            // A certified car shows a badge, using a separate image when the dealer category is
            // 4s.
            if (carBean.isIs_certify()) {
                if ("4s".equals(carBean.getDealer_category())) {
                    holder.renzhengImageView.setImageResource(R.drawable.renzheng_4s);
                } else {
                    holder.renzhengImageView.setImageResource(R.drawable.renzheng);
                }
                holder.renzhengImageView.setVisibility(View.VISIBLE);
            } else {
                holder.renzhengImageView.setVisibility(View.GONE);
            }

            if (carBean.isCs_clean()) {
                holder.yanTextView.setVisibility(View.VISIBLE);
            } else {
                holder.yanTextView.setVisibility(View.GONE);
            }

            // A warranty tag (质保) takes precedence: its image replaces the source-type badge.
            // Otherwise personal sources get the 个 badge; dealer, cpo and odealer get 商; any other
            // type hides the badge.
            if (carBean.getQs_tags().contains("质保")) {
                holder.zhibaoImageView.setVisibility(View.VISIBLE);
                holder.typeTextView.setVisibility(View.GONE);
            } else {
                holder.zhibaoImageView.setVisibility(View.GONE);
                holder.typeTextView.setVisibility(View.VISIBLE);
                if ("personal".equals(carBean.getSource_type())) {
                    holder.typeTextView.setText("个");
                    holder.typeTextView.setBackgroundResource(R.drawable.sort_ge);
                    holder.typeTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                } else if ("dealer".equals(carBean.getSource_type()) || "cpo".equals(carBean.getSource_type()) || "odealer".equals(carBean.getSource_type())) {
                    holder.typeTextView.setText("商");
                    holder.typeTextView.setBackgroundResource(R.drawable.sort_shang);
                    holder.typeTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                } else {
                    holder.typeTextView.setVisibility(View.GONE);
                }
            }

            holder.tvCarName.setText(carBean.getModel_slug_zh());

            // Only an exactly empty detail string falls back to the car title.
            if ("".equals(carBean.getModel_detail_slug_zh())) {
                holder.tvCarTitle.setText(carBean.getTitle());
            } else {
                holder.tvCarTitle.setText(carBean.getModel_detail_slug_zh());
            }

            // A car_ordered_record shows the car's price. Every other record type shows the promo
            // car's promo price, turned into text by concatenating it with an empty string.
            if ("car_ordered_record".equals(source.getType())) {
                holder.priceTextView.setText(carBean.getPrice());
            } else {
                holder.priceTextView.setText("" + source.getPromo_car().getPromo_priceX());
            }

            // Mileage is in units of 万公里 (ten thousand km), so a mile value of 3.5 reads 3.5万公里,
            // that is 35,000 km. The registration year and the city follow, separated by slashes.
            holder.mileTextView.setText(carBean.getMile() + "万公里/" + carBean.getYear() + "年上牌/" + carBean.getCity());
            Glide.with(mContext).load(carBean.getThumbnail()).placeholder(R.drawable.car_loading).centerCrop().crossFade().into(holder.imgThumbnail);
        }
        return convertView;
    }
}
