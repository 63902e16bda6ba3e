/*
 * Shows a drop-down list of three price orderings and reports the tapped one to a listener. The
 * constructor inflates the layout, sets up the popup window, builds the fixed entries with
 * initData and hands them to a SortAdapter, which tracks the highlighted row through setPosition.
 * A row tap goes to onItemClick, which moves the highlight, passes the matching SortBean to the
 * ISelcted callback and closes the window. Tapping the price_popup view also closes it.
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

public class PriceSortPopopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private View mMenuView;
    private ISelcted mISelcted;
    private Context mContext;
    private SortAdapter sortAdapter;
    private ListView listView;
    private List<SortBean> sortBeans;

    public void setISelcted(ISelcted ISelcted) {
        mISelcted = ISelcted;
    }

    /**
     * Receives the SortBean of the tapped row. Set it with setISelcted before showing the window,
     * since taps are ignored without it.
     */
    public interface ISelcted {
        void select(SortBean sortBean);
    }

    public PriceSortPopopWindow(Context context) {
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
        // The octal literal 0000000000 is 0, a fully transparent color, so the window draws no
        // color of its own behind the layout.
        ColorDrawable cd = new ColorDrawable(0000000000);
        setBackgroundDrawable(cd);
        initData();
        sortAdapter = new SortAdapter(sortBeans, context);
        listView.setAdapter(sortAdapter);
        // -1 lies outside the list's indexes 0 to 2.
        sortAdapter.setPosition(-1);


    }

    /**
     * Index order matters because onItemClick maps the tapped position straight into this list:
     * position 1 returns the "conc_price" key and position 2 the "-conc_price" key, while the
     * first entry carries an empty key.
     */
    private void initData() {
        sortBeans = new ArrayList<SortBean>();
        SortBean sortBean;
        sortBean = new SortBean("价格不限", "");
        sortBeans.add(sortBean);
        sortBean = new SortBean("价格从低到高", "conc_price");
        sortBeans.add(sortBean);
        sortBean = new SortBean("价格从高到低", "-conc_price");
        sortBeans.add(sortBean);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener the tap does nothing at all: the highlight does not change and the
        // window stays open.
        if (mISelcted != null) {
            sortAdapter.setPosition(position);
            mISelcted.select(sortBeans.get(position));
            dismiss();
        }
    }

    //设置默认的
    public void setPosition(int position){
        if (sortAdapter!=null){
            sortAdapter.setPosition(position);
        }
    }
}
