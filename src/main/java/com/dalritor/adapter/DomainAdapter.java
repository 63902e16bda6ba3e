/*
 * Backs a region-picker list: each row is a domain_item showing a Domain's name and a checked or
 * unchecked image taken from its isCheck flag. Rows are reused, but the views are looked up with
 * findViewById on every call instead of a cached holder. The list is held as given and has no
 * setter.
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
import com.dalritor.bean.Domain;

import java.util.List;

/**
 * 地区选择数据
 */
public class DomainAdapter extends BaseAdapter {

    private List<Domain> mDomains;

    private Context mContext;

    private LayoutInflater mLayoutInflater ;

    public DomainAdapter(List<Domain> domains, Context context){
        this.mDomains=domains;
        this.mContext=context;
        mLayoutInflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return mDomains.size();
    }

    @Override
    public Object getItem(int position) {
        return mDomains.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated only when none is recycled.
        if (convertView==null){
            convertView=mLayoutInflater.inflate(R.layout.domain_item,null);
        }
        TextView nameT=(TextView) convertView.findViewById(R.id.name);
        ImageView imageView=(ImageView)convertView.findViewById(R.id.switch_id);

        // The image is set on both branches, so a recycled row never keeps the previous domain's
        // check state.
        if (mDomains.get(position).isCheck()){
            imageView.setImageResource(R.drawable.checked);
        }else {
            imageView.setImageResource(R.drawable.uncheck);
        }


        nameT.setText(mDomains.get(position).getName());
        return convertView;
    }
}
