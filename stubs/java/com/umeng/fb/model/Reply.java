// Stand-in for the Umeng feedback SDK's Reply: one message of the feedback conversation.
package com.umeng.fb.model;

public class Reply {
    public final String content;
    /**
     * When the reply was written, in milliseconds.
     */
    public final long created_at;

    Reply(String content) {
        this.content = content;
        this.created_at = System.currentTimeMillis();
    }
}
