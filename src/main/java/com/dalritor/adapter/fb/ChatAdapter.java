/*
 * Backs a list of feedback replies loaded from the feedback SDK's default conversation. refresh
 * replaces the list, redraws it, and then calls the optional OnFreshFinshed listener. Rows use the
 * platform's two-line list item layout.
 */
package com.dalritor.adapter.fb;

import android.app.Activity;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.List;

/**
 * The replies of the default feedback conversation, oldest first: each row its text and time.
 */
public class ChatAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * Starts empty, so the list shows no rows before the first refresh.
     */
    private List<Reply> replies = new ArrayList<Reply>();
    private OnFreshFinshed onFreshFinshed;

    public ChatAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnFreshFinshed(OnFreshFinshed onFreshFinshed) {
        this.onFreshFinshed = onFreshFinshed;
    }

    /** Reloads the conversation, then tells the listener. */
    public void refresh() {
        // A new FeedbackAgent is made on each call, and the reply list it returns is used directly
        // rather than copied.
        replies = new FeedbackAgent(activity).getDefaultConversation().getReplyList();
        // The redraw comes before the callback, so the listener runs with the new rows already in
        // place.
        notifyDataSetChanged();
        if (onFreshFinshed != null) {
            onFreshFinshed.finsh();
        }
    }

    @Override
    public int getCount() {
        return replies.size();
    }

    @Override
    public Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout's own size settings.
            convertView = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Reply reply = replies.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(reply.content);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(DateFormat.format("yyyy-MM-dd HH:mm", reply.created_at));
        return convertView;
    }

    /**
     * Told when a reload of the chat list has finished.
     */
    public interface OnFreshFinshed {
        void finsh();
    }
}
