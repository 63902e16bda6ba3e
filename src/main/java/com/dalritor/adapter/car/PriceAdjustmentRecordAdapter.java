/*
 * Shows a car's price-change history as list rows, each with a time, the price in 万 and the size
 * of the change. setData swaps the list and makes the list view call getView again. getView reuses
 * each row's ViewHolder and styles the row by the sign of the change. Then the row's position and
 * its lowest-price flag decide which parts are visible and what the label reads; the first row is
 * restyled after the sign-based styling.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.BaseBean;
import com.dalritor.bean.car.MainTainData;
import com.dalritor.bean.car.PriceAdjustmentBean;
import com.dalritor.network.NetDataJson;

import java.util.List;

public class PriceAdjustmentRecordAdapter extends BaseAdapter {

    /**
     * Null until setData is called; the caller's list is kept by reference, not copied.
     */
    private List<PriceAdjustmentBean> list;

    /**
     * Source of the colour resources that getView looks up for every row it draws.
     */
    Context context;
    LayoutInflater inflater;

    private BaseBean<MainTainData> mainTainData;

    private NetDataJson maintainNetDataJson;

    /**
     * The adapter starts with no data, so it reports zero rows until setData supplies a list.
     */
    public PriceAdjustmentRecordAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is not asked for any row before setData.
        return list != null ? list.size() : 0;
    }

    @Override
    public PriceAdjustmentBean getItem(int i) {
        // An index outside the list is handed straight to List.get.
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Passing null empties the list view, since getCount then returns 0.
     */
    public void setData(List<PriceAdjustmentBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = inflater.inflate(R.layout.item_price_adjustment_record_list, null);
            viewHolder.dateT = (TextView) view.findViewById(R.id.date);
            viewHolder.labelT = (TextView) view.findViewById(R.id.label);
            viewHolder.priceT = (TextView) view.findViewById(R.id.price);
            viewHolder.price_changeT = (TextView) view.findViewById(R.id.price_change);
            viewHolder.has_value = (RelativeLayout) view.findViewById(R.id.has_value);
            viewHolder.has_not_value = view.findViewById(R.id.has_not_value);
            viewHolder.price_change_main = view.findViewById(R.id.price_change_main);
            viewHolder.mImageView = (ImageView) view.findViewById(R.id.change_icon);
            // Storing the holder in the tag lets a recycled row skip the findViewById lookups on
            // later calls.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Not null here, because the list view asks only for positions below getCount, which is 0
        // while the list is null.
        PriceAdjustmentBean itemData = getItem(i);

        viewHolder.dateT.setText(itemData.getCreate_time());
        // The price is shown with the 万 unit appended, so a price of 12.5 reads 12.5万.
        viewHolder.priceT.setText(itemData.getPrice() + "万");

        // The sign of this value chooses the palette: -0.8 takes the else branch and shows as
        // 0.8万元, and 0 also takes the else branch.
        float price_change = Float.valueOf(itemData.getPrice_change());

        // A positive change uses the ed8 colour with the down_ background and icon; zero or
        // negative uses ed5 with the up_ ones.
        if (price_change > 0) {
            viewHolder.dateT.setTextColor(context.getResources().getColor(R.color.ed8));
            viewHolder.dateT.setBackgroundResource(R.drawable.down_price_bg);
            viewHolder.labelT.setTextColor(context.getResources().getColor(R.color.ed8));
            viewHolder.priceT.setTextColor(context.getResources().getColor(R.color.ed8));
            viewHolder.price_change_main.setBackgroundResource(R.drawable.down_price_bg);
            viewHolder.mImageView.setImageResource(R.drawable.down_icon);
            // The float is printed with Java's float formatting, so a change of 2 reads 2.0万元.
            viewHolder.price_changeT.setText(price_change + "万元");
            viewHolder.price_changeT.setTextColor(context.getResources().getColor(R.color.ed8));
        } else {
            viewHolder.dateT.setTextColor(context.getResources().getColor(R.color.ed5));
            viewHolder.dateT.setBackgroundResource(R.drawable.up_price_bg);
            viewHolder.labelT.setTextColor(context.getResources().getColor(R.color.ed5));
            viewHolder.priceT.setTextColor(context.getResources().getColor(R.color.ed5));
            viewHolder.mImageView.setImageResource(R.drawable.up_icon);
            viewHolder.price_change_main.setBackgroundResource(R.drawable.up_price_bg);
            viewHolder.price_changeT.setText(Math.abs(price_change) + "万元");
            viewHolder.price_changeT.setTextColor(context.getResources().getColor(R.color.ed5));

        }

        // Runs after the sign styling so the first row's new_color text and frist_price_bg
        // background replace what that branch set; swapping the two blocks would lose this.
        if (i == 0) {
            viewHolder.dateT.setTextColor(context.getResources().getColor(R.color.new_color));
            viewHolder.dateT.setBackgroundResource(R.drawable.frist_price_bg);
            viewHolder.labelT.setTextColor(context.getResources().getColor(R.color.new_color));
            viewHolder.priceT.setTextColor(context.getResources().getColor(R.color.new_color));
            viewHolder.has_value.setVisibility(View.VISIBLE);
            viewHolder.has_not_value.setVisibility(View.GONE);
            viewHolder.labelT.setText("首次标价");

            // INVISIBLE, not GONE, hides the change area but keeps its space in the layout.
            viewHolder.price_change_main.setVisibility(View.INVISIBLE);
        } else {
            // Each branch sets all three visibilities because rows are recycled: otherwise a row
            // reusing the first row's view would keep its change area invisible.
            if (itemData.is_lowest()) {
                viewHolder.has_value.setVisibility(View.VISIBLE);
                viewHolder.has_not_value.setVisibility(View.GONE);
                viewHolder.price_change_main.setVisibility(View.VISIBLE);
                viewHolder.labelT.setText("最低标价");
            } else {
                viewHolder.has_value.setVisibility(View.GONE);
                viewHolder.has_not_value.setVisibility(View.VISIBLE);
                viewHolder.price_change_main.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }

    /**
     * Joins the three parts and colours only the middle one text_orange; for front "ab", change
     * "12" and behind "cd" the span covers index 2 up to, not including, 4. Exclusive-exclusive
     * means text later inserted at either edge of that range does not take the colour.
     */
    private SpannableStringBuilder changeColor(String front, String change, String behind) {

        ForegroundColorSpan mileForegroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.text_orange));
        String titleStr = front + change + behind;

        SpannableStringBuilder mileBuilder = new SpannableStringBuilder(titleStr);
        mileBuilder.setSpan(mileForegroundColorSpan, front.length(), (front.length() + change.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return mileBuilder;

    }

    /**
     * Caches a row's child views; filled once when the row is inflated, then read back from the
     * view's tag.
     */
    class ViewHolder {
        TextView dateT, labelT, priceT, price_changeT;
        RelativeLayout has_value;
        View has_not_value, price_change_main;
        ImageView mImageView;
    }
}
