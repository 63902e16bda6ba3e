/*
 * Drop-down list of filter choices built on a PopupWindow. setData keeps the DealerCat list, and
 * mirrors each entry as a SortBean in the list the SortAdapter displays. A tapped row is marked
 * through adapter.setPosition, and its name is written to the label given by setLabel. The entry
 * is then passed to the listener and the popup closes. Rows and DealerCat entries match by
 * position.
 */
package com.dalritor.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.adapter.car.SortAdapter;
import com.dalritor.bean.DealerCat;
import com.dalritor.bean.car.SortBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of one filter's choices under the dealer tab bar. The picked entry is
 * highlighted, its name goes on the tab's label, and it is reported to the listener.
 */
public class SortPop {

    private PopupWindow pop;
    private SortAdapter adapter;
    /**
     * Source of the entries that are reported, by the same index as the rows on screen.
     */
    private List<DealerCat> list = new ArrayList<DealerCat>();
    /**
     * The same list object is given to the adapter, so it is only ever cleared and refilled, never
     * replaced.
     */
    private List<SortBean> sortBeans = new ArrayList<SortBean>();
    private TextView labelT;
    private OnReslutClickListener onReslutClickListener;

    public interface OnReslutClickListener {
        void result(DealerCat dealerCat);
    }

    public SortPop(Context context) {
        View contentV = LayoutInflater.from(context).inflate(R.layout.sort_pop1, null);
        pop = new PopupWindow(contentV, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background lets outside touches and the back key close the popup.
        pop.setBackgroundDrawable(new ColorDrawable(0));
        pop.setOutsideTouchable(true);
        // A tap on this view of the layout closes the popup without choosing anything.
        contentV.findViewById(R.id.price_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        ListView listV = (ListView) contentV.findViewById(R.id.listview);
        adapter = new SortAdapter(sortBeans, context);
        listV.setAdapter(adapter);
        listV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes list directly, which relies on setData having filled
                // sortBeans from the same list in the same order.
                DealerCat dealerCat = list.get(position);
                adapter.setPosition(position);
                labelT.setText(dealerCat.getName());
                if (onReslutClickListener != null) {
                    onReslutClickListener.result(dealerCat);
                }
                pop.dismiss();
            }
        });
    }

    public void setData(List<DealerCat> list) {
        // The list is stored by reference, so later changes to it by the caller change what a
        // tapped row reports.
        this.list = list;
        sortBeans.clear();
        for (DealerCat dealerCat : list) {
            sortBeans.add(new SortBean(dealerCat.getName(), dealerCat.getValue()));
        }
        // The adapter is refreshed after refilling, so it shows the new names. The highlighted
        // position is left unchanged.
        adapter.notifyDataSetChanged();
    }

    /**
     * The tab label that shows the picked name.
     */
    public void setLabel(TextView labelT) {
        this.labelT = labelT;
    }

    public void setOnReslutClickListener(OnReslutClickListener listener) {
        onReslutClickListener = listener;
    }

    public void show(View anchor) {
        // Opens the popup directly below the anchor, at full width.
        pop.showAsDropDown(anchor);
    }
}
