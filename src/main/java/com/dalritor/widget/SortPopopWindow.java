/*
 * Drop-down list of sort options in which two rows act as on/off filters and the rest as a single
 * chosen sort. The constructor sets things up the same way as the price popup: inflate the layout,
 * configure the window, build the entries in initData and bind them to a SortAdapter. onItemClick
 * updates either a filter flag or the chosen sortBean, pushes that state into the adapter for
 * display, reports the sort and both flags through ISelcted, and closes the window. setGoodCar,
 * setCut and setPosition let the caller restore state without firing the callback.
 */
package com.dalritor.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalritor.R;
import com.dalritor.adapter.car.SortAdapter;
import com.dalritor.bean.car.SortBean;

import java.util.ArrayList;
import java.util.List;

public class SortPopopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private View mMenuView;
    private ISelcted mISelcted;
    private Context mContext;
    private SortAdapter sortAdapter;
    private ListView listView;
    private List<SortBean> sortBeans;
    /**
     * Last chosen sort entry. It stays null until row 0 or a row from 3 on is tapped, so toggling
     * a filter first reports null.
     */
    public SortBean sortBean;
    /**
     * Filter flags toggled by rows 2 and 1. They persist between openings of the window and are
     * cleared only by row 0 or by the setters.
     */
    private boolean isCutPrice = false;
    private boolean isGoodCar = false;

    public SortPopopWindow(Context context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sort_pop1, null);
        listView = (ListView) mMenuView.findViewById(R.id.listview);
        mMenuView.findViewById(R.id.price_popup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        listView.setOnItemClickListener(this);
        ColorDrawable cd = new ColorDrawable(0000000000);
        setBackgroundDrawable(cd);
        initData();
        sortAdapter = new SortAdapter(sortBeans, context);
        listView.setAdapter(sortAdapter);
        sortAdapter.setPosition(-1);


    }

    public void setISelcted(ISelcted ISelcted) {
        mISelcted = ISelcted;
    }

    public interface ISelcted {
        /**
         * Gets the current sort together with both filter flags on every tap, so the caller can
         * rebuild the full query each time.
         */
        void select(SortBean sortBean, boolean isConCutPrice, boolean isGoodCar);
    }

    /**
     * Positions are hard-coded in onItemClick: 0 resets, 1 toggles good car, 2 toggles price cut,
     * and 3 to 8 are sorts, so inserting or reordering entries changes what each row does. The key
     * "1" on row 2 and the empty key on row 1 are never sent, since those rows report sortBean
     * rather than their own entry.
     */
    private void initData() {
        sortBeans = new ArrayList<SortBean>();
        SortBean sortBean;
        sortBean = new SortBean("默认排序", "");
        sortBeans.add(sortBean);
        sortBean = new SortBean("认证好车", "");
        sortBeans.add(sortBean);
        sortBean = new SortBean("降价好车", "1");
        sortBeans.add(sortBean);
        sortBean = new SortBean("离我最近", "distance");
        sortBeans.add(sortBean);
        sortBean = new SortBean("价格升序", "price");
        sortBeans.add(sortBean);
        sortBean = new SortBean("价格降序", "-price");
        sortBeans.add(sortBean);
        sortBean = new SortBean("最新上牌", "-age");
        sortBeans.add(sortBean);
        sortBean = new SortBean("最新发布", "-pub_time");
        sortBeans.add(sortBean);
        sortBean = new SortBean("里程最短", "mile");
        sortBeans.add(sortBean);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mISelcted != null) {
            // Example: tapping row 2 twice flips isCutPrice to true and then back to false,
            // reporting the unchanged sortBean each time.
            if (position == 2) {
                isCutPrice = !isCutPrice;
                sortAdapter.setIsCutPrice(isCutPrice);
                mISelcted.select(sortBean, isCutPrice, isGoodCar);
            } else if (position == 1) {
                isGoodCar = !isGoodCar;
                sortAdapter.setIsGoodcar(isGoodCar);
                mISelcted.select(sortBean, isCutPrice, isGoodCar);

            } else if (position == 0) {
                isCutPrice = false;
                isGoodCar = false;
                sortAdapter.setIsCutPrice(isCutPrice);
                sortAdapter.setIsGoodcar(isGoodCar);
                sortAdapter.setPosition(0);
                sortBean = sortBeans.get(position);
                mISelcted.select(sortBean, isCutPrice, isGoodCar);
            } else {
                sortAdapter.setPosition(position);
                sortBean = sortBeans.get(position);
                mISelcted.select(sortBean, isCutPrice, isGoodCar);
            }
            dismiss();
        }
    }

    /**
     * Updates the flag and the adapter's display only, with no callback. A later tap on row 1
     * toggles from this value.
     */
    public void setGoodCar(boolean goodcar) {
        isGoodCar = goodcar;
        if (sortAdapter != null) {
            sortAdapter.setIsGoodcar(isGoodCar);
        }
    }

    public void setCut(boolean cut) {
        isCutPrice = cut;
        if (sortAdapter != null) {
            sortAdapter.setIsCutPrice(isCutPrice);
        }
    }

    //设置默认的
    public void setPosition(int position) {
        if (sortAdapter != null) {
            sortAdapter.setPosition(position);
        }
    }

}
