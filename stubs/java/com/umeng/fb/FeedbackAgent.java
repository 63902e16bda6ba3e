// Stand-in for the Umeng feedback SDK's FeedbackAgent. The feedback conversation and the user's contact
// details are kept in memory for the whole process; nothing is uploaded (there is no feedback server).
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation defaultConversation = new Conversation();
    private static UserInfo userInfo;

    public FeedbackAgent(Context context) {
    }

    public Conversation getDefaultConversation() {
        return defaultConversation;
    }

    /**
     * The details last set, or null.
     */
    public UserInfo getUserInfo() {
        synchronized (FeedbackAgent.class) {
            return userInfo;
        }
    }

    public void setUserInfo(UserInfo info) {
        synchronized (FeedbackAgent.class) {
            userInfo = info;
        }
    }

    /**
     * Would upload the user info; there is no server to upload to, and setUserInfo already kept it.
     */
    public void updateUserInfo() {
    }
}
