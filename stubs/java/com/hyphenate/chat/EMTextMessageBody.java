// Stand-in for the Hyphenate (Huanxin) chat SDK's EMTextMessageBody: the body of a text message.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same form as the SDK's, which the app's MessageAdapter cuts up: txt:"hello".
     */
    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
