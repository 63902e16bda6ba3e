/*
 * Shows a fixed set of nine required-document items, each an icon and a Chinese label taken by
 * position from two parallel arrays.
 */
package com.dalritor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.utility.BaseViewHolder;

public class MaterialAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * drawables and names are parallel, so index i pairs an icon with its label. Both must keep
     * nine entries to match getCount.
     */
    private int[] drawables = new int[] {R.drawable.sfz,R.drawable.xsz,R.drawable.djz,R.drawable.gzs,R.drawable.cys,
                                              R.drawable.hbb,R.drawable.jqx,R.drawable.gcfp,R.drawable.jzb};
    private String[] names = new String[] {"身份证","行驶证","登记证","购置税","车钥匙","环保标","交强险","购车发票","检字标"};


    public MaterialAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // Fixed at nine, so adding an item means changing both arrays and this count.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.sellcar_cailiao_item, null, false);

        }
        ImageView tv1 = BaseViewHolder.get(convertView,R.id.iv_item);
        TextView  tv2 = BaseViewHolder.get(convertView,R.id.tv_item);
        // position indexes both arrays directly and must stay below nine.
        tv1.setImageResource(drawables[position]);
        tv2.setText(names[position]);

        return convertView;
    }

}
