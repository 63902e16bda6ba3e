/*
 * Renders each saved subscription, a JSONObject, as a row of five labelled lines: budget, intended
 * car types, purchase uses, other needs and push mode. getView reads the fields straight from the
 * JSON; vehicle_model codes are turned into display names by getCarty through the parallel arrays
 * need_intent and show_intent. Each line is a fixed label plus a value, and Utils.changeColor
 * receives the start and end of the value within that text. Rows come only from setData; before it
 * is called the adapter reports zero rows.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.data.CategoryData;
import com.dalritor.global.GPJApplication;
import com.dalritor.utility.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubScribeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    List<JSONObject> list;
    private CategoryData mCategoryData;
    /**
     * Parallel to need_intent: the name at index i stands for the codes at index i there, so both
     * arrays must keep the same length and order.
     */
    private String[] show_intent = {"微型车", "小型车", "中级车", "中高级车", "SUV", "跑车", "豪华车", "商务车"};
    /**
     * One entry may hold several comma-separated codes; "small_car" and "compact_car" both map to
     * index 1.
     */
    private String[] need_intent = {"mini_car", "small_car,compact_car", "middle_car", "middle_super_car", "suv", "super_car", "luxury_car",
            "mpv"};

    public SubScribeAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCategoryData = GPJApplication.getInstance().getCategoryData();
    }


    public void setData(List<JSONObject> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_subscribe, null);
            viewHolder = new ViewHolder();
            viewHolder.priceT = (TextView) convertView.findViewById(R.id.price);
            viewHolder.tuisongT = (TextView) convertView.findViewById(R.id.tuisong);
            viewHolder.otherT = (TextView) convertView.findViewById(R.id.other);
            viewHolder.use_typeT = (TextView) convertView.findViewById(R.id.use_type);
            viewHolder.car_typeT = (TextView) convertView.findViewById(R.id.car_type);
            convertView.setTag(R.id.tag_first, viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }
        JSONObject jo = getItem(position);
        // Each field is parsed in its own try block, so a missing or mistyped key, which makes
        // org.json throw, skips only that line of the row while the others are still set.
        try {
            String price = jo.getString("price_l") + "-" + jo.getString("price_h") + "万";
            // The label is 12 characters (two characters, eight spaces, colon, space), so the
            // value starts at 12. Example: price_l "5" and price_h "10" give "5-10万", length 5,
            // span 12 to 17.
            viewHolder.priceT.setText(Utils.changeColor(mContext, "预        算: " + price, 12, 12 +
                            price.length(),
                    R.color.text_grey_dark));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray vehicle_modelJsa = jo.getJSONArray("vehicle_model");
            String cartype = "";
            if (vehicle_modelJsa != null) {
                // Codes are mapped and joined with commas, skipping a name already in the text.
                // Example: ["small_car","compact_car"] yields one name, not two. An unknown code
                // maps to "" and adds nothing: an empty result stays empty, and a non-empty one
                // always contains "".
                for (int i = 0; i < vehicle_modelJsa.length(); i++) {
                    if (TextUtils.isEmpty(cartype)) {
                        cartype += getCarty(vehicle_modelJsa.get(i).toString());
                    } else {
                        if (!cartype.contains(getCarty(vehicle_modelJsa.get(i).toString()))) {
                            cartype += "," + getCarty(vehicle_modelJsa.get(i).toString());
                        }
                    }
                }
            }
            // The label "意向车型: " is 6 characters, so the value span runs from 6 to 6 plus its
            // length; the next three lines use the same offset.
            viewHolder.car_typeT.setText(Utils.changeColor(mContext, "意向车型: " + cartype, 6, 6 +
                            cartype.length(),
                    R.color.text_grey_dark));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray usesJsa = jo.getJSONArray("uses");
            String uses = "";
            if (usesJsa != null) {
                // Uses are joined as given, with no mapping and no removal of duplicates.
                for (int i = 0; i < usesJsa.length(); i++) {
                    if (TextUtils.isEmpty(uses)) {
                        uses += usesJsa.get(i);
                    } else {
                        uses += "," + usesJsa.get(i);
                    }
                }
            }
            viewHolder.use_typeT.setText(Utils.changeColor(mContext, "购车用途: " + uses, 6, 6 +
                            uses.length(),
                    R.color.text_grey_dark));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray otherJsa = jo.getJSONArray("other_recommend");
            String other = "";
            if (otherJsa != null) {
                for (int i = 0; i < otherJsa.length(); i++) {
                    if (TextUtils.isEmpty(other)) {
                        other += otherJsa.get(i);
                    } else {
                        other += "," + otherJsa.get(i);
                    }
                }
            }
            viewHolder.otherT.setText(Utils.changeColor(mContext, "其他需求: " + other, 6, 6 +
                            other.length(),
                    R.color.text_grey_dark));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String phsh_des;
            // "im" shows a fixed immediate-push text; any other setting shows the
            // start_time-end_time window, red-coloured.
            if (jo.getString("push_setting").equals("im")) {
                phsh_des = "发现立即推送";
            } else {
                phsh_des = jo.getString("start_time") + "-" + jo.getString("end_time");
            }
            viewHolder.tuisongT.setText(Utils.changeColor(mContext, "推送类型: " + phsh_des, 6, 6 +
                            phsh_des.length(),
                    R.color.text_red));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return convertView;
    }

    public static class ViewHolder {
        public TextView priceT, tuisongT, otherT, use_typeT, car_typeT;
    }

    /**
     * The first need_intent entry listing type as one of its comma-separated codes wins, so the
     * array order decides the match. The result is "" when no entry matches.
     */
    private String getCarty(String type) {
        String cartype = "";
        for (int i = 0; i < need_intent.length; i++) {
            // Wrapping both sides in commas makes the match whole-code: type "car" does not match
            // "mini_car", since ",mini_car," does not contain ",car,".
            if (("," + need_intent[i] + ",").contains("," + type + ",")) {
                cartype = show_intent[i];
                break;
            }
        }
        return cartype;
    }
}
