/*
 * Shows a member's saved car-buying requests in a ListView, using two row layouts chosen by each
 * record's type. setData stores a list and refreshes the view. getCount, getItemViewType and
 * getView then all read that same list, so rows are only built once a list has been set.
 * getItemViewType returns 0 for records whose type is "ambiguous" and 1 for every other record.
 * getView inflates the layout for that type, caches a matching holder on the row, and joins the
 * record's code lists into comma-separated text.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.RecordBean;

import java.util.List;

public class VipCarAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    public List<RecordBean.DataEntity.VipBuyEntity> mCarSourceList;

    /**
     * Parallel to need_intent: the code at index j of need_intent is displayed as the label at
     * index j here, so both arrays must keep the same order and length.
     */
    private String[] show_intent = {"微型车", "小型车", "中级车", "中高级车", "SUV", "跑车", "豪华车", "商务车"};
    /**
     * Entry 1 is a combined key, not a single code. getView adds this key to the record's list
     * when either of its two parts is present, so both parts show as the one label at index 1.
     */
    private String[] need_intent = {"mini_car", "small_car,compact_car", "middle_car", "middle_super_car", "suv", "super_car", "luxury_car", "mpv"};


    public VipCarAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 添加数据
     *
     * @param CarSourceList
     */
    public void setData(List<RecordBean.DataEntity.VipBuyEntity> CarSourceList) {
        // Only the reference is stored. Later changes to the list appear on screen only after
        // another notifyDataSetChanged.
        mCarSourceList = CarSourceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached to a list before setData is
        // called.
        return mCarSourceList == null ? 0 : mCarSourceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCarSourceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CarSourceViewHolder holder = null;
        IntentViewHolder intentViewHolder = null;
        int type = getItemViewType(position);
        // A fresh view gets the layout and holder for the row's type. A recycled view is cast to
        // the holder for that same type. This works because ListView only hands back views of the
        // type getItemViewType reported, out of the two that getViewTypeCount declares.
        if (null == convertView) {
            if (type == 0) {
                convertView = mInflater.inflate(R.layout.vip_car_item, null);
                holder = new CarSourceViewHolder();
                holder.othersTextView = (TextView) convertView.findViewById(R.id.others);
                holder.functionsTextView = (TextView) convertView.findViewById(R.id.function);
                holder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
                holder.intentsTextView = (TextView) convertView.findViewById(R.id.intent);
                holder.pushTypeTextView = (TextView) convertView.findViewById(R.id.push);
                convertView.setTag(holder);
            } else {
                convertView = mInflater.inflate(R.layout.vip_car_item1, null);
                intentViewHolder = new IntentViewHolder();
                intentViewHolder.brandTextView = (TextView) convertView.findViewById(R.id.brand);
                intentViewHolder.tvCarPrice = (TextView) convertView.findViewById(R.id.price);
                intentViewHolder.timesTextView = (TextView) convertView.findViewById(R.id.time);
                intentViewHolder.pushTypeTextView = (TextView) convertView.findViewById(R.id.push);
                convertView.setTag(intentViewHolder);
            }
        } else {
            if (type == 0) {
                holder = (CarSourceViewHolder) convertView.getTag();
            } else {
                intentViewHolder = (IntentViewHolder) convertView.getTag();
            }
        }
        RecordBean.DataEntity.VipBuyEntity vipBuyEntity = mCarSourceList.get(position);
        if (type == 0) {
            // An empty or null price clears the text, so a recycled row does not keep the previous
            // record's price.
            if (!TextUtils.isEmpty(vipBuyEntity.getPrice())) {
                holder.tvCarPrice.setText(vipBuyEntity.getPrice() + "万左右");
            } else {
                holder.tvCarPrice.setText("");
            }

            List<String> intents = vipBuyEntity.getVehicle_model();
            // Worked example: the list ["suv","small_car"] gets the combined key appended. The
            // loop then yields the SUV label plus a comma for "suv", nothing for "small_car", and
            // the index-1 label with no comma for the combined key.
            if ((intents.contains("small_car") || intents.contains("compact_car")) && !intents.contains("small_car,compact_car")) {
                intents.add("small_car,compact_car");
            }
            StringBuilder intentStringBuilder = new StringBuilder();
            // Each code is compared against every key. A code with no match adds nothing, and each
            // match is followed by a comma unless it comes from the last code in the list.
            for (int i = 0; i < intents.size(); i++) {
                for (int j = 0; j < need_intent.length; j++) {
                    if (intents.get(i).equals(need_intent[j])) {
                        if (i == intents.size() - 1) {
                            intentStringBuilder.append(show_intent[j]);
                        } else {
                            intentStringBuilder.append(show_intent[j] + ",");
                        }

                    }
                }

            }
            holder.intentsTextView.setText(intentStringBuilder.toString());
            List<String> uses = vipBuyEntity.getUses();
            StringBuilder useStringBuilder = new StringBuilder();
            // Joins the uses with commas, so ["a","b"] becomes "a,b" and an empty list gives empty
            // text.
            for (int i = 0; i < uses.size(); i++) {
                if (i == uses.size() - 1) {
                    useStringBuilder.append(uses.get(i));
                } else {
                    useStringBuilder.append(uses.get(i) + ",");
                }
            }
            holder.functionsTextView.setText(useStringBuilder.toString());

            List<String> others = vipBuyEntity.getOther_recommend();
            StringBuilder otherStringBuilder = new StringBuilder();
            for (int i = 0; i < others.size(); i++) {
                if (i == others.size() - 1) {
                    otherStringBuilder.append(others.get(i));
                } else {
                    otherStringBuilder.append(others.get(i) + ",");
                }
            }
            // When the other_recommend list is empty, the row shows the fixed placeholder label
            // instead of a blank.
            holder.othersTextView.setText(TextUtils.isEmpty(otherStringBuilder.toString()) ? "不限" : otherStringBuilder.toString());
            // A push setting of "im" shows a fixed immediate-push label. Any other value shows the
            // start and end times joined by a hyphen.
            if (vipBuyEntity.getPush_setting().equals("im")) {
                holder.pushTypeTextView.setText("找到立即推送");
            } else {
                holder.pushTypeTextView.setText(vipBuyEntity.getStart_time() + "-" + vipBuyEntity.getEnd_time());
            }

        } else {
            // A null models list shows the placeholder label. Otherwise the text is rewritten
            // after each element, so it ends as the full joined string, and an empty list leaves
            // it blank.
            if (vipBuyEntity.getModels() == null) {
                intentViewHolder.brandTextView.setText("不限");
            } else {
                int size = vipBuyEntity.getModels().size();
                String data = "";
                intentViewHolder.brandTextView.setText(data);
                for (int i = 0; i < size; i++) {
                    if (i == size - 1) {
                        data = data + vipBuyEntity.getModels().get(i);
                    } else {
                        data = data + vipBuyEntity.getModels().get(i) + ",";
                    }

                    intentViewHolder.brandTextView.setText(data);
                }
            }

            intentViewHolder.tvCarPrice.setText(vipBuyEntity.getPrice() + "万左右");
            if (vipBuyEntity.getPush_setting().equals("im")) {
                intentViewHolder.pushTypeTextView.setText("找到立即推送");
            } else {
                intentViewHolder.pushTypeTextView.setText(vipBuyEntity.getStart_time() + "-" + vipBuyEntity.getEnd_time());
            }
            intentViewHolder.timesTextView.setText(vipBuyEntity.getExpect_period());
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // One type per layout: 0 uses vip_car_item with CarSourceViewHolder, and 1 uses
        // vip_car_item1 with IntentViewHolder.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        int p = 0;
        // The literal is on the left, so a null type falls into type 1 instead of throwing.
        if ("ambiguous".equals(mCarSourceList.get(position).getType())) {
            p = 0;
        } else {
            p = 1;
        }
        return p;
    }

    /**
     * Holder for the type-0 layout, stored on the row with setTag so each inflated view runs
     * findViewById only once.
     */
    public class CarSourceViewHolder {

        public TextView tvCarPrice;
        public TextView functionsTextView;
        public TextView othersTextView;
        public TextView intentsTextView;
        public TextView pushTypeTextView;

    }

    /**
     * Holder for the type-1 layout, which shows brands, price, push timing and expected period.
     */
    public class IntentViewHolder {
        public TextView timesTextView;
        public TextView brandTextView;
        public TextView tvCarPrice;
        public TextView pushTypeTextView;

    }
}
