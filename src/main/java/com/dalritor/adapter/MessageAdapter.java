/*
 * Binds a list of MessageBean conversation entries to rows of R.layout.message_item. getView
 * inflates a row only when no recycled view is supplied, and keeps that row's child views in a
 * ViewHolder stored under R.id.tag_first. It then fills the avatar, car model, sender name, time,
 * unread badge and a one-line preview of the message content. setData swaps the whole list and
 * triggers a redraw. The list must be non-null because getCount and getItem read it directly.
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

import com.bumptech.glide.Glide;
import com.dalritor.R;
import com.dalritor.bean.car.MessageBean;
import com.dalritor.utility.TimeUtils;

import java.util.List;

/**
 * 消息列表
 */
public class MessageAdapter extends BaseAdapter {

    /**
     * Holds the child views of one row, so recycled rows skip repeated findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView imgThumbnail;
        public TextView tvCarTitle;
        public TextView mileTextView;
        public TextView timeTextView;
        public TextView nikeName;
        public TextView msgCount;
    }

    private Context mContext;
    private List<MessageBean> mMessageBean;
    private LayoutInflater mLayoutInflater;

    public MessageAdapter(List<MessageBean> assessHistories, Context context) {
        mMessageBean = assessHistories;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the backing list reference and calls notifyDataSetChanged, so the list view asks
     * getCount again and rebinds the visible rows.
     */
    public void setData(List<MessageBean> mMessageBean) {
        this.mMessageBean = mMessageBean;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mMessageBean.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessageBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id names a slot, not a particular message, once the
        // data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.message_item, null);
            holder = new ViewHolder();
            holder.imgThumbnail = (ImageView) convertView.findViewById(R.id.pic);
            holder.tvCarTitle = (TextView) convertView.findViewById(R.id.carName);
            holder.nikeName = (TextView) convertView.findViewById(R.id.nikeName);
            holder.timeTextView = (TextView) convertView.findViewById(R.id.time);
            holder.mileTextView = (TextView) convertView.findViewById(R.id.message_txt);
            holder.msgCount = (TextView) convertView.findViewById(R.id.message_tip);
            convertView.setTag(R.id.tag_first, holder);
        } else {
            // For a recycled row, this reuses the holder stored when the row was first inflated,
            // since every row built above carries one under tag_first.
            holder = (ViewHolder) convertView.getTag(R.id.tag_first);
        }

        MessageBean source = mMessageBean.get(position);
        // The bound item is kept on the row under a second tag, so anything holding the row view
        // can read back which MessageBean it shows.
        convertView.setTag(R.id.tag_second, source);

        if (source != null) {
            String msg = source.content;
            if (msg != null) {
                // Order matters here: text starting with txt:"[ becomes a sticker placeholder, and
                // it must be tested before the general txt case, which would otherwise print it
                // raw. Content with none of these prefixes is shown unchanged.
                if (msg.startsWith("txt:\"[")) {
                    msg = "[表情]";
                } else if (msg.startsWith("image")) {
                    msg = "[图片]";
                } else if (msg.startsWith("location")) {
                    msg = "[位置]";
                } else if (msg.startsWith("txt")) {
                    // Drops the five-character prefix and the final character. For example,
                    // txt:"hi" has length 8, and substring(5, 7) gives hi.
                    msg = msg.substring(5, msg.length() - 1).trim();
                } else if (msg.startsWith("voice")) {
                    msg = "[语音]";
                } else if (msg.startsWith("video")) {
                    msg = "[视频]";
                } else if (msg.startsWith("normal file")) {
                    msg = "[文件]";
                }
                holder.mileTextView.setText(msg);
            }
            // An empty model hides the label entirely, so a recycled row never shows the previous
            // car's model.
            if (TextUtils.isEmpty(source.model_zh)) {
                holder.tvCarTitle.setVisibility(View.GONE);
            } else {
                holder.tvCarTitle.setText(source.model_zh);
                holder.tvCarTitle.setVisibility(View.VISIBLE);
            }
            // A null or empty nickname falls back to a fixed default label.
            if (TextUtils.isEmpty(source.nickname)) {
                holder.nikeName.setText("公平价用户");
            } else {
                holder.nikeName.setText(source.nickname);
            }

            holder.timeTextView.setText(TimeUtils.timeFormat(source.time));
            // The badge appears only for a positive count; zero or a negative count hides it.
            if (source.msgCount > 0) {
                holder.msgCount.setText(source.msgCount + "");
                holder.msgCount.setVisibility(View.VISIBLE);
            } else {
                holder.msgCount.setVisibility(View.GONE);
            }
            // Glide shows user_img_icon until the avatar loads. Loading into the recycled
            // ImageView replaces any request it still had for an earlier row.
            Glide.with(mContext).load(source.avatar).placeholder(R.drawable.user_img_icon).into(holder.imgThumbnail);
        }
        return convertView;
    }

}
