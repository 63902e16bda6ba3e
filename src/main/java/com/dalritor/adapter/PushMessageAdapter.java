/*
 * Binds PushMessageBean fields straight into the item_push_message row. The thumbnail goes through
 * ImageLoad, then the title and content, then the date taken from the message's extra. The list
 * comes from the constructor and can be replaced by setData, which redraws. getCount reads the
 * list with no null check, so it must never be null.
 */
package com.dalritor.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritor.R;
import com.dalritor.bean.car.PushMessageBean;
import com.dalritor.imageload.ImageLoad;

import java.util.List;

/**
 * Pushed messages: thumbnail, title, content and the message date.
 */
public class PushMessageAdapter extends BaseAdapter {

    private List<PushMessageBean> mPushMessageList;
    private FragmentActivity mActivity;

    public PushMessageAdapter(List<PushMessageBean> pushMessageList, FragmentActivity activity) {
        mPushMessageList = pushMessageList;
        mActivity = activity;
    }

    /**
     * The new list must be non-null, because getCount calls size() on it.
     */
    public void setData(List<PushMessageBean> pushMessageList) {
        mPushMessageList = pushMessageList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null guard here, unlike the adapters that start empty before setData.
        return mPushMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPushMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_push_message, parent, false);
        }
        // Fields are read directly. message.extra is dereferenced for every row, so each message
        // needs a non-null extra even when it has no date.
        PushMessageBean message = mPushMessageList.get(position);
        ImageLoad.LoadImage((ImageView) convertView.findViewById(R.id.thumbnail), message.thumbnail,
                R.drawable.trans, R.drawable.trans, mActivity);
        ((TextView) convertView.findViewById(R.id.title)).setText(message.title);
        ((TextView) convertView.findViewById(R.id.content)).setText(message.content);
        // Only messages that are not of the "detail" type carry a date.
        ((TextView) convertView.findViewById(R.id.time)).setText(message.extra.date);
        return convertView;
    }
}
