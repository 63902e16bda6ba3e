/*
 * Shows a full-width popup that lists five fixed sort options and reports the chosen one to a
 * listener. The constructor inflates the layout, configures the window, builds the option list and
 * hands it to SortAdapter. A tap passes the chosen SortBean and its index to the onSelcted
 * listener, marks that row in the adapter and closes the window. setCurrent lets the caller mark
 * an option without a tap.
 */
package com.dalritor.widget;

import android.app.Activity;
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

public class SortPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView listView;
    private Activity mContext;
    private View mMenuView;
    private onSelcted onselcted;
    private List<SortBean> sortBeans;
    private SortAdapter sortAdapter;
    private int position = -1;

    public SortPopupWindow(Activity context) {
        super(context);
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.sort_popup, null);
        listView = (ListView) mMenuView.findViewById(R.id.listview);

        // 设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);

        this.setOutsideTouchable(true);
        listView.setOnItemClickListener(this);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable cd = new ColorDrawable(0x00000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(cd);
        // initData must run first, because the adapter is built from sortBeans.
        initData();
        sortAdapter = new SortAdapter(sortBeans, mContext);
        listView.setAdapter(sortAdapter);
    }

    /**
     * Marks option i through SortAdapter.setPosition and does not call the listener.
     */
    public void setCurrent(int i) {
        sortAdapter.setPosition(i);
    }

    public void setOnselcted(onSelcted onselcted) {
        this.onselcted = onselcted;
    }

    private void initData() {
        sortBeans = new ArrayList<>();

        // Each option pairs a shown label with a key string, and the listener receives both inside
        // the SortBean. The order of the list gives each option the index reported with it.
        SortBean sortBean = new SortBean("价格从低到高", "price");
        sortBeans.add(sortBean);
        SortBean sortBean1 = new SortBean("价格从高到低", "-price");
        sortBeans.add(sortBean1);
        SortBean sortBean2 = new SortBean("上牌时间最短", "-age");
        sortBeans.add(sortBean2);
        SortBean sortBean3 = new SortBean("上牌时间最长", "age");
        sortBeans.add(sortBean3);
        SortBean sortBean4 = new SortBean("发布时间最新", "-pub_time");
        sortBeans.add(sortBean4);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With no listener set, a tap does nothing: the marked row does not change and the popup
        // stays open. The listener runs before the row is marked and the window is dismissed.
        if (onselcted != null) {
            onselcted.select(sortBeans.get(i), i);
            sortAdapter.setPosition(i);
            dismiss();
        }
    }

    public interface onSelcted {
        void select(SortBean sortBean, int position);
    }
}
