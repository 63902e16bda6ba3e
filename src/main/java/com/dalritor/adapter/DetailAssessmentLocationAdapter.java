/*
 * Shows Location rows, each with a name, a check mark and a summary of chosen items, and lets a
 * caller mark one row as current through setCurrentBg. Until setData supplies a list, the adapter
 * reports zero rows. The current row is tracked by index, not by item, so it stays on the same
 * position when the data is replaced.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.Location;

import java.util.List;

public class DetailAssessmentLocationAdapter extends BaseAdapter {

    Context context;
    LayoutInflater mLayoutInflater;
    List<Location> list;
    /**
     * Index of the row drawn as current; -1 matches no row because positions start at 0.
     */
    int currententPosition = -1;

    public DetailAssessmentLocationAdapter(Context context) {
        this.context = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<Location> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Location getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup arg2) {
        if (v == null) {
            v = mLayoutInflater.from(context).inflate(R.layout.item_detailassessment_listview, null);
        }

        Location location = getItem(position);

        ImageView checkI = (ImageView) v.findViewById(R.id.check);

        TextView nameT = (TextView) v.findViewById(R.id.name);

        // The current row gets blue text whatever its check state, and its check icon is not
        // touched here. Other rows show the icon and blue text only when the location is checked;
        // otherwise the text is black and the icon is INVISIBLE, so it still keeps its space.
        if (currententPosition == position) {
            nameT.setTextColor(context.getResources().getColor(R.color.text_blue));
        } else {
            checkI.setVisibility(location.isIscheck() ? View.VISIBLE : View.INVISIBLE);
            nameT.setTextColor(location.isIscheck() ? context.getResources().getColor(R.color.text_blue) : context
                    .getResources().getColor(R.color.text_black));
        }

        TextView selectName = (TextView) v.findViewById(R.id.selectName);
        // With no selected name, a grey placeholder text is shown instead, so the second line is
        // never blank.
        if (!TextUtils.isEmpty(location.getSelectName())) {
            selectName.setText(location.getSelectName());
            selectName.setTextColor(context.getResources().getColor(R.color.text_black));
        } else {
            selectName.setText("没有任何问题");
            selectName.setTextColor(context.getResources().getColor(R.color.text_grey_dark));
        }

        nameT.setText(location.getLocationName());
        return v;
    }

    /**
     * Stores the index and redraws every row, so the row that was current before loses its
     * highlight.
     */
    public void setCurrentBg(int position) {
        currententPosition = position;
        notifyDataSetChanged();
    }

}
