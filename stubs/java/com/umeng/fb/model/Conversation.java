// Stand-in for the Umeng feedback SDK's Conversation: the user's feedback replies, kept in memory. There is
// no feedback server, so sync() only marks the new replies as sent and no developer reply ever comes.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> replies = new ArrayList<Reply>();
    private final List<Reply> unsent = new ArrayList<Reply>();

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(content);
        replies.add(reply);
        unsent.add(reply);
    }

    /**
     * A copy of all replies, oldest first.
     */
    public synchronized List<Reply> getReplyList() {
        return new ArrayList<Reply>(replies);
    }

    /**
     * Reports the replies added since the last sync as sent, then an empty list of developer replies.
     */
    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<Reply>(unsent);
            unsent.clear();
        }
        listener.onSendUserReply(sent);
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
