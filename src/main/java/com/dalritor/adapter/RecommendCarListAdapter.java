/*
 * Renders recommended cars from a JSONArray of objects. Each row shows the model, a price range, a
 * registration-year range and a thumbnail loaded through the supplied Volley ImageLoader. Each
 * row's delete area opens a ConfirmDialog; when the dialog's handler gets what 1, del removes the
 * entry from the array in place and the list is redrawn. setData swaps in the caller's array and
 * redraws, so deletions change that same array object.
 */
package com.dalritor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.dalritor.R;
import com.dalritor.utility.NetworkImageView2;
import com.dalritor.utility.Utils;
import com.dalritor.widget.ConfirmDialog;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendCarListAdapter extends BaseAdapter {

    /**
     * Inside the listener and handler bodies, this refers to those anonymous classes, so the
     * adapter keeps a reference to itself for notifyDataSetChanged.
     */
    RecommendCarListAdapter mySelf = this;

    Context context;
    LayoutInflater mInflater;
    ImageLoader mImageLoader;
    public JSONArray jsa;

    public RecommendCarListAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mImageLoader = imageLoader;
    }

    public void setData(JSONArray jsa) {
        this.jsa = jsa;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return jsa == null ? 0 : jsa.length();
    }

    @Override
    public JSONObject getItem(int position) {
        // If the element is not an object, getJSONObject throws; the trace is printed and null is
        // returned, and getView then binds nothing for that row.
        try {
            return jsa.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CarSourceViewHolder holder;

        // The holder caches the child views in the row's tag, so findViewById runs only when a row
        // is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_car_list, null);
            holder = new CarSourceViewHolder();
            holder.carSourceImage = (NetworkImageView2) convertView.findViewById(R.id.pic);
            holder.carSourceTitle = (TextView) convertView.findViewById(R.id.carName);
            holder.carSourcePrice = (TextView) convertView.findViewById(R.id.price);
            holder.year = (TextView) convertView.findViewById(R.id.year);

            holder.del = (LinearLayout) convertView.findViewById(R.id.del);
            convertView.setTag(holder);
        } else
            holder = (CarSourceViewHolder) convertView.getTag();

        JSONObject jo = getItem(position);

        if (jo != null) {
            // A missing key throws JSONException and stops binding at that field. Fields after it
            // keep whatever the recycled view last showed.
            try {

                holder.carSourceTitle.setText(jo.getString("model"));
                // E.g. min_price "5" and max_price "8" produce "5-8万".
                holder.carSourcePrice.setText(jo.getString("min_price") + "-" + jo.getString("max_price") + "万");
                holder.year.setText(jo.getString("min_year") + "-" + jo.getString("max_year") + "年上牌");
                holder.carSourceImage.setImageUrl(jo.getString("thumbnail"), mImageLoader);

                // Captures position at bind time. After a deletion, notifyDataSetChanged rebinds
                // every row, so the listeners pick up the shifted positions.
                holder.del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        ConfirmDialog dialog = new ConfirmDialog(context, "确认删除吗？", new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                if (msg.what == 1) {
                                    // 确认删除
                                    try {
                                        // A failure in del is only logged, and the list is redrawn
                                        // either way.
                                        del(position);
                                    } catch (Exception e) {
                                        Utils.LogE("删除推荐车源异常：" + e);
                                    }
                                    mySelf.notifyDataSetChanged();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return convertView;
    }

    // Removes an entry by reaching into JSONArray's internal "values" list
    public void del(int index) throws Exception {
        // A negative index, or one past the end of the list, leaves the array unchanged.
        if (index >= 0) {
            Field valuesField = JSONArray.class.getDeclaredField("values");
            valuesField.setAccessible(true);
            // Removing from this list shifts later entries down by one, so getCount and getItem
            // reflect the removal immediately.
            final List<Object> values = (List<Object>) valuesField.get(jsa);
            if (index < values.size()) {
                values.remove(index);
            }
        }
    }

    public class CarSourceViewHolder {
        public NetworkImageView2 carSourceImage;
        public TextView carSourceTitle;
        public TextView carSourcePrice;
        public TextView carSourceTime;
        public TextView year;
        public LinearLayout del;
    }
}
