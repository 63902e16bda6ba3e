/*
 * Renders a list of sort options as titles, colouring the chosen one and marking two special
 * titles with an icon. setPosition, setIsCutPrice and setIsGoodcar each store their value and
 * redraw the list. getView then takes an ordinary title's colour from the stored position and a
 * special title's colour from its own flag.
 */
package com.dalritor.adapter.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.SortBean;
import com.dalritor.utility.BaseViewHolder;

import java.util.List;

public class SortAdapter extends BaseAdapter {

    private List<SortBean> sortBeans;
    private Context context;
    /**
     * -1 matches no row, so nothing is highlighted until setPosition is called.
     */
    private int position = -1;

    private boolean isCutPrice = false;
    private boolean isGoodcar = false;

    public SortAdapter(List<SortBean> sortBeans, Context context) {
        this.sortBeans = sortBeans;
        this.context = context;
    }

    public void setIsCutPrice(boolean isCutPrice) {
        this.isCutPrice = isCutPrice;
        notifyDataSetChanged();

    }

    public void setIsGoodcar(boolean isGoodcar) {
        this.isGoodcar = isGoodcar;
        notifyDataSetChanged();
    }

    public void setPosition(int i) {
        this.position = i;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // sortBeans is used as given from the constructor and must not be null.
        return sortBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return sortBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sort_item, null, false);
        }

        TextView tv = BaseViewHolder.get(view, R.id.title);
        ImageView image = BaseViewHolder.get(view, R.id.image);

        tv.setText(sortBeans.get(i).getTitle());
        // This title ignores position: its colour follows isGoodcar alone, and its icon is shown.
        if ("认证好车".equals(sortBeans.get(i).getTitle())) {
            if (isGoodcar) {
                tv.setTextColor(context.getResources().getColor(R.color.nav_bg_color));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.discount_title));
            }
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.zheng_img);
        } else {
            image.setVisibility(View.GONE);
            // Only the row at the stored position gets nav_bg_color; every other ordinary row is
            // reset, which matters because views are recycled.
            if (i != position) {
                tv.setTextColor(context.getResources().getColor(R.color.discount_title));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.nav_bg_color));
            }
        }

        // Runs after the block above, so for this title it overrides the position-based colour:
        // with position 3 pointing at this row and isCutPrice false, the text still ends
        // discount_title.
        if ("降价好车".equals(sortBeans.get(i).getTitle())) {
            if (isCutPrice) {
                tv.setTextColor(context.getResources().getColor(R.color.nav_bg_color));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.discount_title));
            }
            image.setVisibility(View.VISIBLE);
            image.setImageResource(R.drawable.sort_jiang_img);
        } else {
            // Skips hiding so the icon just set for 认证好车 stays visible.
            if (!"认证好车".equals(sortBeans.get(i).getTitle())) {
                image.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
