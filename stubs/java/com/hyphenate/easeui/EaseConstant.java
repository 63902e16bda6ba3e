// Stand-in for the app's fork of Hyphenate's EaseUI (EaseConstant): the fragment argument keys and chat
// types, plus the fork's car owner avatar.
package com.hyphenate.easeui;

public class EaseConstant {
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";

    /**
     * No CHATTYPE_CHATROOM (3) here, unlike the kit.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    /**
     * Avatar of the car owner in the chat opened last.
     */
    public static String CAR_OWNER_AVATAT_URL;
}
