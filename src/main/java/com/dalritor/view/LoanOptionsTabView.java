/*
 * Shows loan plans as a row of tabs above one details block. setData stores the array and hides
 * the whole block when it is null or empty; otherwise it builds one tab per entry and selects the
 * first. Selecting a tab recolors every tab and fills the advance, term and monthly payment fields
 * from the entry at that index, so the tab order and the array order must match.
 */
package com.dalritor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.ArithUtil;
import com.dalritor.utility.DhUtil;
import com.dalritor.utility.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanOptionsTabView extends LinearLayout implements View.OnClickListener {
    Context mContext;
    private LinearLayout layout;
    private LinearLayout tabV;
    private TextView advanceT;
    private TextView monthsT;
    private TextView month_interestT;
    /**
     * Shared by initData, setTab and dataChange. Tab index i always reads entry i of this array.
     */
    private JSONArray jsa;

    public LoanOptionsTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_loan_options_tab, this);
        layout = (LinearLayout) findViewById(R.id.layout);
        tabV = (LinearLayout) findViewById(R.id.loan_tab);
        advanceT = (TextView) findViewById(R.id.advance);
        monthsT = (TextView) findViewById(R.id.months);
        month_interestT = (TextView) findViewById(R.id.month_interest);
    }

    public void setData(JSONArray jsa) {
        this.jsa = jsa;
        if (jsa != null && jsa.length() > 0) {
            layout.setVisibility(View.VISIBLE);
            initData();
        } else {
            layout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Removing old tabs first lets setData be called again with a new array.
        tabV.removeAllViews();
        for (int i = 0; i < jsa.length(); i++) {
            // Copied into a final local so each click listener keeps its own tab position.
            final int index = i;
            JSONObject jo = JSONUtil.getJSONObjectAt(jsa, i);
            RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_loan_options_tab, null);
            // -1 is MATCH_PARENT; the 50dp height and weight 1 make all tabs share the row width
            // equally.
            view.setLayoutParams(new LinearLayout.LayoutParams(-1, DhUtil.dip2px(mContext, 50), 1));
            // The item layout is expected to hold the title text as child 0 and the underline view
            // as child 1. setTab relies on the same order.
            TextView name = (TextView) view.getChildAt(0);
            View line = view.getChildAt(1);
            name.setText(JSONUtil.getString(jo, "name"));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTab(index);
                }
            });
            tabV.addView(view);
        }
        // Selects the first tab so the details block is filled as soon as the data arrives.
        setTab(0);
    }

    private void setTab(int index) {
        for (int i = 0; i < tabV.getChildCount(); i++) {
            RelativeLayout view = (RelativeLayout) tabV.getChildAt(i);
            TextView name = (TextView) view.getChildAt(0);
            View line = view.getChildAt(1);
            if (i == index) {
                name.setTextColor(getResources().getColor(R.color.blue_3fbbff));
                line.setBackgroundColor(getResources().getColor(R.color.blue_3fbbff));
                // Only the selected tab triggers a data refresh, so each call updates the details
                // once.
                dataChange(index);
            } else {
                name.setTextColor(getResources().getColor(R.color.text_black));
                line.setBackgroundColor(getResources().getColor(R.color.nothing));
            }
        }
    }

    private void dataChange(int index) {
        JSONObject jo = JSONUtil.getJSONObjectAt(jsa, index);
        // advance is given in yuan and shown in 万: 123456 × 0.0001 = 12.3456, rounded to two
        // places gives "12.35万".
        advanceT.setText(ArithUtil.roundByScale(ArithUtil.mul(JSONUtil.getFloat(jo, "advance"), 0.0001), 2) + "万");
        monthsT.setText(JSONUtil.getString(jo, "months") + "期");
        // Math.round on the float month_pay returns the nearest whole yuan, so 2345.6 shows as
        // "2346元".
        month_interestT.setText(Math.round(JSONUtil.getFloat(jo, "month_pay")) + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
